package com.telmerex.imusic.controller.diy.search;

public class HotWordsAdapter extends android.widget.BaseAdapter {
}
