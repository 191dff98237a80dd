package com.telmerex.imusic.view.observable;

public enum ScrollState {
}
