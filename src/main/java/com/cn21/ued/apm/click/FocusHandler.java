package com.cn21.ued.apm.click;

import android.app.Activity;
import android.view.View;
import android.view.ViewTreeObserver;

import com.cn21.ued.apm.path.ActivityTouchHandler;

/** Reports each view that takes the focus in the activity. */
public class FocusHandler extends BaseModule {
    private ViewTreeObserver observer;
    private final ViewTreeObserver.OnGlobalFocusChangeListener listener = new ViewTreeObserver.OnGlobalFocusChangeListener() {
        @Override
        public void onGlobalFocusChanged(View oldFocus, View newFocus) {
            onFocusChanged(oldFocus, newFocus);
        }
    };

    public FocusHandler(String tag) {
        super(tag);
    }

    @Override
    public void attach(ActivityTouchHandler manager, Activity activity) {
        super.attach(manager, activity);
        observer = activity.getWindow().getDecorView().getViewTreeObserver();
        observer.addOnGlobalFocusChangeListener(listener);
    }

    protected void onFocusChanged(View oldFocus, View newFocus) {
        if (isEnabled() && newFocus != null) {
            dispatch(new FocusEvent(newFocus));
        }
    }

    @Override
    public boolean dispatch(ActivityTouchHandler manager) {
        return false;
    }

    @Override
    public void destroy() {
        if (observer != null && observer.isAlive()) {
            observer.removeOnGlobalFocusChangeListener(listener);
        }
        observer = null;
        super.destroy();
    }

    public static class FocusEvent extends BaseEvent {
        FocusEvent(View view) {
            super(view, "focus");
        }
    }
}
