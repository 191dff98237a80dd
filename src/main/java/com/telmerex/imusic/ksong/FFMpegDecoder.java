package com.telmerex.imusic.ksong;

public class FFMpegDecoder {
}
