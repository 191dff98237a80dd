package com.cn21.ued.apm.click;

import android.view.View;
import android.widget.EditText;

import java.util.Map;

/** Reports typing: when a text field loses the focus with other text than it had on taking it. */
public class InputHandler extends FocusHandler {
    private EditText editing;
    private String before;
    private long startTime;

    public InputHandler(String tag) {
        super(tag);
    }

    @Override
    protected void onFocusChanged(View oldFocus, View newFocus) {
        if (editing != null && oldFocus == editing && !editing.getText().toString().equals(before) && isEnabled()) {
            dispatch(new InputEvent(editing, startTime));
        }
        editing = null;
        if (newFocus instanceof EditText) {
            editing = (EditText) newFocus;
            before = editing.getText().toString();
            startTime = System.currentTimeMillis();
        }
    }

    @Override
    public void destroy() {
        editing = null;
        super.destroy();
    }

    public static class InputEvent extends BaseEvent {
        private final long inputStartTime;

        InputEvent(View view, long inputStartTime) {
            super(view, "input");
            this.inputStartTime = inputStartTime;
        }

        @Override
        protected void fillAttributes(Map<String, Object> attributes) {
            attributes.put("inputStartTime", inputStartTime);
        }
    }
}
