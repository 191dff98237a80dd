/*
 * Wraps a View.OnClickListener so that an interceptor sees each click first: if intercept returns
 * true, the click is swallowed; otherwise the wrapped listener runs. Either part may be null.
 */
package com.cn21.ued.apm.monitor.api;

import android.view.View;

public interface ClickInterceptor {
    boolean intercept(InterceptingClickListener listener, View v);

    public static class InterceptingClickListener implements View.OnClickListener {
        View.OnClickListener delegate;
        ClickInterceptor interceptor;

        public InterceptingClickListener(View.OnClickListener delegate, ClickInterceptor interceptor) {
            this.delegate = delegate;
            this.interceptor = interceptor;
        }

        @Override
        public void onClick(View v) {
            // The interceptor receives this wrapper together with the clicked view.
            boolean intercept = interceptor != null && interceptor.intercept(this, v);
            if (intercept) {
                return;
            }
            if (delegate != null) {
                delegate.onClick(v);
            }
        }
    }
}
