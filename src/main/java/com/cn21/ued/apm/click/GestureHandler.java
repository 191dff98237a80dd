package com.cn21.ued.apm.click;

import android.app.Activity;
import android.view.View;
import android.view.ViewConfiguration;

import com.cn21.ued.apm.monitor.event.TouchRecord;
import com.cn21.ued.apm.path.ActivityTouchHandler;

import java.util.Map;

/** Reports a swipe: a touch that ended farther than the touch slop from where it went down. */
public class GestureHandler extends BaseModule {
    private float touchSlop = 8;

    public GestureHandler(String tag) {
        super(tag);
    }

    @Override
    public void attach(ActivityTouchHandler manager, Activity activity) {
        super.attach(manager, activity);
        touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
    }

    @Override
    public boolean dispatch(ActivityTouchHandler manager) {
        TouchRecord touch = manager.getTouchData();
        if (touch != null && touch.getLastTime() != 0 && !touch.isTap(touchSlop)) {
            dispatch(new GestureEvent(touch.getTarget(), touch));
        }
        return false;
    }

    public static class GestureEvent extends BaseEvent {
        private final long downTime;
        private final float dx;
        private final float dy;

        GestureEvent(View view, TouchRecord touch) {
            super(view, "gesture", touch.getLastTime());
            downTime = touch.getDownTime();
            dx = touch.getLastX() - touch.getDownX();
            dy = touch.getLastY() - touch.getDownY();
        }

        @Override
        protected void fillAttributes(Map<String, Object> attributes) {
            attributes.put("downTime", downTime);
            attributes.put("dx", dx);
            attributes.put("dy", dy);
        }
    }
}
