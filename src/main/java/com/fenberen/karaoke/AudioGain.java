package com.fenberen.karaoke;

public class AudioGain {
}
