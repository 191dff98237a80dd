package com.telmerex.imusic.ksong.player;

public class AudioStreamPlayer {
}
