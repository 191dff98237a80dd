package com.telmerex.imusic.cr;

public class CrIndexView {
}
