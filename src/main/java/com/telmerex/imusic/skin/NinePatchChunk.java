package com.telmerex.imusic.skin;

public class NinePatchChunk {
}
