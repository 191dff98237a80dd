package com.ximalaya.ting.android.opensdk.player.service;

/** Stand-in for the Ximalaya SDK's player error: what went wrong and the player's extra code. */
public class XmPlayerException extends Exception {
    private final int what;
    private final int extra;

    public XmPlayerException(int what, int extra, String message) {
        super(message);
        this.what = what;
        this.extra = extra;
    }

    public int getWhat() {
        return what;
    }

    public int getExtra() {
        return extra;
    }
}
