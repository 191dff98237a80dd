package com.cn21.sdk.ecloud.netapi;

import android.content.Context;

import java.util.HashMap;

/** Records usage events for the SDK's reports. */
public interface EventService extends ECloudService {
    void onEvent(Context context, String eventId, String subEventId, HashMap<String, String> map) throws IllegalArgumentException;
}
