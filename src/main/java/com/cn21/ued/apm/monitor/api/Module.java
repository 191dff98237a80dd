package com.cn21.ued.apm.monitor.api;

import android.app.Activity;

import com.cn21.ued.apm.path.ActivityTouchHandler;

/**
 * A module is attached to a handler only when canAttach allows it, and detached with destroy.
 */
public interface Module {
    boolean isEnabled();

    void setEnabled(boolean enabled);

    void attach(ActivityTouchHandler manager, Activity activity);

    void destroy();

    boolean canAttach(ActivityTouchHandler manager);

    /** Looks at the activity's touch state; true when the touch is taken (not passed to the views). */
    boolean dispatch(ActivityTouchHandler manager);
}
