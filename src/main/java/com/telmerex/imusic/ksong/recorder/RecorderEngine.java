package com.telmerex.imusic.ksong.recorder;

public class RecorderEngine {
}
