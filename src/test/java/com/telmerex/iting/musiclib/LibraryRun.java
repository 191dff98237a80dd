package com.telmerex.iting.musiclib;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telmerex.imusic.controller.IMusicMainActivity;
import com.telmerex.imusic.controller.MainScreen;
import com.telmerex.iting.musiclib.music.MusicFragmentV5;


import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the library's screens as the app joins them: the stub server on this machine, the main
 * screen the launcher leads to, and the pages its tabs open; waits for the server's answers.
 */
public class LibraryRun {
    /** Starts the stub server and points the app's network settings at it (before the app starts). */
    public static void startServer() throws Exception {
        MainScreen.startServer();
    }

    /** Signs the catalogue's user in: its server session holds the user, the app holds its UserInfo. */
    public static void signIn(String mobile) throws Exception {
        server.State.Session session = MainScreen.server().state().session(com.telmerex.net.NetConfig.getStringConfig("sessionId", null));
        session.user = MainScreen.server().state().userByMobile(mobile);
        com.telmerex.net.imusic.element.UserInfo user = new com.telmerex.net.imusic.element.UserInfo();
        user.mobile = mobile;
        user.loginAccountId = session.user.getLong("loginAccountId");
        user.userId = user.loginAccountId;
        user.nickName = session.user.optString("nickName");
        com.telmerex.imusic.service.UserInfoManager.getInstance().setUserInfo(user);
    }

    /** Signs in as a person does: 立即登录 on the main screen, number and password typed, 登录. */
    public static void login(IMusicMainActivity main, String mobile, String password) throws Exception {
        touch(text(main.getWindow().getDecorView(), "立即登录"));
        Activity login = started();
        ((android.widget.EditText) login.findViewById(com.fenberen.common.R.id.login_number)).setText(mobile);
        ((android.widget.EditText) login.findViewById(com.fenberen.common.R.id.login_pwd)).setText(password);
        touch(login.findViewById(com.fenberen.common.R.id.login_sure));
        await("signed in", login::isFinishing);
        shown = main;
    }

    /** The screen that the last tap started, created as Android would (null if none). */
    @SuppressWarnings("unchecked")
    public static Activity started() throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        android.content.Intent next = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null) {
            return null;
        }
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        Activity a = org.robolectric.Robolectric.buildActivity(type, next).setup().get();
        settle(a.getWindow().getDecorView());
        return a;
    }

    /** Waits for a shown dialog that holds the text, then taps the text. */
    public static void inDialog(String text) throws Exception {
        await("a dialog with " + text, () -> {
            android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && texts(d.getWindow().getDecorView()).contains(text);
        });
        touch(text(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), text));
    }

    /** The shown views with the id under the root, top to bottom. */
    public static List<View> shown(View root, int id) {
        List<View> found = new ArrayList<>();
        for (View view : all(root)) {
            if (view.getId() == id && view.isShown()) {
                found.add(view);
            }
        }
        return found;
    }

    /** The 收藏榜 ranking's song page, from 音乐库 → 排行 by touch. */
    public static View rankingSongs(IMusicMainActivity main) throws Exception {
        LibraryRun.touch(LibraryRun.text(main.getWindow().getDecorView(), "音乐库"));
        LibraryRun.await("entries", () -> LibraryRun.texts(main).contains("排行"));
        LibraryRun.touch(LibraryRun.text(main.getWindow().getDecorView(), "排行"));
        LibraryRun.await("rankings", () -> LibraryRun.texts(main).contains("收藏榜"));
        LibraryRun.touch(LibraryRun.text(main.getWindow().getDecorView(), "收藏榜"));
        LibraryRun.await("its songs", () -> LibraryRun.fragment(main, Activity_PlayList.class) != null
                && LibraryRun.texts(LibraryRun.fragment(main, Activity_PlayList.class).getView()).contains("Blue Road"));
        View page = LibraryRun.fragment(main, Activity_PlayList.class).getView();
        LibraryRun.settle(page.getRootView());
        return page;
    }

    /** 音乐库 tapped on the main screen: its home list, once its sections are answered. */
    public static RecyclerView libraryHome(IMusicMainActivity main) throws Exception {
        touch(text(main.getWindow().getDecorView(), "音乐库"));
        RecyclerView home = view(fragment(main, MusicFragmentV5.class).getView(), RecyclerView.class);
        await("home sections", () -> home.getAdapter().getItemCount() > 2);
        return home;
    }

    /** The main screen, reached from the launcher as the app starts. */
    public static IMusicMainActivity main() throws Exception {
        IMusicMainActivity main = MainScreen.open();
        idle();
        shown = main;
        return main;
    }

    /** The length of the file that the stand-in serves under the name (a catalogue song's at the song's length). */
    public static long served(String name) throws Exception {
        try (java.io.InputStream in = new java.net.URL(MainScreen.server().fileUrl(name)).openStream()) {
            return in.readAllBytes().length;
        }
    }

    /**
     * A song of one's own on the card (the path under it): a WAV of the seconds given, the stand-in's clip
     * (song1.wav's 8-bit samples) over and over at 22.05 kHz, so that it weighs what a song does (a 30-s one over 500 KB).
     */
    public static java.io.File song(String path, int seconds) throws Exception {
        java.io.File file = new java.io.File(android.os.Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        byte[] clip = AudioSystem.getAudioInputStream(new java.io.File("stubs/server/audio/song1.wav")).readAllBytes();
        byte[] sound = new byte[22050 * seconds];
        for (int i = 0; i < sound.length; i++) {
            sound[i] = clip[i % clip.length];
        }
        AudioSystem.write(new AudioInputStream(new java.io.ByteArrayInputStream(sound), new AudioFormat(22050, 8, 1, false, false), sound.length),
                AudioFileFormat.Type.WAVE, file);
        return file;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Runs the main looper until the condition holds (answers come from other threads). */
    /** The screen whose texts a failed wait reports. */
    public static Activity shown;

    public static void await(String what, BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(30);
        }
        throw new AssertionError("never happened: " + what + (shown == null ? "" : " " + texts(shown)));
    }

    /** The shown fragment of the type on the activity (also nested), or null. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        List<Fragment> all = new ArrayList<>(activity.getSupportFragmentManager().getFragments());
        T found = null;
        for (int i = 0; i < all.size(); i++) {
            Fragment f = all.get(i);
            if (f == null) {
                continue;
            }
            if (type.isInstance(f) && f.isAdded()) {
                found = (T) f;
            }
            if (f.isAdded()) {
                all.addAll(f.getChildFragmentManager().getFragments());
            }
        }
        return found;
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

    /** The shown view with exactly this text. */
    public static TextView text(View root, String text) {
        for (View view : all(root)) {
            if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
                return (TextView) view;
            }
        }
        throw new AssertionError("no \"" + text + "\" in " + texts(root));
    }

    /** A finger's tap at the view's centre (see MainScreen.tap), once the screen has settled: a row's text taps its row. */
    public static void touch(View view) {
        settle(view.getRootView());
        MainScreen.tap(view);
        idle();
    }

    /** Clicks the view or the nearest clickable parent (as a tap on it would). */
    public static void tap(View view) {
        View v = view;
        while (true) {
            if (v.isClickable()) {
                v.performClick();
                break;
            }
            if (v.getParent() instanceof android.widget.AdapterView) {
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v.getParent();
                int pos = list.getPositionForView(v);
                list.performItemClick(v, pos, list.getItemIdAtPosition(pos));
                break;
            }
            if (!(v.getParent() instanceof View)) {
                view.performClick();
                break;
            }
            v = (View) v.getParent();
        }
        idle();
    }

    /**
     * Lets a second pass and draws the window once, as the screen would show a frame: a pager's
     * or list's scroll moves on only when it is drawn.
     */
    public static void settle(View root) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        root.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(Math.max(1, root.getWidth()),
                Math.max(1, root.getHeight()), android.graphics.Bitmap.Config.ARGB_8888)));
        idle();
    }

    /** The first view of the type under the root. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T view(View root, Class<T> type) {
        for (View view : all(root)) {
            if (type.isInstance(view)) {
                return (T) view;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Scrolls the list until a shown view has the text, and returns it (null if none has). */
    public static TextView scrollTo(ViewGroup list, String text) {
        int count = list instanceof android.support.v7.widget.RecyclerView
                ? ((android.support.v7.widget.RecyclerView) list).getAdapter().getItemCount()
                : ((android.widget.AbsListView) list).getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            if (list instanceof android.support.v7.widget.RecyclerView) {
                ((android.support.v7.widget.RecyclerView) list).scrollToPosition(i);
            } else {
                ((android.widget.AbsListView) list).setSelection(i);
            }
            list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
            list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
            idle();
            for (View view : all(list)) {
                if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
                    return (TextView) view;
                }
            }
        }
        return null;
    }
}
