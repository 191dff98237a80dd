package com.telmerex.imusic.ximalaya;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telmerex.imusic.controller.login.AccountRun;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.httputil.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** J35: the Ximalaya category screen lists the categories from the open platform (stub server). */
@RunWith(RobolectricTestRunner.class)
public class XimalayaCategoryActivityTest {

    @Test
    public void categoriesAreListed() throws Exception {
        AccountRun.server();
        Config.baseUrl = AccountRun.server.baseUrl();
        CommonRequest.getInstanse().init(RuntimeEnvironment.getApplication(), "secret");
        XimalayaCategoryActivity activity = Robolectric.buildActivity(XimalayaCategoryActivity.class).setup().get();
        List<String> texts = new ArrayList<>();
        AccountRun.waitFor(() -> {
            texts.clear();
            texts.addAll(shownTexts(activity.getWindow().getDecorView()));
            return texts.contains("有声书");
        });
        assertTrue(texts.toString(), texts.contains("资讯") && texts.contains("音乐"));
    }

    static List<String> shownTexts(View root) {
        List<View> views = new ArrayList<>();
        List<String> texts = new ArrayList<>();
        views.add(root);
        for (int i = 0; i < views.size(); i++) {
            View v = views.get(i);
            if (v instanceof ViewGroup) {
                for (int c = 0; c < ((ViewGroup) v).getChildCount(); c++) {
                    views.add(((ViewGroup) v).getChildAt(c));
                }
            } else if (v instanceof TextView && v.isShown()) {
                texts.add(((TextView) v).getText().toString());
            }
        }
        return texts;
    }
}
