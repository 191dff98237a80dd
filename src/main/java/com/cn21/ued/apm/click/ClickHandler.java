package com.cn21.ued.apm.click;

import android.view.View;

import com.cn21.ued.apm.monitor.event.TouchRecord;
import com.cn21.ued.apm.path.ActivityTouchHandler;

/** Reports a press on a clickable view (called at each touch down). */
public class ClickHandler extends BaseModule {
    public ClickHandler(String tag) {
        super(tag);
    }

    @Override
    public boolean dispatch(ActivityTouchHandler manager) {
        TouchRecord touch = manager.getTouchData();
        View target = touch == null ? null : touch.getTarget();
        if (target != null) {
            dispatch(new ClickEvent(target, touch.getDownTime()));
        }
        return false;
    }

    public static class ClickEvent extends BaseEvent {
        ClickEvent(View view, long time) {
            super(view, "click", time);
        }
    }
}
