package com.telmerex.imusic.controller.more.msgcenter;

public class MsgCateActivity extends android.support.v4.app.FragmentActivity {
}
