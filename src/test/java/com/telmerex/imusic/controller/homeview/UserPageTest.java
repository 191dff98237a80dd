package com.telmerex.imusic.controller.homeview;

import android.support.v7.widget.RecyclerView;

import com.fenberen.common.R;
import com.telmerex.imusic.controller.IMusicMainActivity;
import com.telmerex.imusic.controller.base.FullActivity;
import com.telmerex.imusic.controller.fragment.MyCollectFragment;
import com.telmerex.iting.musiclib.Activity_GedanInfo;
import com.telmerex.iting.musiclib.Activity_PlayList;
import com.telmerex.iting.musiclib.Activity_RecentCollertors;
import com.telmerex.iting.musiclib.LibraryRun;
import com.telmerex.iting.musiclib.music.MusicFragmentV5;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** By touch: signed in, a user keeps another's song list (its info then lists him among its collectors) and opens its creator's page, taps the creator of his own list and sees the page with the lists he made and keeps, and finds the kept list in 我的收藏. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-hdpi")
public class UserPageTest {
    @BeforeClass
    public static void server() throws Exception {
        LibraryRun.startServer();
    }

    @Test
    public void songListCreatorOpensTheCreatorsPage() throws Exception {
        IMusicMainActivity main = LibraryRun.main();
        LibraryRun.login(main, "13800000001", "123456");
        LibraryRun.touch(LibraryRun.text(main.getWindow().getDecorView(), "音乐库"));
        MusicFragmentV5 music = LibraryRun.fragment(main, MusicFragmentV5.class);
        RecyclerView home = LibraryRun.view(music.getView(), RecyclerView.class);
        LibraryRun.await("home sections", () -> home.getAdapter().getItemCount() > 2);
        // 小明 adds 小红's song list to his favourites
        LibraryRun.touch(LibraryRun.scrollTo(home, "Night Drive"));
        LibraryRun.await("song list page", () -> LibraryRun.fragment(main, Activity_PlayList.class) != null);
        Activity_PlayList theirs = LibraryRun.fragment(main, Activity_PlayList.class);
        LibraryRun.await("creator shown", () -> LibraryRun.texts(theirs.getView()).contains("小红"));
        LibraryRun.touch(theirs.getView().findViewById(R.id.playlist_fav_img));
        LibraryRun.await("added to favourites", () -> ShadowToast.showedToast("已添加到\"我的收藏\""));
        // the list's info (its cover) shows him among its collectors, and its 更多 lists him in 最近收藏
        LibraryRun.touch(theirs.getView().findViewById(R.id.playlist_top_img));
        LibraryRun.await("collectors on the list's info", () -> LibraryRun.fragment(main, Activity_GedanInfo.class) != null
                && LibraryRun.texts(LibraryRun.fragment(main, Activity_GedanInfo.class).getView()).contains("最近收藏"));
        // one collector: his picture, the slots no collector fills show nothing
        android.view.View info = LibraryRun.fragment(main, Activity_GedanInfo.class).getView();
        assertEquals(java.util.Arrays.asList(true, false, false, false, false), java.util.Arrays.asList(info.findViewById(R.id.imgrecentfav).isShown(),
                info.findViewById(R.id.imgrecentfavA).isShown(), info.findViewById(R.id.imgrecentfavB).isShown(),
                info.findViewById(R.id.imgrecentfavC).isShown(), info.findViewById(R.id.imgrecentfavD).isShown()));
        LibraryRun.touch(info.findViewById(R.id.imgmore));
        LibraryRun.await("最近收藏", () -> LibraryRun.fragment(main, Activity_RecentCollertors.class) != null
                && LibraryRun.texts(LibraryRun.fragment(main, Activity_RecentCollertors.class).getView()).contains("小明"));
        assertEquals(1, java.util.Collections.frequency(LibraryRun.texts(LibraryRun.fragment(main, Activity_RecentCollertors.class).getView()), "小明"));
        // his row opens his page
        LibraryRun.touch(LibraryRun.fragment(main, Activity_RecentCollertors.class).getView().findViewById(R.id.linusercon));
        FullActivity his = (FullActivity) LibraryRun.started();
        LibraryRun.shown = his;
        RecyclerView hisLists = LibraryRun.view(LibraryRun.fragment(his, UserInfoFragment.class).getView(), RecyclerView.class);
        LibraryRun.await("his page", () -> LibraryRun.scrollTo(hisLists, "清晨歌单") != null);
        his.finish();
        LibraryRun.shown = main;
        main.onBackPressed();
        main.onBackPressed();
        // its creator's photo opens 小红's page with the list she made
        LibraryRun.touch(theirs.getView().findViewById(R.id.playlist_userphoto));
        FullActivity hers = (FullActivity) LibraryRun.started();
        LibraryRun.shown = hers;
        RecyclerView herLists = LibraryRun.view(LibraryRun.fragment(hers, UserInfoFragment.class).getView(), RecyclerView.class);
        LibraryRun.await("her name", () -> LibraryRun.scrollTo(herLists, "小红") != null);
        LibraryRun.await("her song list", () -> LibraryRun.scrollTo(herLists, "Night Drive") != null);
        LibraryRun.scrollTo(herLists, "小红");
        LibraryRun.touch(hers.findViewById(R.id.login_info_photo));
        LibraryRun.await("no head portrait", () -> ShadowToast.showedToast("该用户还没有上传头像"));
        hers.finish();
        LibraryRun.shown = main;
        main.removeFragment(theirs);

        LibraryRun.touch(LibraryRun.scrollTo(home, "清晨歌单"));
        LibraryRun.await("song list page", () -> LibraryRun.fragment(main, Activity_PlayList.class) != null);
        Activity_PlayList page = LibraryRun.fragment(main, Activity_PlayList.class);
        LibraryRun.await("creator shown", () -> LibraryRun.texts(page.getView()).contains("小明"));

        LibraryRun.touch(page.getView().findViewById(R.id.playlist_userphoto));
        FullActivity full = (FullActivity) LibraryRun.started();
        LibraryRun.shown = full;
        UserInfoFragment user = LibraryRun.fragment(full, UserInfoFragment.class);
        assertNotNull(user);
        RecyclerView lists = LibraryRun.view(user.getView(), RecyclerView.class);
        LibraryRun.await("creator's name", () -> LibraryRun.scrollTo(lists, "小明") != null);
        LibraryRun.await("creator's song list", () -> LibraryRun.scrollTo(lists, "清晨歌单") != null);
        LibraryRun.await("creator's favourite", () -> LibraryRun.scrollTo(lists, "Night Drive") != null);
        full.finish();

        // 我的 → 我的收藏 → 歌单 lists it; 节目 tells that he keeps no show
        LibraryRun.shown = main;
        main.removeFragment(page);
        LibraryRun.touch(LibraryRun.text(main.getWindow().getDecorView(), "我的"));
        LibraryRun.touch(LibraryRun.text(main.getWindow().getDecorView(), "我的收藏"));
        LibraryRun.await("my favourites", () -> LibraryRun.fragment(main, MyCollectFragment.class) != null);
        android.view.View favourites = LibraryRun.fragment(main, MyCollectFragment.class).getView();
        LibraryRun.touch(LibraryRun.text(favourites, "歌单"));
        LibraryRun.await("kept list", () -> LibraryRun.texts(favourites).contains("Night Drive"));
        LibraryRun.touch(LibraryRun.text(favourites, "节目"));
        LibraryRun.await("no shows", () -> LibraryRun.texts(favourites).contains("还没有收藏的节目"));
    }
}
