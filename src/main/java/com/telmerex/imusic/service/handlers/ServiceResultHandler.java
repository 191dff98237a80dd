package com.telmerex.imusic.service.handlers;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Receives a service's result on the given looper: what 2 says the work has started, 0 is a
 * success, any other value an error.
 * Message.obj carries the ServiceResultMessageParams.
 */
public abstract class ServiceResultHandler extends Handler {

    public ServiceResultHandler(Looper looper) {
        super(looper);
    }

    public abstract void onStart();

    public abstract void onSuccessed(String resultCode, String resultMsg, Object resultObj);

    public abstract void onError(String resultCode, String resultMsg, Object resultObj);

    @Override
    public void handleMessage(Message msg) {
        ServiceResultMessageParams params = msg.obj instanceof ServiceResultMessageParams
                ? (ServiceResultMessageParams) msg.obj : new ServiceResultMessageParams();
        if (msg.what == 2) {
            onStart();
        } else if (msg.what == 0) {
            onSuccessed(params.resultCode, params.resultMsg, params.resultObj);
        } else {
            onError(params.resultCode, params.resultMsg, params.resultObj);
        }
    }
}
