package com.telmerex.imusic.cr;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telmerex.imusic.service.UserInfoManager;
import com.telmerex.net.NetConfig;
import com.telmerex.net.imusic.element.UserInfo;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.AppServer;
import server.State;
import server.ring.RingCommands;

import static org.robolectric.Shadows.shadowOf;

/**
 * For the ring part's tests: the stub server with the app pointed at it, a signed-in number (a
 * server session holding the catalogue's user, and the app's UserInfo) and helpers to run a
 * screen, wait for it, read and tap what it shows.
 */
public class RingTestEnv {
    public final AppServer server;
    public final State.Session session;

    public RingTestEnv(String mobile) throws Exception {
        server = AppServer.start(0);
        NetConfig.init(RuntimeEnvironment.getApplication());
        NetConfig.setConfig("httpUrl", server.url(), false);
        session = server.state().newSession("460030000000001");
        session.user = server.state().userByMobile(mobile);
        NetConfig.setConfig("sessionId", session.sessionId, false);
        NetConfig.setConfig("sid", session.sid, false);
        UserInfo user = new UserInfo();
        user.mobile = mobile;
        user.loginAccountId = session.user.getLong("loginAccountId");
        user.userId = user.loginAccountId;
        user.nickName = session.user.optString("nickName");
        user.mobileSource = 0;
        UserInfoManager.getInstance().setUserInfo(user);
    }

    public void stop() {
        server.stop();
    }

    /**
     * What a paid order of the ring service leaves on the server for the number (the shipped data
     * opens no one's): its service (RingCommands.service) open, and when diyOrderTime is given, the
     * DIY membership too, ordered then.
     */
    public static JSONObject openService(State state, String mobile, String diyOrderTime) throws Exception {
        synchronized (state) {
            JSONObject service = RingCommands.service(state, mobile).put("crOpen", 1);
            return diyOrderTime == null ? service : service.put("crDiyOpen", 1).put("diyOrderTime", diyOrderTime);
        }
    }

    private static int runs;

    /**
     * The app from its launcher to the main screen (MainScreen.open, with the server that
     * MainScreen.startServer started), the number signed in on the login screen by touch
     * (立即登录, number and password, 登录).
     */
    public static com.telmerex.imusic.controller.IMusicMainActivity signIn(String mobile, String password) throws Exception {
        // past the last test's times: the app keeps its last taps' times in static fields, and each test's clock starts alike
        org.robolectric.shadows.ShadowSystemClock.advanceBy(Duration.ofDays(++runs));
        signOut();
        com.telmerex.imusic.controller.IMusicMainActivity main = com.telmerex.imusic.controller.MainScreen.open();
        com.telmerex.imusic.controller.MainScreen.tap(main.getWindow().getDecorView(), "立即登录");
        Activity login = next();
        ((android.widget.EditText) login.findViewById(com.fenberen.common.R.id.login_number)).setText(mobile);
        ((android.widget.EditText) login.findViewById(com.fenberen.common.R.id.login_pwd)).setText(password);
        com.telmerex.imusic.controller.MainScreen.tap(login.findViewById(com.fenberen.common.R.id.login_sure));
        until("signed in", login, () -> login.isFinishing() && UserInfoManager.getInstance().isLogin()
                && mobile.equals(UserInfoManager.getInstance().getUserInfo().mobile));
        return main;
    }

    /** The signed-in user, if any (the last test's: the app keeps it in a static field), logs out. */
    public static void signOut() throws Exception {
        if (UserInfoManager.getInstance().isLogin()) {
            boolean[] out = {false};
            com.telmerex.imusic.controller.login.LoginUtils.logout(RuntimeEnvironment.getApplication(),
                    UserInfoManager.getInstance().getUserInfo(), ok -> out[0] = true, false);
            until("logged out", () -> out[0]);
        }
    }

    /**
     * A tapped link of the app's (iting://…) while the main screen runs: Android starts the
     * launcher activity with it, which hands it to the main screen (singleTask: paused, given the
     * intent, resumed).
     */
    public static void link(com.telmerex.imusic.controller.IMusicMainActivity main, String link) {
        Robolectric.buildActivity(com.telmerex.imusic.controller.LoadingActivity.class,
                new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(link))).setup();
        idle();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null || !main.getClass().getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("the link reached no main screen: " + next);
        }
        android.app.Instrumentation android = new android.app.Instrumentation();
        android.callActivityOnPause(main);
        android.callActivityOnNewIntent(main, next);
        android.callActivityOnResume(main);
        idle();
    }

    /** The activity the last tap started, created and shown as Android would. */
    public static Activity next() {
        for (int i = 0; i < 50 && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null; i++) {
            idle();
        }
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null) {
            throw new AssertionError("nothing was started");
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(type, next).setup().get();
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** A finger's tap on the text shown on screen (not on a page beside it). */
    public static void touch(View root, String text) {
        for (View view : all(root)) {
            if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())
                    && view.getGlobalVisibleRect(new android.graphics.Rect())) {
                com.telmerex.imusic.controller.MainScreen.tap(view);
                idle();
                return;
            }
        }
        throw new AssertionError("no \"" + text + "\" on screen: " + texts(root));
    }

    /** Scrolls the list until a row shows the text; returns that row, or null when none does. */
    public static View row(android.widget.ListView list, String text) {
        for (int i = 0; i <= list.getCount(); i++) {
            View shown = text(list, text);
            if (shown != null && shown.getGlobalVisibleRect(new android.graphics.Rect())) {
                while (shown.getParent() != list) {
                    shown = (View) shown.getParent();
                }
                return shown;
            }
            if (i == list.getCount()) {
                return null;
            }
            list.setSelection(i);
            idle();
        }
        return null;
    }

    /**
     * Draws the screen as the display does each frame (a pager's smooth scroll moves on only
     * while it is drawn); always true, to be used within a wait's condition.
     */
    public static boolean drawn(Activity activity) {
        View root = activity.getWindow().getDecorView();
        android.graphics.Bitmap frame = android.graphics.Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                android.graphics.Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(frame));
        frame.recycle();
        return true;
    }

    /** Whether a view showing the text lies on screen. */
    public static boolean onScreen(View root, String text) {
        for (View view : all(root)) {
            if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())
                    && view.getGlobalVisibleRect(new android.graphics.Rect())) {
                return true;
            }
        }
        return false;
    }

    /** Scrolls the on-screen recycler views down until the text is on screen; returns its view. */
    public static TextView scrollTo(View root, String text) {
        for (int round = 0; round < 40; round++) {
            for (View view : all(root)) {
                if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
                    android.graphics.Rect seen = new android.graphics.Rect();
                    if (view.getGlobalVisibleRect(seen) && seen.height() == view.getHeight() && seen.bottom < root.getHeight() * 85 / 100) {
                        return (TextView) view;
                    }
                }
            }
            for (View view : all(root)) {
                if (view instanceof android.support.v7.widget.RecyclerView && view.isShown() && view.getGlobalVisibleRect(new android.graphics.Rect())) {
                    view.scrollBy(0, root.getHeight() / 4);
                }
            }
            idle();
        }
        throw new AssertionError("\"" + text + "\" never came on screen: " + texts(root));
    }

    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), type);
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Runs the main looper until the condition holds (answers from the server come on other threads). */
    public static void until(String what, BooleanSupplier condition) throws Exception {
        until(what, null, condition);
    }

    /** The same, and on timeout tells what the screen shows. */
    public static void until(String what, Activity screen, BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting for " + what + (screen == null ? "" : ", shown: " + texts(screen)));
    }

    public static List<View> all(View root) {
        List<View> views = new ArrayList<>();
        views.add(root);
        for (int i = 0; i < views.size(); i++) {
            if (views.get(i) instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) views.get(i);
                for (int c = 0; c < group.getChildCount(); c++) {
                    views.add(group.getChildAt(c));
                }
            }
        }
        return views;
    }

    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        for (View view : all(root)) {
            if (view instanceof TextView && view.isShown()) {
                String text = ((TextView) view).getText().toString().trim();
                if (!text.isEmpty()) {
                    texts.add(text);
                }
            }
        }
        return texts;
    }

    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The shown TextView with this text, or null. */
    public static TextView text(View root, String text) {
        for (View view : all(root)) {
            if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
                return (TextView) view;
            }
        }
        return null;
    }

    /** Taps the view showing this text (or its nearest clickable parent, or its list row). */
    public static void tap(View root, String text) {
        View view = text(root, text);
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" shown in " + texts(root));
        }
        View row = view;
        while (row != null && !row.hasOnClickListeners()) {
            if (row.getParent() instanceof android.widget.AdapterView) {
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) row.getParent();
                int position = list.getPositionForView(row);
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
                idle();
                return;
            }
            row = row.getParent() instanceof View ? (View) row.getParent() : null;
        }
        if (row == null) {
            throw new AssertionError("\"" + text + "\" can't be tapped");
        }
        row.performClick();
        idle();
    }

    /** A tone of the given length as an mp3 (44.1 kHz mono), made with the encoder the app uses. */
    public static java.io.File mp3(java.io.File file, int seconds) throws Exception {
        int rate = 44100;
        byte[] pcm = new byte[rate * seconds * 2];
        for (int i = 0; i < rate * seconds; i++) {
            short s = (short) (8000 * Math.sin(2 * Math.PI * 440 * i / rate) * ((i / rate) % 2 == 0 ? 1 : 0.3));
            pcm[2 * i] = (byte) s;
            pcm[2 * i + 1] = (byte) (s >> 8);
        }
        de.sciss.jump3r.lowlevel.LameEncoder encoder = new de.sciss.jump3r.lowlevel.LameEncoder(new javax.sound.sampled.AudioFormat(rate, 16, 1, true, false),
                128, de.sciss.jump3r.lowlevel.LameEncoder.CHANNEL_MODE_MONO, de.sciss.jump3r.lowlevel.LameEncoder.QUALITY_MIDDLE, false);
        byte[] buf = new byte[encoder.getMP3BufferSize()];
        file.getParentFile().mkdirs();
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            for (int off = 0; off < pcm.length; off += encoder.getPCMBufferSize()) {
                out.write(buf, 0, encoder.encodeBuffer(pcm, off, Math.min(encoder.getPCMBufferSize(), pcm.length - off), buf));
            }
            out.write(buf, 0, encoder.encodeFinish(buf));
        }
        encoder.close();
        return file;
    }

    /** The dialog on top, if one shows. */
    public static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }
}
