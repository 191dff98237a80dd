/*
 * Callback contract for a request: start, progress with a result and length, then complete, cancel
 * or error.
 */
package com.cn21.ued.apm.callback2;

import com.cn21.ued.apm.result.BaseResult;

public interface RequestListener2 {
    public void onStart();

    public void onProgress(BaseResult result, int length);

    public void onComplete();

    public void onCancel();

    public void onError(Throwable e);
}
