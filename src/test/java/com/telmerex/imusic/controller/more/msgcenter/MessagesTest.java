package com.telmerex.imusic.controller.more.msgcenter;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.fenberen.common.R;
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
import org.junit.Before;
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

/** J41: the message centre lists the user's notices; opening one marks it read. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    @Before
    public void start() throws Exception {
        AccountRun.authorize();
    }

    private static Activity open(Activity host) {
        Intent intent = shadowOf(host).getNextStartedActivity();
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void messageCentreShowsTheNoticesAndMarksThemRead() throws Exception {
        final boolean[] done = {false};
        LoginUtils.login(Robolectric.buildActivity(Activity.class).setup().get(), "13800000001", "123456", ok -> done[0] = true);
        AccountRun.waitFor(() -> done[0] && UserInfoManager.getInstance().isLogin());
        List<JSONObject> stored = AccountRun.server.state().list("notifies:1001");
        stored.clear();
        stored.add(new JSONObject().put("id", 71).put("kind", 1).put("isRead", 0).put("message", "欢迎使用").put("createdDate", "2026-12-01"));
        stored.add(new JSONObject().put("id", 72).put("kind", 1).put("isRead", 0).put("message", "新歌上架").put("createdDate", "2026-12-02"));

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityFunctionManager.showMsgCenter(host, 2);
        Activity centre = open(host);
        assertTrue(centre instanceof MsgCateActivity);
        ListView list = null;
        for (Fragment f : ((FragmentActivity) centre).getSupportFragmentManager().getFragments()) {
            list = f instanceof MsgCenterFragment ? (ListView) f.getView().findViewById(R.id.more_msg_center_listview) : list;
        }
        ListView notices = list;
        AccountRun.waitFor(() -> SystemMsgManager.getInstance().getUnReadNotifyCount() == 2
                && notices.getAdapter() != null && notices.getAdapter().getCount() >= 2);
        ListAdapter adapter = notices.getAdapter();
        int row = -1;
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof Notification && "新歌上架".equals(((Notification) item).message)) {
                row = i;
            }
        }
        assertTrue(row >= 0);
        adapter.getView(row, null, notices).findViewById(R.id.layout_chat_item).performClick();
        AccountRun.waitFor(() -> stored.get(1).optInt("isRead") == 1);
        assertEquals(0, stored.get(0).optInt("isRead"));
        assertEquals(1, SystemMsgManager.getInstance().getUnReadNotifyCount());
    }
}
