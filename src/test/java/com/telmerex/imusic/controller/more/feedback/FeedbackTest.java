package com.telmerex.imusic.controller.more.feedback;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.fenberen.common.R;
import com.telmerex.imusic.controller.IMusicMainActivity;
import com.telmerex.imusic.controller.MainScreen;
import com.telmerex.imusic.controller.login.AccountRun;
import com.telmerex.imusic.controller.login.LoginUtils;
import com.telmerex.imusic.controller.more.msgcenter.MsgCateActivity;
import com.telmerex.imusic.controller.more.msgcenter.MsgCenterFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import com.telmerex.imusic.service.SystemMsgManager;
import com.telmerex.net.imusic.element.Notification;
import android.widget.ListAdapter;
import android.widget.ListView;
import com.telmerex.imusic.service.ActivityFunctionManager;
import com.telmerex.imusic.service.UserInfoManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Feedback from the menu is sent; an empty one is refused; 我的反馈 lists what was sent. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-hdpi")
public class FeedbackTest {

    @Test
    public void feedbackIsSentAndAnEmptyOneIsRefused() throws Exception {
        IMusicMainActivity main = AccountRun.openMain();
        Activity write = AccountRun.fromMenu(main, "意见反馈");
        List<JSONObject> advises = AccountRun.server.state().list("advises");
        int before = advises.size();

        MainScreen.tap(write.getWindow().getDecorView(), "歌曲问题");
        ((EditText) write.findViewById(R.id.more_feedback_edit)).setText("   ");
        MainScreen.tap(write.findViewById(R.id.more_feedback_edit_submit));
        assertTrue(ShadowToast.showedToast("请填写要提交的意见与建议"));

        ((EditText) write.findViewById(R.id.more_feedback_edit)).setText("歌词和歌曲对不上");
        MainScreen.tap(write.findViewById(R.id.more_feedback_edit_submit));
        AccountRun.waitFor(write::isFinishing);
        assertTrue(ShadowToast.showedToast("意见与建议提交成功"));
        assertEquals(before + 1, advises.size());
        assertEquals("歌词和歌曲对不上", advises.get(before).getString("content"));

        Activity again = AccountRun.fromMenu(main, "意见反馈");
        MainScreen.tap(again.getWindow().getDecorView(), "我的反馈");
        Activity mine = AccountRun.started();
        AccountRun.waitFor(() -> AccountRun.shows(mine, "歌词和歌曲对不上") && AccountRun.shows(mine, "未回复"));
    }
}
