/*
 * Wraps the UEDAgent analytics SDK behind static methods that forward touch, window-focus and
 * fragment lifecycle callbacks, plus custom key-value events, only while a shared started flag is
 * set. startAgent configures the channel key, starts the SDK and sets the flag. releaseAgent stops
 * the SDK and clears the flag. Every method first calls PatchProxy.proxy and returns at once when
 * the result reports isSupported. The onEvent* shortcuts feed fixed event ids and labels into
 * onEvent.
 */
package com.telmerex.net.util;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.cn21.ued.apm.util.UEDAgent;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.HashMap;
import java.util.Map;

public class TelecomAgent {
    /**
     * Passed into every PatchProxy.proxy call below; whenever that call reports isSupported, the
     * rest of the method body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Shared gate for all forwarding methods: true only between a startAgent and the next
     * releaseAgent, so callbacks arriving before start or after release are silently dropped.
     */
    private static boolean isAgentStarted = false;

    public static void dispatchTouchEvent(Context context, MotionEvent ev) {
        // The argument values and their parameter classes are passed in matching order, so the
        // proxy sees the call's signature.
        if (PatchProxy.proxy(new Object[]{context, ev}, null, changeQuickRedirect, true, 22043, new Class[]{Context.class, MotionEvent.class}, Void.TYPE).isSupported) {
            return;
        }
        if (isAgentStarted) {
            UEDAgent.uxDispatchTouchEvent(context, ev);
        }
    }

    public static void onWindowFocusChanged(Context context, boolean hasFocus) {
        // The boolean travels in the argument array boxed as a Byte of 1 or 0, while the class
        // array still declares it as Boolean.TYPE.
        if (PatchProxy.proxy(new Object[]{context, new Byte(hasFocus ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 22044, new Class[]{Context.class, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        if (isAgentStarted) {
            UEDAgent.uxOnWindowFocusChanged(context, hasFocus);
        }
    }

    public static void onHiddenChanged(Fragment fragment, boolean hidden) {
        if (PatchProxy.proxy(new Object[]{fragment, new Byte(hidden ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 22045, new Class[]{Fragment.class, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        if (isAgentStarted) {
            UEDAgent.uxOnHiddenChanged(fragment, hidden);
        }
    }

    public static void onFragmentResume(Fragment fragment) {
        if (PatchProxy.proxy(new Object[]{fragment}, null, changeQuickRedirect, true, 22046, new Class[]{Fragment.class}, Void.TYPE).isSupported) {
            return;
        }
        if (isAgentStarted) {
            UEDAgent.uxOnFragmentResume(fragment);
        }
    }

    public static void onFragmentPause(Fragment fragment) {
        if (PatchProxy.proxy(new Object[]{fragment}, null, changeQuickRedirect, true, 22047, new Class[]{Fragment.class}, Void.TYPE).isSupported) {
            return;
        }
        if (isAgentStarted) {
            UEDAgent.uxOnFragmentPause(fragment);
        }
    }

    public static void onSetUserVisibleHint(Fragment fragment, boolean isVisibleToUser) {
        if (PatchProxy.proxy(new Object[]{fragment, new Byte(isVisibleToUser ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 22048, new Class[]{Fragment.class, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        if (isAgentStarted) {
            UEDAgent.setUserVisibleHint(fragment, isVisibleToUser);
        }
    }

    public static void startAgent(Context context, String key) {
        // Returning when already started makes repeat calls no-ops, so only the first key reaches
        // channelConfig; a later call with another key has no effect until releaseAgent runs.
        if (PatchProxy.proxy(new Object[]{context, key}, null, changeQuickRedirect, true, 22049, new Class[]{Context.class, String.class}, Void.TYPE).isSupported || isAgentStarted) {
            return;
        }
        UEDAgent.channelConfig(key);
        UEDAgent.uxStartAgent(context);
        // Set only after both SDK calls return, so an exception from either leaves the agent
        // marked as stopped.
        isAgentStarted = true;
    }

    public static void releaseAgent() {
        // Releasing is skipped when the agent was never started, and clearing the flag lets a
        // later startAgent run again.
        if (!PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 22050, new Class[0], Void.TYPE).isSupported && isAgentStarted) {
            UEDAgent.uxReleaseAgent();
            isAgentStarted = false;
        }
    }

    public static void onEvent(Context context, String eventId, String key, String value) {
        // Events are dropped unless the agent is started, the context is non-null and eventId is
        // non-empty; key and value are not required here.
        if (!PatchProxy.proxy(new Object[]{context, eventId, key, value}, null, changeQuickRedirect, true, 22051, new Class[]{Context.class, String.class, String.class, String.class}, Void.TYPE).isSupported && isAgentStarted && context != null && !TextUtils.isEmpty(eventId)) {
            Map<String, String> map = null;
            IMLog.i("uxSDK", "uxSDK >>> eventId=" + eventId + "   key=" + key + "  value=" + value);
            // The attribute map is built only when both key and value are non-empty: for example
            // onEvent(ctx, "e", "k", "") logs the call but tracks event "e" with a null map.
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                map = new HashMap<>();
                map.put(key, value);
            }
            // The final argument to trackCustomKVEvent is always passed as null here.
            UEDAgent.trackCustomKVEvent(context, eventId, map, null);
        }
    }

    public static void onEventOnline(Context context) {
        if (!PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 22052, new Class[]{Context.class}, Void.TYPE).isSupported) {
            // Each shortcut sends its own fixed event id, key and label through onEvent, so the
            // same started, context and id checks apply; a null context records nothing.
            onEvent(context, "0040020001", "activity_music", "点击或切换到乐库");
        }
    }

    public static void onEventSearch(Context context) {
        if (!PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 22053, new Class[]{Context.class}, Void.TYPE).isSupported) {
            onEvent(context, "0040020002", "activity_search_top", "点击搜索");
        }
    }

    public static void onEventSound(Context context) {
        if (!PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 22054, new Class[]{Context.class}, Void.TYPE).isSupported) {
            onEvent(context, "0040020003", "activity_sound", "点击或切换有声");
        }
    }

    public static void onEventMine(Context context) {
        if (!PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 22055, new Class[]{Context.class}, Void.TYPE).isSupported) {
            onEvent(context, "0040020004", "activity_my", "点击或切换我的");
        }
    }

    public static void onEventKSong(Context context) {
        if (!PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 22056, new Class[]{Context.class}, Void.TYPE).isSupported) {
            onEvent(context, "0040020005", "activity_ksong", "点击或切换K歌");
        }
    }

    public static void onEventVideo(Context context) {
        if (!PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 22057, new Class[]{Context.class}, Void.TYPE).isSupported) {
            onEvent(context, "0040020006", "activity_video", "点击或切换视频");
        }
    }
}
