package com.telmerex.imusic.live.ui;

public class WrapContentLinearLayoutManager extends android.support.v7.widget.LinearLayoutManager {
}
