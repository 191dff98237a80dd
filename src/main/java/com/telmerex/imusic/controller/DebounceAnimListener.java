package com.telmerex.imusic.controller;

public class DebounceAnimListener {
}
