package com.telmerex.imusic.view.observable;

public interface Scrollable {
}
