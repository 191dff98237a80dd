package com.telmerex.imusic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A StepsViewIndicator with a label under each step. A tap on a label reports the label view,
 * whose tag is its position.
 */
public class StepsView extends LinearLayout {
    private final StepsViewIndicator indicator;
    private final LinearLayout labelsLayout;
    private String[] labels = new String[0];
    private int completedPosition;
    private int labelColor = 0xFF666666;
    private OnClickListener onTextClickListener;

    public StepsView(Context context) {
        this(context, null);
    }

    public StepsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        indicator = new StepsViewIndicator(context);
        addView(indicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        labelsLayout = new LinearLayout(context);
        addView(labelsLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public StepsView setCompletedPosition(int position) {
        completedPosition = position;
        return this;
    }

    public StepsView setLabels(String[] labels) {
        this.labels = labels == null ? new String[0] : labels;
        return this;
    }

    public StepsView setBarColorIndicator(int color) {
        indicator.setBarColor(color);
        return this;
    }

    public StepsView setProgressColorIndicator(int color) {
        indicator.setProgressColor(color);
        return this;
    }

    public StepsView setLabelColorIndicator(int color) {
        labelColor = color;
        return this;
    }

    public void setOnItemClickListener(StepsViewIndicator.OnItemClickListener listener) {
        indicator.setOnItemClickListener(listener);
    }

    public void setOnTextClickListener(OnClickListener listener) {
        onTextClickListener = listener;
        for (int i = 0; i < labelsLayout.getChildCount(); i++) {
            labelsLayout.getChildAt(i).setOnClickListener(listener);
        }
    }

    /** Shows the steps and labels set so far. */
    public void drawView() {
        indicator.setStepSize(labels.length);
        indicator.setCompletedPosition(completedPosition);
        labelsLayout.removeAllViews();
        for (int i = 0; i < labels.length; i++) {
            TextView label = new TextView(getContext());
            label.setText(labels[i]);
            label.setTextColor(labelColor);
            label.setGravity(Gravity.CENTER);
            label.setTag(i);
            label.setOnClickListener(onTextClickListener);
            labelsLayout.addView(label, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
