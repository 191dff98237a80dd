package com.telmerex.imusic.controller.diy.menu;

public class BottomSheet extends android.app.Dialog {
}
