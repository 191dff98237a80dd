/*
 * Single-method callback interface that takes no arguments and returns nothing.
 */
package com.telmerex.imusic.controller.zeroflowpackage;

public interface IZeroFlowPackageCheck {
    void onZeroFlowPackageCheck();
}
