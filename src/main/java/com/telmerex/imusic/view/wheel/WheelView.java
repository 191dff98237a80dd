package com.telmerex.imusic.view.wheel;

import android.content.Context;
import android.util.AttributeSet;

import com.telmerex.imusic.view.wheel.adapters.ArrayWheelAdapter;
import com.telmerex.imusic.view.wheelpicker.WheelPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel over an ArrayWheelAdapter: it shows the adapter's item texts and reports scrolling to
 * OnWheelScrollListeners.
 */
public class WheelView extends WheelPicker implements WheelPicker.OnWheelChangeListener {
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWheelScrollListener(this);
    }

    public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
        List<CharSequence> texts = new ArrayList<>();
        for (int i = 0; i < adapter.getItemsCount(); i++) {
            texts.add(adapter.getItemText(i));
        }
        setData(texts);
    }

    public int getCurrentItem() {
        return getCurrentItemPosition();
    }

    public void setCurrentItem(int index) {
        setSelectedItemPosition(index);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    @Override
    public void onWheelScrollStarted() {
        for (OnWheelScrollListener listener : scrollingListeners) {
            listener.onScrollingStarted(this);
        }
    }

    @Override
    public void onWheelSelected(int position) {
        for (OnWheelScrollListener listener : scrollingListeners) {
            listener.onScrollingFinished(this);
        }
    }
}
