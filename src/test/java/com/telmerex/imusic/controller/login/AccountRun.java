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

    /** Lets the answers in flight arrive. */
    public static void settle() throws Exception {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }
}
