package com.ximalaya.ting.android.opensdk.model.user;

/** Stand-in for the Ximalaya SDK's Announcer. */
public class Announcer {
    private long announcerId;
    private String nickname;
    private String avatarUrl;

    public long getAnnouncerId() {
        return announcerId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }
}
