package com.telmerex.imusic.controller.diy.utils;

public class QLAsyncImage {
}
