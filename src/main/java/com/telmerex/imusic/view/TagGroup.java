package com.telmerex.imusic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class TagGroup extends ViewGroup {
    public TagGroup(Context context) {
        super(context);
    }

    public TagGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
