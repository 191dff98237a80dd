package com.telmerex.imusic.controller.more.msgcenter;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/** A chat message whose web addresses open when tapped; a long press goes to its listener. */
public class HttpUrlTextView extends TextView {

    public interface LongClickListener {
        boolean onLongClick();
    }

    public HttpUrlTextView(Context context) {
        super(context);
    }

    public HttpUrlTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUrlText(String text) {
        setText(text);
        Linkify.addLinks(this, Linkify.WEB_URLS);
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void setOnLongClickListener(final LongClickListener listener) {
        super.setOnLongClickListener(listener == null ? null : new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return listener.onLongClick();
            }
        });
    }
}
