package com.telmerex.imusic.o2ting.element;

public class KeywordList {
}
