package com.telmerex.imusic.controller.diy;

public class DiyBaseActivity extends android.app.Activity {
}
