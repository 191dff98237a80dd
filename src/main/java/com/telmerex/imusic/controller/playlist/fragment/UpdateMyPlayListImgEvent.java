/*
 * Pairs a resource id with an image URL; the constructor takes resId before imgUrl.
 */
package com.telmerex.imusic.controller.playlist.fragment;

public class UpdateMyPlayListImgEvent {
    public String imgUrl;
    public long resId;

    public UpdateMyPlayListImgEvent(long resId, String imgUrl) {
        this.imgUrl = imgUrl;
        this.resId = resId;
    }
}
