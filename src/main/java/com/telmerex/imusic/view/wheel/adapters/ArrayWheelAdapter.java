package com.telmerex.imusic.view.wheel.adapters;

public class ArrayWheelAdapter {
}
