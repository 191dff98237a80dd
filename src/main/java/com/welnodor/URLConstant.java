package com.welnodor;

public class URLConstant {
}
