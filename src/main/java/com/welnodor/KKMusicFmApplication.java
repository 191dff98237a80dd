package com.welnodor;

public class KKMusicFmApplication {
}
