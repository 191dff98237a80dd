package com.telmerex.imusic.controller.diy;

public class DiyBaseFragmentActivity extends android.support.v4.app.FragmentActivity {
}
