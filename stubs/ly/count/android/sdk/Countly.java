package ly.count.android.sdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the Countly analytics SDK (ly.count.android.sdk.Countly), which Maven Central does
 * not serve. Nothing is uploaded: the events are written to the log.
 */
public class Countly {
    private static final String TAG = "Countly";
    private static final Countly INSTANCE = new Countly();

    public static Countly sharedInstance() {
        return INSTANCE;
    }

    public Countly init(Context context, String serverUrl, String appKey) {
        Log.d(TAG, "init " + serverUrl);
        return this;
    }

    public void onStart(Activity activity) {
        Log.d(TAG, "start " + activity.getClass().getSimpleName());
    }

    public void onStop() {
        Log.d(TAG, "stop");
    }

    public void recordEvent(String key, Map<String, String> segmentation, int count) {
        Log.d(TAG, "event " + key + " " + segmentation + " x" + count);
    }

    public void recordEventForLogin(String key, Map<String, String> segmentation, int count, double sum) {
        Log.d(TAG, "login event " + key + " " + segmentation + " x" + count + " sum " + sum);
    }
}
