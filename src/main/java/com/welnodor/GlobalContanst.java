package com.welnodor;

public class GlobalContanst {
}
