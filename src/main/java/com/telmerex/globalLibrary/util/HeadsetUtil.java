/*
 * Keeps process-wide lists of headset listeners and turns system broadcasts into calls on them.
 * registHeadsetStateListener registers noisyReceiver and headsetPlugReceiver on the application
 * context when its first listener arrives, and unregistHeadsetStateListener drops them once the
 * list is empty. Adding a media-button listener registers HeadsetMediaButtonClickReceiver with
 * AudioManager. That receiver turns key-up events into single or double clicks with a 500 ms timer
 * and passes them to every media-button listener. Registration state is static and changed while
 * holding lock.
 */
package com.telmerex.globalLibrary.util;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 添加耳机插拔处理
 */
public class HeadsetUtil {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 耳机状态监听
     */
    public interface IHeadsetState {
        /**
         * 耳机插入
         *
         * @param name       耳机名称
         * @param microphone 是否有麦
         */
        void headsetPlug(String name, boolean microphone);

        /**
         * 耳机拔出
         *
         * @param name       耳机名称
         * @param microphone 是否有麦
         */
        void headsetPull(String name, boolean microphone);
    }

    /**
     * 耳机按键监听,包括单击、双击
     */
    public interface IHeadsetMediaButton {
        /**
         * 按键事件
         *
         * @param keyEvent 事件
         */
        void mediaButtonClick(KeyEvent keyEvent);

        /**
         * 双击事件
         *
         * @param keyEvent 事件
         */
        void mediaButtonDoubleClick(KeyEvent keyEvent);
    }

    /**
     * Handles ACTION_AUDIO_BECOMING_NOISY. The state extra defaults to 0, so unless the intent
     * carries state 1, every listener gets headsetPull.
     */
    private static final BroadcastReceiver noisyReceiver = new BroadcastReceiver() {
        public static ChangeQuickRedirect changeQuickRedirect;

        public void onReceive(Context context, Intent intent) {
            if (PatchProxy.proxy(new Object[]{context, intent}, this, changeQuickRedirect, false, 5891, new Class[]{Context.class, Intent.class}, Void.TYPE).isSupported) {
                return;
            }
            if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
                // Broadcast Action: A headset is unplugged.
                int state = intent.getIntExtra("state", 0);
                String microphoneType = intent.getStringExtra("name");
                boolean isMicrophone = intent.getIntExtra("microphone", 0) == 1 ? true : false;
                for (IHeadsetState listener : new ArrayList<IHeadsetState>(stateListeners)) {
                    if (state == 1) {
                        listener.headsetPlug(microphoneType, isMicrophone);
                    } else {
                        listener.headsetPull(microphoneType, isMicrophone);
                    }
                }
            }
        }
    };
    /**
     * Only state 1 is passed on, as headsetPlug; other states are ignored here, so unplug calls
     * reach listeners only through noisyReceiver.
     */
    private static final BroadcastReceiver headsetPlugReceiver = new BroadcastReceiver() {
        public static ChangeQuickRedirect changeQuickRedirect;

        public void onReceive(Context context, Intent intent) {
            if (PatchProxy.proxy(new Object[]{context, intent}, this, changeQuickRedirect, false, 5892, new Class[]{Context.class, Intent.class}, Void.TYPE).isSupported) {
                return;
            }
            int state = intent.getIntExtra("state", 0);
            String microphoneType = intent.getStringExtra("name");
            // A microphone extra of 1 means true; a missing extra reads as 0, which means false.
            boolean isMicrophone = intent.getIntExtra("microphone", 0) == 1 ? true : false;
            for (IHeadsetState listener : new ArrayList<IHeadsetState>(stateListeners)) {
                if (state == 1) {
                    listener.headsetPlug(microphoneType, isMicrophone);
                }
            }
        }
    };
    private static Context appContext;
    /**
     * Shared by every HeadsetUtil call, and used as the context for unregistering media buttons.
     * It holds the application context of the last registration.
     */
    private static boolean stateFlag = false;
    /**
     * True while both state receivers are registered; it keeps registration and unregistration
     * paired so neither happens twice.
     */
    private static boolean receiversRegistered = false;
    /**
     * add never checks for duplicates: a listener added twice is called twice per event and needs
     * two unregister calls, since remove drops one occurrence.
     */
    private static final List<IHeadsetMediaButton> mediaButtonListeners = new ArrayList<IHeadsetMediaButton>();
    private static final List<IHeadsetState> stateListeners = new ArrayList<IHeadsetState>();

    /**
     * Guards both listener lists and the registration flag. The receivers read the lists without
     * this lock; the headset-state receivers loop over a copy, so a change made during a broadcast
     * does not break their loop.
     */
    private static final Object lock = new Object();

    /**
     * 注册耳机按键监听
     */
    public static void registHeadsetMediaButtonClickListener(Context context, IHeadsetMediaButton listener) {
        if (PatchProxy.proxy(new Object[]{context, listener}, null, changeQuickRedirect, true, 5886, new Class[]{Context.class, IHeadsetMediaButton.class}, Void.TYPE).isSupported) {
            return;
        }
        synchronized (lock) {
            try {
                // A null context adds nothing.
                if (context == null) return;
                // Listeners are kept only when PhoneUtil reports an SDK level of 8 or more;
                // otherwise the call does nothing.
                if (PhoneUtil.getInstance(context).getPhoneSDK() >= 8) {
                    if (listener != null) {
                        mediaButtonListeners.add(listener);
                        if (!mediaButtonListeners.isEmpty()) {
                            // The unregister methods use this saved context, so one registration
                            // must happen before them.
                            appContext = context.getApplicationContext();
                            AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                            // The same component is registered again on every successful add, not
                            // only for the first listener.
                            mAudioManager.registerMediaButtonEventReceiver(new ComponentName(context.getPackageName(), HeadsetMediaButtonClickReceiver.class.getName()));
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void registHeadsetStateListener(final Context context, final IHeadsetState listener) {
        if (PatchProxy.proxy(new Object[]{context, listener}, null, changeQuickRedirect, true, 5887, new Class[]{Context.class, IHeadsetState.class}, Void.TYPE).isSupported) {
            return;
        }
        synchronized (lock) {
            try {
                if (listener != null) {
                    stateListeners.add(listener);
                    // Receivers are registered only for the first listener. They go on the
                    // application context so they outlive the caller's activity.
                    if (!receiversRegistered && !stateListeners.isEmpty()) {
                        Context app = context.getApplicationContext();
                        app.registerReceiver(noisyReceiver, new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
                        receiversRegistered = true;
                        app.registerReceiver(headsetPlugReceiver, new IntentFilter(
                                Intent.ACTION_HEADSET_PLUG));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void unregistMediaButtonStateListener(IHeadsetMediaButton listener) {
        if (PatchProxy.proxy(new Object[]{listener}, null, changeQuickRedirect, true, 5888, new Class[]{IHeadsetMediaButton.class}, Void.TYPE).isSupported) {
            return;
        }
        synchronized (lock) {
            // Relies on appContext from an earlier media-button registration. A listener that
            // isn't in the list changes nothing.
            if (PhoneUtil.getInstance(appContext).getPhoneSDK() >= 8
                    && mediaButtonListeners.contains(listener)) {
                mediaButtonListeners.remove(listener);
                // AudioManager keeps the component registered until the last listener leaves.
                if (mediaButtonListeners.isEmpty()) {
                    AudioManager mAudioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
                    // Unregisters the component only after the last listener leaves.
                    mAudioManager.unregisterMediaButtonEventReceiver(new ComponentName(appContext.getPackageName(), HeadsetMediaButtonClickReceiver.class.getName()));
                }
            }
        }
    }

    public static void unregistAllMediaButtonStateListener() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 5889, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        synchronized (lock) {
            // Each removal unregisters the component again. With an empty list, nothing is
            // unregistered.
            Iterator<IHeadsetMediaButton> iterator = mediaButtonListeners.iterator();
            while (iterator.hasNext()) {
                iterator.next();
                if (PhoneUtil.getInstance(appContext).getPhoneSDK() >= 8) {
                    iterator.remove();
                    AudioManager mAudioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
                    mAudioManager.unregisterMediaButtonEventReceiver(new ComponentName(appContext.getPackageName(), HeadsetMediaButtonClickReceiver.class.getName()));
                }
            }
        }
    }

    public static void unregistHeadsetStateListener(Context context, IHeadsetState listener) {
        if (PatchProxy.proxy(new Object[]{context, listener}, null, changeQuickRedirect, true, 5890, new Class[]{Context.class, IHeadsetState.class}, Void.TYPE).isSupported) {
            return;
        }
        synchronized (lock) {
            // Removes one occurrence of the listener.
            if (stateListeners.contains(listener)) {
                stateListeners.remove(listener);
            }
            // Receivers are dropped only when the last listener leaves. The application context of
            // any context in the process is the one used to register them.
            if (receiversRegistered && stateListeners.isEmpty()) {
                Context app = context.getApplicationContext();
                app.unregisterReceiver(noisyReceiver);
                receiversRegistered = false;
                app.unregisterReceiver(headsetPlugReceiver);
            }
        }
    }


    public static class HeadsetMediaButtonClickReceiver extends BroadcastReceiver {
        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * Shared by all receiver instances, created on first use and reused for every pending
         * click.
         */
        private static Timer clickTimer = null;
        /**
         * An instance field: the handler of the same instance reads it when the single-click timer
         * fires.
         */
        private KeyEvent lastKeyEvent;
        private static MyTimerTask pendingTask = null;
        /**
         * Static so that the pending-click state survives between broadcasts. The system may
         * create a fresh receiver instance for each broadcast, which resets the instance fields;
         * the timer and task are static for the same reason.
         */
        private static boolean clickPending = false;
        /**
         * The no-argument Handler binds to the Looper of the thread that builds the receiver, so
         * single-click calls run there rather than on the Timer thread.
         */
        private Handler handler = new Handler() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void handleMessage(Message msg) {
                if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 5894, new Class[]{Message.class}, Void.TYPE).isSupported) {
                    return;
                }
                try {
                    // Sends a single click only for a key-up event, then clears clickPending so
                    // the next press starts a new cycle.
                    if (lastKeyEvent != null && lastKeyEvent.getAction() == KeyEvent.ACTION_UP) {
                        for (IHeadsetMediaButton listener : mediaButtonListeners) {
                            listener.mediaButtonClick(lastKeyEvent);
                        }
                        clickPending = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        public void onReceive(Context context, Intent intent) {
            if (PatchProxy.proxy(new Object[]{context, intent}, this, changeQuickRedirect, false, 5893, new Class[]{Context.class, Intent.class}, Void.TYPE).isSupported) {
                return;
            }
            try {
                if (Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
                    // Key-down events return right after this line, so only key-up events drive
                    // the click logic.
                    lastKeyEvent = (KeyEvent) intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);

                    // 只处理 up
                    if (lastKeyEvent.getAction() != KeyEvent.ACTION_UP) return;

                    // 已经点击一次
                    if (clickPending) {
                        // A second key-up while a click is pending cancels the timer task, so no
                        // single click fires, and sends a double click instead. Example: key-ups
                        // at 0 ms and 300 ms give one double click; at 0 ms and 700 ms they give a
                        // single click at 500 ms and a new pending click.
                        if (pendingTask != null) {
                            pendingTask.cancel();
                        }
                        clickPending = false;
                        for (IHeadsetMediaButton listener : mediaButtonListeners) {
                            listener.mediaButtonDoubleClick(lastKeyEvent);
                        }
                    } else {
                        // Any old task is cancelled before a new one is scheduled, so at most one
                        // single click is pending.
                        if (pendingTask != null) {
                            pendingTask.cancel();
                            pendingTask = null;
                        }
                        if (clickTimer == null) {
                            clickTimer = new Timer();
                        }
                        pendingTask = new MyTimerTask();
                        // The 500 ms delay is the double-click window.
                        clickTimer.schedule(pendingTask, 500);
                        clickPending = true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }

        }

        /**
         * An inner class, so it posts to the handler of the receiver instance that scheduled it.
         */
        private class MyTimerTask extends TimerTask {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5895, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                try {
                    // Posting to the handler moves the listener calls off the Timer thread.
                    handler.sendEmptyMessage(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
