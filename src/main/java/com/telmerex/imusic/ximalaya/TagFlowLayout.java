package com.telmerex.imusic.ximalaya;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A flow of tags from an adapter. Tapping a tag selects it (up to the maximum, the oldest choice
 * giving way; a second tap deselects) and tells the click and select listeners.
 */
public class TagFlowLayout extends FlowLayout {
    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    public interface OnSelectListener {
        void onSelected(Set<Integer> selectPosSet);
    }

    private final Set<Integer> selected = new LinkedHashSet<Integer>();
    private TagAdapter adapter;
    private OnTagClickListener clickListener;
    private OnSelectListener selectListener;
    private int maxSelectCount = -1;

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxSelectCount(int count) {
        maxSelectCount = count;
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        clickListener = listener;
    }

    public void setOnSelectListener(OnSelectListener listener) {
        selectListener = listener;
    }

    public void setAdapter(TagAdapter tagAdapter) {
        adapter = tagAdapter;
        selected.clear();
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            final View view = adapter.getView(this, i, adapter.getItem(i));
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggle(v, position);
                    if (clickListener != null) {
                        clickListener.onTagClick(v, position, TagFlowLayout.this);
                    }
                }
            });
            addView(view);
        }
    }

    private void toggle(View view, int position) {
        if (selected.remove(position)) {
            view.setSelected(false);
        } else if (maxSelectCount != 0) {
            if (maxSelectCount > 0 && selected.size() >= maxSelectCount) {
                Integer oldest = selected.iterator().next();
                selected.remove(oldest);
                getChildAt(oldest).setSelected(false);
            }
            selected.add(position);
            view.setSelected(true);
        }
        if (selectListener != null) {
            selectListener.onSelected(new LinkedHashSet<Integer>(selected));
        }
    }
}
