package com.cn21.ued.collect.fragment;

import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/** The fragments that are on screen now, as FragmentTracker adds and removes them. */
public class FragmentRegistry {
    public static final FragmentRegistry fragments = new FragmentRegistry();

    private final List<Fragment> list = new ArrayList<Fragment>();

    public synchronized boolean isEmpty() {
        return list.isEmpty();
    }

    public synchronized boolean isTracked(Fragment fragment) {
        return list.contains(fragment);
    }

    public synchronized void add(Fragment fragment) {
        if (!list.contains(fragment)) {
            list.add(fragment);
        }
    }

    public synchronized void remove(Fragment fragment) {
        list.remove(fragment);
    }
}
