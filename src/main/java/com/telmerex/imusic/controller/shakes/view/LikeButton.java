package com.telmerex.imusic.controller.shakes.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/** A heart that toggles between liked and not liked when its click event is passed on. */
public class LikeButton extends FrameLayout {
    private final TextView heart;
    private OnLikeListener listener;
    private boolean liked;

    public LikeButton(Context context) {
        this(context, null);
    }

    public LikeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        heart = new TextView(context);
        heart.setGravity(Gravity.CENTER);
        heart.setTextSize(20);
        addView(heart, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        show();
    }

    public void setOnLikeListener(OnLikeListener listener) {
        this.listener = listener;
    }

    /** Toggles the state and tells the listener. */
    public void onClickEvent() {
        liked = !liked;
        show();
        if (listener != null) {
            if (liked) {
                listener.liked(this);
            } else {
                listener.unLiked(this);
            }
        }
    }

    private void show() {
        heart.setText(liked ? "\u2665" : "\u2661");
        heart.setTextColor(liked ? Color.RED : Color.WHITE);
    }
}
