package com.telmerex.imusic.view;

public interface ViewControllable {
}
