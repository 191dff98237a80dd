package com.telmerex.imusic.controller.login;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.telmerex.net.NetConfig;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.AppServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the account and media tests share: the stub server (started once), the network settings
 * and the session that the app's start makes (NetConfig.init and user_authorize, as
 * LoadingActivity does), and waiting on the main looper while the server answers.
 */
public class AccountRun {
    public static AppServer server;
    private static int runs;
    /** The screens that started() made in this test, for closeStarted(). */
    private static final java.util.List<org.robolectric.android.controller.ActivityController<?>> screens = new java.util.ArrayList<>();

    /** Starts the server once and points the app at it. */
    public static AppServer server() throws Exception {
        if (server == null) {
            server = AppServer.start(0);
            System.setProperty("net.httpUrl", server.url());
            System.setProperty("net.o2tingHttpUrl", server.baseUrl());
        }
        return server;
    }

    /** The start's network part: settings read, then a new (guest) session made by user_authorize. */
    public static void authorize() throws Exception {
        server();
        // the clock restarts with each test while the app's statics stay: move past the last
        // test's times (EventHelper's double-click guard compares them)
        org.robolectric.shadows.ShadowSystemClock.advanceBy(Duration.ofDays(++runs));
        NetConfig.init(RuntimeEnvironment.getApplication());
        // a fresh install: no session yet, so the server opens a new guest session
        NetConfig.setConfig("sessionId", "", true);
        NetConfig.setConfig("sid", 0, true);
        final boolean[] done = {false};
        LoginUtils.userAuthorize(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                done[0] = true;
            }
        });
        waitFor(() -> done[0]);
    }

    /** Runs the main looper until the condition holds (the server answers on other threads), at most 60 s. */
    public static void waitFor(BooleanSupplier done) throws Exception {
        long end = System.nanoTime() + 60_000_000_000L;
        while (!done.getAsBoolean()) {
            if (System.nanoTime() > end) {
                throw new AssertionError("timed out; last toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** The verify code that the server has sent to the phone by SMS (waits for it). */
    public static String smsCode(String phone) throws Exception {
        waitFor(() -> !server.state().list("sms:" + phone).isEmpty());
        return server.state().list("sms:" + phone).get(0).getString("code");
    }

    /** On the register screen: the number, 获取验证码, the code it gets and a password, then 注册; the screen closes. */
    public static void register(android.app.Activity register, String phone, String password) throws Exception {
        ((android.widget.EditText) register.findViewById(com.fenberen.common.R.id.register_phone)).setText(phone);
        com.telmerex.imusic.controller.MainScreen.tap(register.findViewById(com.fenberen.common.R.id.register_get_code));
        ((android.widget.EditText) register.findViewById(com.fenberen.common.R.id.register_code)).setText(smsCode(phone));
        ((android.widget.EditText) register.findViewById(com.fenberen.common.R.id.register_password)).setText(password);
        com.telmerex.imusic.controller.MainScreen.tap(register.findViewById(com.fenberen.common.R.id.register_submit));
        waitFor(register::isFinishing);
    }

    /** The app from its launcher to its main screen (see MainScreen), with the stub server that the other helpers here use. */
    public static com.telmerex.imusic.controller.IMusicMainActivity openMain() throws Exception {
        com.telmerex.imusic.controller.MainScreen.startServer();
        server = com.telmerex.imusic.controller.MainScreen.server();
        screens.clear();
        // past the last test's times, as in authorize
        org.robolectric.shadows.ShadowSystemClock.advanceBy(Duration.ofDays(++runs));
        return com.telmerex.imusic.controller.MainScreen.open();
    }

    /** The screen that the last tap started (null if none), created as Android would. */
    @SuppressWarnings("unchecked")
    public static android.app.Activity started() throws Exception {
        // a list's tap runs its click after the press has shown: let that time pass
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        android.content.Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null) {
            return null;
        }
        Class<? extends android.app.Activity> type = (Class<? extends android.app.Activity>) Class.forName(next.getComponent().getClassName());
        org.robolectric.android.controller.ActivityController<?> screen = org.robolectric.Robolectric.buildActivity(type, next).setup();
        screens.add(screen);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return screen.get();
    }

    /** Destroys the screens that started() made, as Android does once they are left (a chat's polling stops), so none acts in the next test. */
    public static void closeStarted() throws Exception {
        for (org.robolectric.android.controller.ActivityController<?> screen : screens) {
            screen.close();
        }
        screens.clear();
        settle();
    }

    /** The main screen's menu drawer opened (as the menu button does). */
    public static void menu(com.telmerex.imusic.controller.IMusicMainActivity main) {
        main.openDrawerLayout();
        for (android.view.View v : all(main.getWindow().getDecorView())) {
            if (v instanceof android.support.v4.widget.DrawerLayout) {
                ((android.support.v4.widget.DrawerLayout) v).openDrawer(android.support.v4.view.GravityCompat.START, false);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the menu's entry and returns the screen it starts. */
    public static android.app.Activity fromMenu(com.telmerex.imusic.controller.IMusicMainActivity main, String entry) throws Exception {
        menu(main);
        com.telmerex.imusic.controller.MainScreen.tap(main.getWindow().getDecorView(), entry);
        return started();
    }

    /** A swipe that brings the view into sight: its scrolling ancestors scrolled to it. */
    public static android.view.View scrolledTo(android.view.View v) {
        for (android.view.ViewParent p = v.getParent(); p instanceof android.view.View; p = p.getParent()) {
            if (p instanceof android.widget.ScrollView) {
                int[] at = new int[2];
                int[] top = new int[2];
                v.getLocationInWindow(at);
                ((android.view.View) p).getLocationInWindow(top);
                ((android.widget.ScrollView) p).scrollBy(0, at[1] - top[1] - 100);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        return v;
    }

    /** Whether the screen shows this text. */
    public static boolean shows(android.app.Activity a, String text) {
        for (android.view.View v : all(a.getWindow().getDecorView())) {
            if (v instanceof android.widget.TextView && v.isShown() && text.contentEquals(((android.widget.TextView) v).getText())) {
                return true;
            }
        }
        return false;
    }

    /** The view and all views within it. */
    public static java.util.List<android.view.View> all(android.view.View root) {
        java.util.List<android.view.View> views = new java.util.ArrayList<>();
        views.add(root);
        for (int i = 0; i < views.size(); i++) {
            if (views.get(i) instanceof android.view.ViewGroup) {
                android.view.ViewGroup g = (android.view.ViewGroup) views.get(i);
                for (int c = 0; c < g.getChildCount(); c++) {
                    views.add(g.getChildAt(c));
                }
            }
        }
        return views;
    }

    /** Lets the answers in flight arrive. */
    public static void settle() throws Exception {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }
}
