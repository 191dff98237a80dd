package com.cn21.ued.apm.session;

import com.cn21.ued.apm.screenshot.ApmDataUploader;
import com.cn21.ued.apm.util.UxSdkCore;

/** What SessionScheduler runs each period: the uploader asks the collector for a fresh session. */
public class SessionCallback implements Runnable {
    @Override
    public void run() {
        ApmDataUploader uploader = UxSdkCore.getInitDataThread();
        if (uploader != null) {
            uploader.regetSession();
        }
    }
}
