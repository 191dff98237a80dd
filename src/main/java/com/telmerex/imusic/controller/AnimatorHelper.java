package com.telmerex.imusic.controller;

public class AnimatorHelper {
}
