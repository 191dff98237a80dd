package com.telmerex.imusic.controller;

import com.telmerex.imusic.controller.base.MainBaseActivity;

public class IMusicMainActivity extends MainBaseActivity {
}
