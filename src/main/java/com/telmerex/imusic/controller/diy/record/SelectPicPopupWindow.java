package com.telmerex.imusic.controller.diy.record;

public class SelectPicPopupWindow extends android.widget.PopupWindow {
}
