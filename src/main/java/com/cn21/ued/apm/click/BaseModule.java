/*
 * Base for monitoring modules: it keeps the ActivityTouchHandler given to attach and sends each
 * event a module raises, including errors wrapped as ErrorEvent, through dispatch to that
 * handler's dispatchEvent, with the module itself as the source. Before attach or after destroy,
 * dispatch returns false without consulting any handler. The enabled flag starts true, and this
 * class only stores it, never checks it.
 */
package com.cn21.ued.apm.click;

import android.app.Activity;

import com.cn21.ued.apm.path.ActivityTouchHandler;
import com.cn21.ued.apm.monitor.api.Module;
import com.cn21.ued.apm.monitor.api.TrackedView;

import java.util.Map;

/**
 * 所有监控模块的基类,封装了分发事件的方法.
 * <br/>
 * 模块内部的错误使用{@link ErrorEvent}封装,并分发给所绑定的ActivityTouchHandler
 */
public abstract class BaseModule implements Module {
    private String tag;
    /**
     * Set by attach and cleared by destroy; while it is null, events are dropped.
     */
    protected ActivityTouchHandler manager;
    private boolean enabled = true;

    public BaseModule(String tag) {
        this.tag = tag;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    protected String getTag() {
        return tag;
    }

    @Override
    public void attach(ActivityTouchHandler manager, Activity activity) {
        this.manager = manager;
    }

    public void reportError(Throwable error, String category) {
        dispatch(new ErrorEvent(error, category));
    }

    @Override
    public boolean canAttach(ActivityTouchHandler manager) {
        // A manager qualifies only when it is non-null and already has an activity.
        return manager != null && manager.getActivity() != null;
    }

    protected boolean publishEvent(TrackedView event) {
        return dispatch(event);
    }

    public boolean dispatch(TrackedView event) {
        // Returns false for a null event or when no manager is attached; otherwise the handler's
        // own result decides.
        return manager != null && event != null && manager.dispatchEvent(this, event);
    }

    @Override
    public void destroy() {
        this.manager = null;
    }

    /**
     * 描述模块执行时发生的错误,封装为{@link ErrorEvent}进行分发.
     */
    public static class ErrorEvent extends BaseEvent {
        Throwable error;
        String category;

        protected ErrorEvent(Throwable error, String category) {
            super(null, "error");
            this.error = error;
            this.category = category;
        }

        public Throwable getError() {
            return error;
        }

        public String getCategory() {
            return category;
        }

        @Override
        protected void appendFields(StringBuilder builder) {
            builder.append("error=").append(formatError(getError())).append(',');
            builder.append("time=").append(formatTime(getTimestamp(), null)).append(',');
            // Each field is appended with a trailing comma and the last comma is removed, giving
            // "error=...,time=...".
            builder.deleteCharAt(builder.length() - 1);
        }

        @Override
        protected void fillAttributes(Map<String, Object> attributes) {
            attributes.put("error", getError());
            attributes.put("category", getCategory());
            attributes.put("time", getTimestamp());
        }
    }
}
