package com.telmerex.imusic.controller.login;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.fenberen.common.R;
import com.telmerex.imusic.controller.IMusicMainActivity;
import com.telmerex.imusic.controller.MainScreen;
import com.telmerex.imusic.controller.base.FullActivity;
import com.telmerex.imusic.controller.homeview.HomeMainRvFragment;
import com.telmerex.imusic.service.UserInfoManager;
import com.telmerex.iting.musiclib.LibraryRun;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** 个人信息 → 注销帐号 by touch: its notice, then the number's four-digit code; a wrong code is refused, the right one closes the account and signs out. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-hdpi")
public class LogOffTest {
    @BeforeClass
    public static void server() throws Exception {
        LibraryRun.startServer();
    }

    @Test
    public void aWrongCodeIsRefusedAndTheRightOneClosesTheAccount() throws Exception {
        IMusicMainActivity main = LibraryRun.main();
        LibraryRun.login(main, "13000000003", "unicom3");
        RecyclerView mine = LibraryRun.view(LibraryRun.fragment(main, HomeMainRvFragment.class).getView(), RecyclerView.class);
        LibraryRun.await("my photo", () -> mine.findViewById(R.id.home_login_photo) != null && mine.findViewById(R.id.home_login_photo).isShown());
        LibraryRun.touch(mine.findViewById(R.id.home_login_photo));
        FullActivity full = (FullActivity) LibraryRun.started();
        LibraryRun.touch(LibraryRun.text(full.getWindow().getDecorView(), "注销帐号"));
        FullActivity off = (FullActivity) LibraryRun.started();
        LibraryRun.shown = off;
        LibraryRun.await("the server's notice", () -> LibraryRun.texts(off).contains("申请注销")
                && LibraryRun.texts(off).stream().anyMatch(t -> t.startsWith("注销后")));
        LibraryRun.touch(LibraryRun.text(off.getWindow().getDecorView(), "申请注销"));
        LibraryRun.touch(LibraryRun.text(off.getWindow().getDecorView(), "获取验证码"));
        AccountRun.server = MainScreen.server();
        String code = AccountRun.smsCode("13000000003");
        EditText codeEdit = off.findViewById(R.id.edit_code);

        codeEdit.setText(code.equals("1234") ? "4321" : "1234");
        ShadowToast.reset();
        LibraryRun.touch(LibraryRun.text(off.getWindow().getDecorView(), "确认注销"));
        LibraryRun.await("refused", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(MainScreen.server().state().userByMobile("13000000003"));
        assertTrue(UserInfoManager.getInstance().isLogin());

        codeEdit.setText(code);
        LibraryRun.touch(LibraryRun.text(off.getWindow().getDecorView(), "确认注销"));
        LibraryRun.await("signed out", () -> "注销成功".equals(ShadowToast.getTextOfLatestToast()) && !UserInfoManager.getInstance().isLogin());
        assertTrue(MainScreen.server().state().userByMobile("13000000003") == null);
        assertTrue(LibraryRun.texts(off).stream().anyMatch(t -> t.startsWith("账号130****0003已注销")));
    }
}
