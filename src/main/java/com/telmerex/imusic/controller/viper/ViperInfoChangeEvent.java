/*
 * Wraps one ViperInfo in a public field, with no other state.
 */
package com.telmerex.imusic.controller.viper;

public class ViperInfoChangeEvent {
    public ViperInfo viperInfo;
}
