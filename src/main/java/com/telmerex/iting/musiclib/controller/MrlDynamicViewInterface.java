/*
 * Exposes a section's two views: its title header and content container.
 */
package com.telmerex.iting.musiclib.controller;

import android.view.View;

public interface MrlDynamicViewInterface{

    public View getSectionTitleView();

    public View getContainerView();
}
