/*
 * Inflates a small button layout and labels it with the button text from a DialogElement followed
 * by " >", so "Open" becomes "Open >".
 */
package com.telmerex.imusic.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmerex.net.imusic.element.DialogElement;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;

public class DlgExtButton extends LinearLayout {
    public static ChangeQuickRedirect changeQuickRedirect;
    private TextView vipText;

    public DlgExtButton(Context context, DialogElement.Button btnInfo) {
        super(context);
        View.inflate(context, R.layout.dialog_ext_btn, this);
        vipText = (TextView) findViewById(R.id.txtvip);
        // With no button info or no text, the layout's own text stays.
        if (btnInfo != null && btnInfo.text != null) {
            vipText.setText(btnInfo.text + " >");
        }
    }

    @Override
    public boolean isFocused() {
        return true;
    }
}
