package com.cn21.ued.apm.fragment;

import android.app.Activity;
import android.app.Application;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;

import com.cn21.ued.apm.monitor.FragmentTracker;
import com.cn21.ued.apm.monitor.api.EventFilter;
import com.cn21.ued.apm.monitor.api.TrackedView;
import com.cn21.ued.apm.path.FragmentHandler;
import com.cn21.ued.apm.path.LogBuffer;
import com.cn21.ued.apm.path.TouchMonitor;

import java.util.HashMap;

/** Hands fragment lifecycle calls to FragmentTracker and touch events to TouchMonitor, whose events it logs. */
public class FragmentMonitor {
    private static final FragmentMonitor instance = new FragmentMonitor();

    public static FragmentMonitor getInstance() {
        return instance;
    }

    /** Touch-path events go to the operation log (LogBuffer) that crash reports carry. */
    public void init(Application app) {
        TouchMonitor.register(app, new EventFilter() {
            @Override
            public boolean accept(TrackedView event) {
                LogBuffer.record(event.enrich(new HashMap<String, Object>()), event);
                return false;
            }
        });
    }

    public void onFragmentResume(Fragment fragment) {
        FragmentTracker.onResume(fragment);
        TouchMonitor.dispatchEvent(new FragmentHandler.FragmentEvent(fragment, true));
    }

    public void onFragmentPause(Fragment fragment) {
        FragmentTracker.onPause(fragment);
        TouchMonitor.dispatchEvent(new FragmentHandler.FragmentEvent(fragment, false));
    }

    public void onHiddenChanged(Fragment fragment, boolean hidden) {
        FragmentTracker.onHiddenChanged(fragment, hidden);
    }

    public void setUserVisibleHint(Fragment fragment, boolean isVisibleToUser) {
        FragmentTracker.setUserVisibleHint(fragment, isVisibleToUser);
    }

    /** True when the touch was taken by the tracking (the caller then cancels it for the views). */
    public boolean handleTouchEvent(Activity activity, MotionEvent event) {
        return TouchMonitor.dispatchTouchEvent(activity, event);
    }
}
