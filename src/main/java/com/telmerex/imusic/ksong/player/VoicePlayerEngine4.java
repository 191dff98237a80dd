package com.telmerex.imusic.ksong.player;

public class VoicePlayerEngine4 {
}
