package com.obvaro.sdk;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.HashMap;

/** Downloads an app that a landing page links to, through BayesDownloadService. */
class DownloadUtil {
    private final String url;
    private final Context context;

    DownloadUtil(String url, Context context) {
        this.url = url;
        this.context = context;
    }

    void downloadApk() {
        Intent intent = new Intent(context, BayesDownloadService.class);
        intent.putExtra(BayesDownloadService.DOWNLOAD_URL, url);
        intent.putExtra(BayesDownloadService.USER_AGENT, System.getProperty("http.agent"));
        intent.putExtra(BayesDownloadService.REPORT_ARRAY_LIST_MAP, new HashMap<String, ArrayList<String>>());
        context.startService(intent);
    }
}
