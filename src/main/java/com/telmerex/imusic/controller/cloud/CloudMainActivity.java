package com.telmerex.imusic.controller.cloud;

public class CloudMainActivity extends android.app.Activity {
}
