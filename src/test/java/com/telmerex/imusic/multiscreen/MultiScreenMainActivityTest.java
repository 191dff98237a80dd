package com.telmerex.imusic.multiscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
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

/** The multi-screen page binds the set-top box (device stand-in) from a scanned code; a wrong code is refused. */
@RunWith(RobolectricTestRunner.class)
public class MultiScreenMainActivityTest {

    private org.robolectric.android.controller.ActivityController<MultiScreenMainActivity> screen;

    private MultiScreenMainActivity open() throws Exception {
        AccountRun.authorize();
        screen = Robolectric.buildActivity(MultiScreenMainActivity.class).setup();
        AccountRun.settle();
        return screen.get();
    }

    /** Leaving the page ends the SDK session (mihuaFinish), as the app does. */
    @org.junit.After
    public void close() throws Exception {
        CtrlPointSDK.mihuaUnbind();
        screen.pause().stop().destroy();
        AccountRun.settle();
    }

    /** Binds box7 (province gd) by its scanned code and waits for the MV tab's list. */
    private android.widget.ListView bindAndListMvs(MultiScreenMainActivity page) throws Exception {
        shadowOf(page).callOnActivityResult(MultiScreenMainActivity.SCRAN_QR_ZXING, Activity.RESULT_OK,
                new Intent().putExtra("result", "userid=u100&stbId=box7&provice=gd"));
        AccountRun.waitFor(() -> ShadowToast.showedToast("绑定设备成功"));
        // the page asks the box's status after the bind; an MV is sent only once it knows the box is online
        AccountRun.waitFor(() -> Boolean.TRUE.equals(org.robolectric.util.ReflectionHelpers.getField(page, "stbOnline")));
        assertEquals(CtrlPointSDK.STATUS_BOUND, CtrlPointSDK.mihuaGetStbStatus());
        assertEquals("gd", CtrlPointSDK.mihuaGetProvince(page));

        java.util.List<android.support.v4.app.Fragment> fragments = new java.util.ArrayList<>(page.getSupportFragmentManager().getFragments());
        for (int i = 0; i < fragments.size(); i++) {
            if (fragments.get(i) instanceof MultiScreenMVFragment) {
                mvs = (MultiScreenMVFragment) fragments.get(i);
            }
            fragments.addAll(fragments.get(i).getChildFragmentManager().getFragments());
        }
        android.widget.ListView list = (android.widget.ListView) mvs.getView().findViewById(com.fenberen.iting.R.id.lv_mv);
        // the list's footer (load more) counts in its adapter: wait for the MVs themselves
        AccountRun.waitFor(() -> mvRows(list) > 0);
        return list;
    }

    private MultiScreenMVFragment mvs;

    @Test
    public void codeWithoutBoxIsRefusedThenScannedCodeBindsTheBoxAnMvPlaysOnItAndAnotherBillboardIsChosen() throws Exception {
        MultiScreenMainActivity page = open();
        // a code that names no box is refused
        shadowOf(page).callOnActivityResult(MultiScreenMainActivity.SCRAN_QR_ZXING, Activity.RESULT_OK,
                new Intent().putExtra("result", "userid=u100&provice=gd"));
        assertEquals("请您扫描正确的二维码。", ShadowToast.getTextOfLatestToast());
        assertNotEquals(CtrlPointSDK.STATUS_BOUND, CtrlPointSDK.mihuaGetStbStatus());
        // the MV tab lists the province's billboard; a tap plays the MV on the box
        android.widget.ListView list = bindAndListMvs(page);
        list.performItemClick(null, 0, 0);
        AccountRun.waitFor(() -> MultiScreenPlayManager.getInstance().getPlayResBase() != null);
        assertEquals("sp201", MultiScreenPlayManager.getInstance().getPlayResBase().screenProjectionId);

        // the category screen picks the province's other MV billboard
        mvs.getView().findViewById(com.fenberen.iting.R.id.tv_category_choose).performClick();
        Intent choose = shadowOf(page).getNextStartedActivity();
        assertEquals(MultiScreenMVCategoryActivity.class.getName(), choose.getComponent().getClassName());
        MultiScreenMVCategoryActivity categories = Robolectric.buildActivity(MultiScreenMVCategoryActivity.class, choose).setup().get();
        android.view.ViewGroup rows = (android.view.ViewGroup) categories.findViewById(com.fenberen.iting.R.id.layout_category_container);
        assertEquals(java.util.Arrays.asList("热门MV", "新片MV"), texts(rows));
        // the rows hold the items two by two: the second item of the first row
        ((android.view.ViewGroup) rows.getChildAt(0)).getChildAt(1).performClick();
        assertTrue(categories.isFinishing());
        shadowOf(page).receiveResult(choose, shadowOf(categories).getResultCode(), shadowOf(categories).getResultIntent());
        // the list now holds the new billboard's MV
        AccountRun.waitFor(() -> mvRows(list) == 1 && texts(list.getAdapter().getView(0, null, list)).contains("晨光现场"));
    }

    private static int mvRows(android.widget.ListView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static java.util.List<String> texts(android.view.View view) {
        java.util.List<String> texts = new java.util.ArrayList<>();
        if (view instanceof android.widget.TextView) {
            texts.add(((android.widget.TextView) view).getText().toString());
        }
        for (int c = 0; view instanceof android.view.ViewGroup && c < ((android.view.ViewGroup) view).getChildCount(); c++) {
            texts.addAll(texts(((android.view.ViewGroup) view).getChildAt(c)));
        }
        return texts;
    }
}
