package com.igexin.sdk.message;

/** Stand-in for the push SDK's command result: which action it answers. */
public class GTCmdMessage extends GTPushMessage {
    private final int action;

    public GTCmdMessage(int action) {
        this.action = action;
    }

    public int getAction() {
        return action;
    }
}
