package com.telmerex.imusic.controller.diy.ringedit.ringdroid;

public class SongMetadataReader {
}
