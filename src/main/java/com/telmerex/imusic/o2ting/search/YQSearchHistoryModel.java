package com.telmerex.imusic.o2ting.search;

public class YQSearchHistoryModel {
}
