package com.cn21.ued.apm.path;

import android.support.v4.app.Fragment;

import com.cn21.ued.apm.click.BaseEvent;

import java.util.Map;

/** Page events of fragments: one when a fragment appears, one when it disappears. */
public class FragmentHandler {
    public static class FragmentEvent extends BaseEvent {
        private final String screenPath;
        private final boolean appear;

        public FragmentEvent(Fragment fragment, boolean appear) {
            super(null, "page");
            this.screenPath = fragment.getClass().getName();
            this.appear = appear;
        }

        @Override
        protected void fillAttributes(Map<String, Object> attributes) {
            attributes.put("screenPath", screenPath);
            attributes.put("eventType", appear ? "fragment_appear" : "fragment_disappear");
        }
    }
}
