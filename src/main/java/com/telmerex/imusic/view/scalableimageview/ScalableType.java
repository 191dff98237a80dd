package com.telmerex.imusic.view.scalableimageview;

public enum ScalableType {
}
