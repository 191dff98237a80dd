package com.telmerex.imusic.controller.diy.crdiy_0;

public class SeekTest {
}
