package com.telmerex.imusic.share;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.fenberen.common.R;
import com.telmerex.imusic.controller.login.AccountRun;
import com.telmerex.iting.musiclib.LibraryRun;
import com.telmerex.imusic.controller.more.systemsettings.SysSettingsActivity;

import com.telmerex.imusic.controller.IMusicMainActivity;
import com.telmerex.imusic.controller.MainScreen;
import com.telmerex.imusic.model.PlayModel;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.NetworkDrawable;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * "recommend to friends" in the settings (from the menu) opens the share screen; it shares
 * through the system's share chooser. A song row's menu 分享 offers the platforms; QQ's SDK tells
 * the app's listener that QQ is missing, and the server counts the share. A Weibo sign-in that
 * answers with an expired token ends the Weibo share.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-hdpi")
public class ShareTest {

    @Test
    public void appIsSharedThroughTheChooserAndAMissingWeChatIsReported() throws Exception {
        IMusicMainActivity main = AccountRun.openMain();
        Activity settings = AccountRun.fromMenu(main, "设置");
        MainScreen.tap(AccountRun.scrolledTo(settings.findViewById(R.id.settings_recommend_friend)));
        Activity share = AccountRun.started();
        assertTrue(share instanceof APPShareActivity);

        MainScreen.tap(share.getWindow().getDecorView(), "微信好友"); // no WeChat on this device
        assertTrue(ShadowToast.showedToast("未安装微信客户端"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

        MainScreen.tap(share.getWindow().getDecorView(), "更多"); // the system's share chooser
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (chooser == null) {
            chooser = shadowOf(share).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).length() > 0);
    }

    @Test
    public void songRowIsSharedToQQAndTheShareIsCounted() throws Exception {
        IMusicMainActivity main = AccountRun.openMain();
        android.view.View ranking = LibraryRun.rankingSongs(main); // 音乐库 → 排行 → 收藏榜
        LibraryRun.touch(LibraryRun.shown(ranking, R.id.imgmore).get(2)); // 晨光 (2001)
        LibraryRun.inDialog("分享");
        LibraryRun.inDialog("QQ空间"); // no QQ on this device
        LibraryRun.await("QQ's answer", () -> ShadowToast.showedToast("QQ is not installed"));
        java.util.List<org.json.JSONObject> shares = AccountRun.server.state().list("shares");
        LibraryRun.await("share counted", () -> !shares.isEmpty());
        assertEquals("qzone", shares.get(0).optString("source"));
        assertEquals(2001, shares.get(0).optLong("resId"));
    }

    @Test
    public void aWeiboShareWhoseTokenHasExpiredEnds() throws Exception {
        PackageInfo weibo = new PackageInfo();
        weibo.packageName = "com.sina.weibo";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weibo);
        IMusicMainActivity main = AccountRun.openMain();
        android.view.View ranking = LibraryRun.rankingSongs(main); // 音乐库 → 排行 → 收藏榜
        LibraryRun.touch(LibraryRun.shown(ranking, R.id.imgmore).get(2)); // 晨光 (2001)
        LibraryRun.inDialog("分享");
        LibraryRun.inDialog("新浪微博");
        LibraryRun.inDialog("分享"); // the text's dialog
        Activity share = AccountRun.started();
        // Weibo signs the user in and answers with a token that has already expired
        Intent toWeibo = shadowOf(share).getNextStartedActivityForResult().intent;
        assertEquals("com.sina.weibo", toWeibo.getComponent().getPackageName());
        shadowOf(share).receiveResult(toWeibo, Activity.RESULT_OK,
                new Intent().putExtra("access_token", "wbtoken").putExtra("uid", "5550001").putExtra("expires_in", "0"));
        AccountRun.waitFor(share::isFinishing);
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSingerNamedWithADollarSignIsPutInTheShareText() {
        PlayModel song = new PlayModel();
        song.musicName = "Tik Tok";
        song.songerName = "Ke$ha";
        assertEquals("我正在用爱听听Ke$ha的《Tik Tok》，一起来听吧！",
                AppUtils.getShareText(RuntimeEnvironment.getApplication(), song));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // a file that is no picture does not decode
    public void aLocalPictureThatDoesNotDecodeIsKept() throws Exception {
        File notAPicture = File.createTempFile("cover", ".jpg");
        Files.write(notAPicture.toPath(), "not a picture".getBytes());
        List<Integer> states = new ArrayList<>();
        NetworkDrawable.getNetworkDrawable(RuntimeEnvironment.getApplication(), notAPicture.getPath(),
                new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        states.add(msg.what);
                    }
                });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(NetworkDrawable.STATE_ERROR), states);
        assertTrue(notAPicture.exists());
    }
}
