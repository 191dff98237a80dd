package com.telmerex.imusic.controller.playlist.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fenberen.common.R;
import com.telmerex.imusic.controller.login.AccountRun;
import com.telmerex.imusic.service.UserInfoManager;
import com.telmerex.net.NetConfig;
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

import java.util.ArrayList;

import server.State;

import static org.junit.Assert.assertEquals;

/** J7: a user's own song list, opened in PlayListSubmitActivity as its page opens it, gets a new title saved on the server. */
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
    public void aNewTitleIsSavedToTheServer() throws Exception {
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

        submit.findViewById(R.id.playlist_info_title_icon).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View content = dialog.getWindow().getDecorView();
        find(content, null).setText("午后的歌");
        find(content, "确定").performClick();
        AccountRun.waitFor(() -> "午后的歌".equals(own.optString("resName")));
        assertEquals(2, own.getJSONArray("songs").length());
        assertEquals("午后的歌", ((TextView) submit.findViewById(R.id.playlist_info_title)).getText().toString());
    }
}
