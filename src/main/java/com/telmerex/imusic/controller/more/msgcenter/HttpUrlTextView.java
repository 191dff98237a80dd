package com.telmerex.imusic.controller.more.msgcenter;

import android.content.Context;
import android.util.AttributeSet;

public class HttpUrlTextView extends android.widget.TextView {
    public HttpUrlTextView(Context context) {
        super(context);
    }

    public HttpUrlTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
