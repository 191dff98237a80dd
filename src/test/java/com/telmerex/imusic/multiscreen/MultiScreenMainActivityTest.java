package com.telmerex.imusic.multiscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.ctc.mihua.itv.CtrlPointSDK;
import com.telmerex.imusic.controller.login.AccountRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J34: the multi-screen page binds the set-top box (device stand-in) from a scanned code; a wrong code is refused. */
@RunWith(RobolectricTestRunner.class)
public class MultiScreenMainActivityTest {

    private static MultiScreenMainActivity open() throws Exception {
        AccountRun.authorize();
        MultiScreenMainActivity page = Robolectric.buildActivity(MultiScreenMainActivity.class).setup().get();
        AccountRun.settle();
        return page;
    }

    @Test
    public void scannedCodeBindsTheBoxThenAnMvPlaysOnIt() throws Exception {
        MultiScreenMainActivity page = open();
        shadowOf(page).callOnActivityResult(MultiScreenMainActivity.SCRAN_QR_ZXING, Activity.RESULT_OK,
                new Intent().putExtra("result", "userid=u100&stbId=box7&provice=gd"));
        AccountRun.waitFor(() -> ShadowToast.showedToast("绑定设备成功"));
        assertEquals(CtrlPointSDK.STATUS_BOUND, CtrlPointSDK.mihuaGetStbStatus());
        assertEquals("gd", CtrlPointSDK.mihuaGetProvince(page));

        // the MV tab lists the province's billboard; a tap plays the MV on the box
        MultiScreenMVFragment mvs = null;
        for (android.support.v4.app.Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f instanceof MultiScreenMVFragment) {
                mvs = (MultiScreenMVFragment) f;
            }
        }
        android.widget.ListView list = (android.widget.ListView) mvs.getView().findViewById(com.fenberen.iting.R.id.lv_mv);
        AccountRun.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        list.performItemClick(null, 0, 0);
        AccountRun.waitFor(() -> MultiScreenPlayManager.getInstance().getPlayResBase() != null);
        assertEquals("sp201", MultiScreenPlayManager.getInstance().getPlayResBase().screenProjectionId);
        CtrlPointSDK.mihuaUnbind();
    }

    @Test
    public void codeWithoutBoxIsRefused() throws Exception {
        MultiScreenMainActivity page = open();
        shadowOf(page).callOnActivityResult(MultiScreenMainActivity.SCRAN_QR_ZXING, Activity.RESULT_OK,
                new Intent().putExtra("result", "userid=u100&provice=gd"));
        assertEquals("请您扫描正确的二维码。", ShadowToast.getTextOfLatestToast());
        assertNotEquals(CtrlPointSDK.STATUS_BOUND, CtrlPointSDK.mihuaGetStbStatus());
    }
}
