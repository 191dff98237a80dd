/*
 * Gives the clicked view and its activity, lets data maps be enriched, and has a destroy hook.
 */
package com.cn21.ued.apm.monitor.api;

import android.app.Activity;
import android.view.View;

import java.util.Map;

/**
 * 表示被点击的View,以及该View所在Activity
 */
public interface TrackedView {
    Activity getActivity();

    View getView();

    Map<String, Object> enrich(Map<String, Object> data);

    void destroy();
}
