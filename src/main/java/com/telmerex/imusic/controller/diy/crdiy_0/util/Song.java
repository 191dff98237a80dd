package com.telmerex.imusic.controller.diy.crdiy_0.util;

public class Song {
}
