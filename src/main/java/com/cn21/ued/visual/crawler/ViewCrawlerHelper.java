package com.cn21.ued.visual.crawler;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.cn21.ued.apm.config.ApiUrls;
import com.cn21.ued.apm.config.AppConfig;
import com.cn21.ued.apm.config.GlobalState;
import com.cn21.ued.apm.report.FragmentData;
import com.cn21.ued.apm.util.http.HttpPoster;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * The visual editor link: start() fetches the events the editor issued for this app; the crawler
 * task (armed by a four-finger press) sends the current screen's view tree to the editor.
 */
public class ViewCrawlerHelper {
    public static boolean started = false;

    private static ViewCrawlerHelper instance;
    private static Runnable crawlerTask;
    private static volatile Context crawlerContext;

    private final Context context;
    private volatile String issuedEvents;

    private ViewCrawlerHelper(Context context) {
        this.context = context;
    }

    public static synchronized ViewCrawlerHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ViewCrawlerHelper(context);
        }
        return instance;
    }

    /** Fetches the issued events in the background. */
    public void start(final String url, final Map<String, Object> params, final int timeout) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Object answer = new HttpPoster(url, params, timeout, 3, "").post();
                issuedEvents = answer instanceof String ? (String) answer : null;
            }
        }).start();
    }

    public String getIssuedEvents() {
        return issuedEvents;
    }

    public static synchronized Runnable getCrawlerTask(final Context context) {
        crawlerContext = context;
        if (crawlerTask == null) {
            crawlerTask = new Runnable() {
                @Override
                public void run() {
                    Activity activity = FragmentData.currentFragment != null ? FragmentData.currentFragment.getActivity() : null;
                    Context current = crawlerContext;
                    if (activity == null && current instanceof Activity) {
                        activity = (Activity) current;
                    }
                    if (activity == null) {
                        return;
                    }
                    StringBuilder tree = new StringBuilder(activity.getClass().getName()).append('\n');
                    describe(activity.getWindow().getDecorView(), 0, tree);
                    final Map<String, Object> params = new HashMap<String, Object>();
                    params.put("pid", AppConfig.getAppId());
                    params.put("sid", GlobalState.userIdentity);
                    params.put("data", tree.toString().getBytes(StandardCharsets.UTF_8));
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            new HttpPoster(ApiUrls.getVisualizationUrl(), params, 10000, 3, "").post();
                        }
                    }).start();
                }
            };
        }
        return crawlerTask;
    }

    private static void describe(View view, int depth, StringBuilder out) {
        for (int i = 0; i < depth; i++) {
            out.append(' ');
        }
        out.append(view.getClass().getName()).append(" id=").append(view.getId()).append('\n');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                describe(group.getChildAt(i), depth + 1, out);
            }
        }
    }
}
