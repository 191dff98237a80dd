package com.telmerex.imusic.controller.diy.cropphoto;

public class CropHelper {
}
