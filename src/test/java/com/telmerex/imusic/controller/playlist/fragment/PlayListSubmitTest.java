package com.telmerex.imusic.controller.playlist.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fenberen.common.R;
import com.telmerex.imusic.controller.login.AccountRun;
import com.telmerex.imusic.controller.songForm.SongFormSubmitItem;
import com.telmerex.imusic.service.UserInfoManager;
import com.telmerex.net.NetConfig;
import com.telmerex.net.imusic.element.Picture;
import com.telmerex.net.imusic.element.PlayList;
import com.telmerex.net.imusic.element.ResBase;
import com.telmerex.net.imusic.element.Ring;
import com.telmerex.net.imusic.element.UserInfo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

import server.State;

import static org.junit.Assert.assertEquals;

/**
 * A user's own song list, opened in PlayListSubmitActivity as its page opens it, gets a new
 * title saved on the server and is handed in for review; the 投稿 tab then learns from the server
 * that it was.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayListSubmitTest {

    /** The first view under root that is a TextView with the text, or an EditText when text is null. */
    private static TextView find(View root, String text) {
        if (root instanceof TextView && (text == null ? root instanceof EditText : text.contentEquals(((TextView) root).getText()))) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aNewTitleIsSavedToTheServerAndTheListIsSubmitted() throws Exception {
        AccountRun.authorize();
        // 小明 signed in, with a song list of two songs
        State.Session session = AccountRun.server.state().session(NetConfig.getStringConfig("sessionId", null));
        session.user = AccountRun.server.state().userByMobile("13800000001");
        UserInfo user = new UserInfo();
        user.loginAccountId = 1001L;
        user.userId = 1001L;
        UserInfoManager.getInstance().setUserInfo(user);
        JSONObject own = new JSONObject().put("resId", 34001).put("resType", 34).put("creatorAccount", 1001)
                .put("resName", "我的歌单").put("resDesc", "").put("tags", "").put("songs", new JSONArray().put(2001).put(2002));
        AccountRun.server.state().list("userPlaylists").add(own);

        PlayList playList = new PlayList();
        playList.resId = 34001;
        playList.resName = "我的歌单";
        // what a submission needs besides the title: its page counts 15 songs, a description, tags, a cover
        playList.childrenCount = 15;
        playList.resDesc = "清晨醒来时最爱听的十五首轻快又明亮的华语流行歌曲";
        playList.tags = "华语,清新";
        File cover = new File(RuntimeEnvironment.getApplication().getFilesDir(), "cover.png");
        try (FileOutputStream out = new FileOutputStream(cover)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Picture picture = new Picture();
        picture.setImagePath(cover.getPath());
        playList.picture = new ArrayList<>(Collections.singletonList(picture));
        playList.childrens = new ArrayList<>();
        for (long id : new long[]{2001, 2002}) {
            Ring song = new Ring();
            song.resId = id;
            song.resType = ResBase.RES_TYPE_RING_VOICE;
            playList.childrens.add(song);
        }
        Intent open = new Intent(RuntimeEnvironment.getApplication(), PlayListSubmitActivity.class)
                .putExtra("PlayList", playList.toJSON(null).toString());
        PlayListSubmitActivity submit = Robolectric.buildActivity(PlayListSubmitActivity.class, open).setup().get();
        assertEquals("我的歌单", ((TextView) submit.findViewById(R.id.playlist_info_title)).getText().toString());
        // the 投稿 tab's row of that list, bound before it was handed in
        SongFormSubmitItem row = new SongFormSubmitItem(submit);
        playList.resName = "午后常听的歌";
        picture.bigImage = cover.getPath();
        row.SetData(playList, 0);

        submit.findViewById(R.id.playlist_info_title_icon).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View content = dialog.getWindow().getDecorView();
        find(content, null).setText("午后常听的歌");
        find(content, "确定").performClick();
        AccountRun.waitFor(() -> "午后常听的歌".equals(own.optString("resName")));
        assertEquals(2, own.getJSONArray("songs").length());
        assertEquals("午后常听的歌", ((TextView) submit.findViewById(R.id.playlist_info_title)).getText().toString());

        // the title bar's 投稿 hands it in; on the server's answer the screen closes
        ((View) find(submit.getWindow().getDecorView(), "投稿").getParent()).performClick();
        AccountRun.waitFor(() -> own.optBoolean("submitBefore"));
        AccountRun.waitFor(submit::isFinishing);

        // the row's 投稿 asks the server whether the list was handed in, and is told it was
        row.findViewById(R.id.singing_tv).performClick();
        AccountRun.waitFor(() -> ShadowToast.showedToast("您已投稿过该歌单！"));
    }
}
