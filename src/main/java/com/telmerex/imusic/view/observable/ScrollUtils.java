package com.telmerex.imusic.view.observable;

public class ScrollUtils {
}
