package com.cn21.sdk.ecloud.netapi;

import com.cn21.sdk.ecloud.netapi.impl.DownloadServiceAgent;
import com.cn21.sdk.ecloud.netapi.impl.EventServiceAgent;
import com.cn21.sdk.ecloud.netapi.impl.FrontendServiceAgent;
import com.cn21.sdk.ecloud.netapi.impl.PlatformServiceAgent;
import com.cn21.sdk.ecloud.netapi.impl.UploadServiceAgent;

/** Makes the cloud services for a session; a released service is aborted. */
public class ECloudServiceFactory {
    private static final ECloudServiceFactory INSTANCE = new ECloudServiceFactory();

    public static ECloudServiceFactory get() {
        return INSTANCE;
    }

    public PlatformService createPlatformService(Session session) {
        return new PlatformServiceAgent(session);
    }

    public DownloadService createDownloadService(Session session) {
        return new DownloadServiceAgent(session);
    }

    public UploadService createUploadService(Session session) {
        return new UploadServiceAgent(session);
    }

    public FrontendService createFrontendService() {
        return new FrontendServiceAgent();
    }

    public EventService getEventService() {
        return EventServiceAgent.getInstance();
    }

    public void releasePlatformService(PlatformService service) {
        release(service);
    }

    public void releaseDownloadService(DownloadService service) {
        release(service);
    }

    public void releaseUploadService(UploadService service) {
        release(service);
    }

    private static void release(ECloudService service) {
        if (service != null && !service.isAborted()) {
            service.abortService();
        }
    }
}
