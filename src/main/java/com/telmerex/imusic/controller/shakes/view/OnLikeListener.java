package com.telmerex.imusic.controller.shakes.view;

/** Told when a like button is turned on or off. */
public interface OnLikeListener {
    void liked(LikeButton likeButton);

    void unLiked(LikeButton likeButton);
}
