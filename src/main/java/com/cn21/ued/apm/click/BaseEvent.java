package com.cn21.ued.apm.click;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.cn21.ued.apm.monitor.api.Module;
import com.cn21.ued.apm.monitor.api.TrackedView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * A touch-path event (click, gesture, input, focus, page): the view it happened on and when. Its
 * map (enrich) holds actionType, timestamp, screenPath, viewName, viewIdName and viewText, which
 * LogBuffer turns into the operation log.
 */
public abstract class BaseEvent implements TrackedView {
    private View view;
    private final String tag;
    private final long timestamp;
    private Activity activity;
    private Module handler;

    protected BaseEvent(View view, String tag) {
        this(view, tag, System.currentTimeMillis());
    }

    protected BaseEvent(View view, String tag, long timestamp) {
        this.view = view;
        this.tag = tag;
        this.timestamp = timestamp;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public Module getHandler() {
        return handler;
    }

    public void setHandler(Module handler) {
        this.handler = handler;
    }

    @Override
    public View getView() {
        return view;
    }

    public String getTag() {
        return tag;
    }

    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public Map<String, Object> enrich(Map<String, Object> data) {
        fillMap(data);
        return data;
    }

    @Override
    public void destroy() {
        view = null;
        activity = null;
        handler = null;
    }

    /** The event's fields; subclasses add theirs after calling this. */
    protected void fillMap(Map<String, Object> map) {
        map.put("actionType", tag);
        map.put("timestamp", timestamp);
        if (activity != null) {
            map.put("screenPath", activity.getClass().getName());
        }
        if (view != null) {
            map.put("viewName", view.getClass().getSimpleName());
            String idName = idName(view);
            if (idName != null) {
                map.put("viewIdName", idName);
            }
            if (view instanceof TextView && ((TextView) view).getText() != null
                    && ((TextView) view).getText().length() > 0) {
                map.put("viewText", ((TextView) view).getText().toString());
            }
        }
        fillAttributes(map);
    }

    protected void fillAttributes(Map<String, Object> attributes) {
    }

    protected void appendDescription(StringBuilder sb) {
        sb.append(getViewDescription(view)).append('{');
        appendFields(sb);
        sb.append('}');
    }

    protected void appendFields(StringBuilder builder) {
        builder.append("time=").append(formatTime(timestamp, null));
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(tag).append(':');
        appendDescription(sb);
        return sb.toString();
    }

    static String idName(View view) {
        if (view.getId() == View.NO_ID) {
            return null;
        }
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return String.valueOf(view.getId());
        }
    }

    protected static String getViewDescription(View view) {
        if (view == null) {
            return "null";
        }
        String idName = idName(view);
        return view.getClass().getSimpleName() + (idName == null ? "" : "#" + idName);
    }

    protected static String formatTime(long time, String pattern) {
        return new SimpleDateFormat(pattern == null ? "HH:mm:ss.SSS" : pattern, Locale.US).format(new Date(time));
    }

    protected static String formatError(Throwable error) {
        return error == null ? "null" : error.getClass().getName() + ": " + error.getMessage();
    }
}
