package com.telmerex.imusic.controller.diy.cropphoto;

public interface CropHandler {
}
