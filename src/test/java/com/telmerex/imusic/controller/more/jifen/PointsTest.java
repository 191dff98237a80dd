package com.telmerex.imusic.controller.more.jifen;

import android.app.Activity;

import com.telmerex.imusic.controller.IMusicMainActivity;
import com.telmerex.imusic.controller.MainScreen;
import com.telmerex.imusic.controller.login.AccountRun;
import com.telmerex.imusic.controller.login.LoginUtils;
import com.telmerex.imusic.service.UserInfoManager;
import com.telmerex.imusic.share.APPShareActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 我的积分 from the menu lists the user's score tasks, signs in once a day and shares the invitation to friends. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class PointsTest {

    @Test
    public void scoreTasksAreListedAndTheDailySignInAddsItsPoints() throws Exception {
        IMusicMainActivity main = AccountRun.openMain();
        final boolean[] done = {false};
        LoginUtils.login(main, "13800000001", "123456", ok -> done[0] = true);
        AccountRun.waitFor(() -> done[0] && UserInfoManager.getInstance().isLogin());

        Activity points = AccountRun.fromMenu(main, "我的积分");
        // registered (20); the profile lacks a birthday and the user is no member: those stay undone
        AccountRun.waitFor(() -> AccountRun.shows(points, "每日签到") && AccountRun.shows(points, "我的积分：20"));
        assertTrue(AccountRun.shows(points, "去完善"));
        MainScreen.tap(points.getWindow().getDecorView(), "签到");
        AccountRun.waitFor(() -> AccountRun.shows(points, "我的积分：25") && AccountRun.shows(points, "首次注册"));
        assertFalse(AccountRun.shows(points, "签到"));

        // 邀请好友's 立即邀请: the share screen opens with the server's invitation, whose page it serves
        MainScreen.tap(points.getWindow().getDecorView(), "立即邀请");
        AccountRun.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Activity share = AccountRun.started();
        assertTrue(share instanceof APPShareActivity);
        assertTrue(AccountRun.shows(share, "邀请好友一起听歌"));
        assertTrue(AccountRun.shows(share, "微信好友"));
        java.net.HttpURLConnection page = (java.net.HttpURLConnection) new java.net.URL(share.getIntent().getStringExtra("webUrl")).openConnection();
        assertEquals(200, page.getResponseCode());
        assertTrue(share.getIntent().getStringExtra("webUrl").endsWith("/invite/1001"));
    }
}
