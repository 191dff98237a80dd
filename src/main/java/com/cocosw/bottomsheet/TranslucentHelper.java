package com.cocosw.bottomsheet;

public class TranslucentHelper {
}
