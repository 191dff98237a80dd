package com.telmerex.imusic.service;

import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.fenberen.common.R;
import com.telmerex.imusic.controller.IMusicMainActivity;
import com.telmerex.imusic.controller.MainScreen;
import com.telmerex.imusic.controller.homeview.HomeMainRvAdapter;
import com.telmerex.imusic.controller.homeview.HomeMainRvFragment;
import com.telmerex.imusic.controller.playlist.fragment.MyPlayListInfoFragment;
import com.telmerex.iting.musiclib.LibraryRun;
import com.telmerex.net.imusic.element.PlayList;
import com.telmerex.net.imusic.element.ResBase;
import com.telmerex.net.imusic.element.Ring;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J18: on the "my" page a signed-in user creates a song list, adds a song, renames it and deletes it. */
@RunWith(RobolectricTestRunner.class)
public class MyPlayListTest {
    @BeforeClass
    public static void server() throws Exception {
        LibraryRun.startServer();
    }

    /** The outcomes the manager reports, as the screens' handlers receive them. */
    static class Outcome extends PlayListManager.PlayListHandler {
        final List<String> seen = new ArrayList<>();

        Outcome() {
            super(Looper.getMainLooper());
        }

        @Override
        public void onSuccessed(Object obj, String msg) {
            seen.add("ok");
        }

        @Override
        public void onError(Object obj, String msg) {
            seen.add("error " + msg);
        }

        @Override
        public void onCanceled(Object obj, String msg) {
            seen.add("cancel");
        }
    }

    private static List<JSONObject> serverLists() {
        return MainScreen.server().state().list("userPlaylists");
    }

    /** The "my" page's list, its "我创建的歌单" header shown, for the catalogue's user signed in. */
    static RecyclerView myPage(IMusicMainActivity main) throws Exception {
        LibraryRun.signIn("13800000001");
        LibraryRun.idle();
        RecyclerView list = LibraryRun.view(LibraryRun.fragment(main, HomeMainRvFragment.class).getView(), RecyclerView.class);
        LibraryRun.await("my lists header", () -> LibraryRun.scrollTo(list, "我创建的歌单") != null
                && list.findViewById(R.id.home_title_new).isShown());
        return list;
    }

    /** The "+" beside "我创建的歌单", the name typed, "确定"; true when the dialog closed. */
    static boolean create(RecyclerView list, String name) {
        LibraryRun.touch(list.findViewById(R.id.home_title_new));
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog.getWindow().getDecorView();
        LibraryRun.view(root, EditText.class).setText(name);
        LibraryRun.touch(LibraryRun.text(root, "确定"));
        boolean closed = !dialog.isShowing();
        dialog.dismiss();
        return closed;
    }

    @Test
    public void createAddASongRenameAndDeleteASongList() throws Exception {
        IMusicMainActivity main = LibraryRun.main();
        RecyclerView list = myPage(main);

        assertTrue(create(list, "跑步"));
        LibraryRun.await("list created", () -> LibraryRun.scrollTo(list, "跑步") != null);
        assertEquals(1, serverLists().size());
        PlayList created = (PlayList) ((HomeMainRvAdapter) list.getAdapter()).getmMyPlayList().get(0);
        assertEquals(serverLists().get(0).getLong("resId"), created.resId);

        // add a song (as the add-to-list page does)
        Ring song = new Ring();
        song.resId = 2001;
        song.resName = "晨光";
        song.resType = 5;
        Outcome added = new Outcome();
        PlayListManager.getInstacne(main).batchAddPlayList(created.resId, Collections.<ResBase>singletonList(song), added);
        LibraryRun.await("song added", () -> LibraryRun.scrollTo(list, "1首") != null);
        assertEquals("[ok]", added.seen.toString());
        assertEquals("[2001]", serverLists().get(0).getJSONArray("songs").toString());

        // the list's page shows its song
        LibraryRun.touch(LibraryRun.scrollTo(list, "跑步"));
        LibraryRun.await("list page", () -> LibraryRun.fragment(main, MyPlayListInfoFragment.class) != null);
        View page = LibraryRun.fragment(main, MyPlayListInfoFragment.class).getView();
        LibraryRun.await("its song", () -> LibraryRun.texts(page).contains("晨光"));
        main.onBackPressed();
        LibraryRun.idle();

        // the same song again is refused on the device
        Outcome again = new Outcome();
        PlayListManager.getInstacne(main).batchAddPlayList(created.resId, Collections.<ResBase>singletonList(song), again);
        LibraryRun.idle();
        assertEquals("[error 歌曲已经存在于该歌单]", again.seen.toString());

        // rename (as the list's edit page sends it: the list with its songs)
        PlayList edited = created.clone();
        edited.resName = "晨跑";
        edited.childrens = new ArrayList<>(Collections.<ResBase>singletonList(song));
        Outcome renamed = new Outcome();
        PlayListManager.getInstacne(main).issueMyPlayList(edited, false, renamed);
        LibraryRun.await("renamed", () -> LibraryRun.scrollTo(list, "晨跑") != null);
        assertEquals("晨跑", serverLists().get(0).getString("resName"));
        assertEquals(1, serverLists().size());

        // delete
        Outcome deleted = new Outcome();
        PlayListManager.getInstacne(main).deleteMyPlayList(created.resId, false, deleted);
        LibraryRun.await("deleted", () -> deleted.seen.contains("ok") && LibraryRun.scrollTo(list, "晨跑") == null);
        assertEquals(0, serverLists().size());
    }
}
