package com.telmerex.imusic.controller.base;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenberen.common.R;

import java.util.HashMap;
import java.util.Map;

/**
 * A BaseActivity that can show a progress area in place of its content while it loads:
 * showPregress shows the message (with a spinner while work goes on, without one for a final
 * notice such as "no data"), closePregress brings the content back. The title bar stays.
 */
public abstract class ProgressBaseActivity extends BaseActivity {
    private LinearLayout progressLayout;
    private ProgressBar progressBar;
    private TextView progressText;
    private final Map<View, Integer> hiddenViews = new HashMap<>();

    /** These screens show the title bar unless they say otherwise. */
    @Override
    public boolean isShowTitleBar() {
        return true;
    }

    public Context getContext() {
        return this;
    }

    private LinearLayout contentLayout() {
        View content = findViewById(R.id.content_ll);
        return content instanceof LinearLayout ? (LinearLayout) content : null;
    }

    public void showPregress(String msg, boolean showProgress) {
        LinearLayout content = contentLayout();
        if (content == null) {
            return;
        }
        if (progressLayout == null) {
            progressLayout = new LinearLayout(this);
            progressLayout.setOrientation(LinearLayout.VERTICAL);
            progressLayout.setGravity(Gravity.CENTER);
            progressBar = new ProgressBar(this);
            progressText = new TextView(this);
            progressText.setTextColor(Color.GRAY);
            progressText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            progressText.setGravity(Gravity.CENTER);
            progressLayout.addView(progressBar);
            progressLayout.addView(progressText);
        }
        if (progressLayout.getParent() != content) {
            if (progressLayout.getParent() != null) {
                ((ViewGroup) progressLayout.getParent()).removeView(progressLayout);
            }
            content.addView(progressLayout, 0, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        for (int i = 0; i < content.getChildCount(); i++) {
            View child = content.getChildAt(i);
            if (child != progressLayout && !hiddenViews.containsKey(child)) {
                hiddenViews.put(child, child.getVisibility());
                child.setVisibility(View.GONE);
            }
        }
        progressLayout.setVisibility(View.VISIBLE);
        progressBar.setVisibility(showProgress ? View.VISIBLE : View.GONE);
        progressText.setText(msg);
    }

    public void closePregress() {
        if (progressLayout != null) {
            progressLayout.setVisibility(View.GONE);
        }
        for (Map.Entry<View, Integer> entry : hiddenViews.entrySet()) {
            entry.getKey().setVisibility(entry.getValue());
        }
        hiddenViews.clear();
    }
}
