package com.telmerex.imusic.controller.base;

public abstract class ProgressBaseActivity extends BaseActivity {
}
