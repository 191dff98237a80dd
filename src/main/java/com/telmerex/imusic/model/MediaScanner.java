package com.telmerex.imusic.model;

public class MediaScanner {
}
