package com.telmerex.imusic.o2ting;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telmerex.imusic.controller.login.AccountRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The audio-book category page shows the reader groups 1 to 4 with their tag groups (others are left out). */
@RunWith(RobolectricTestRunner.class)
public class O2tingCategoryActivityTest {

    @Test
    public void readerGroupsAndTheirTagGroupsAreShown() throws Exception {
        AccountRun.authorize();
        O2tingCategoryActivity page = Robolectric.buildActivity(O2tingCategoryActivity.class).setup().get();
        List<String> texts = new ArrayList<>();
        AccountRun.waitFor(() -> {
            texts.clear();
            collect(page.getWindow().getDecorView(), texts);
            return texts.contains("玄幻");
        });
        assertTrue(texts.toString(), texts.contains("男生") && texts.contains("历史") && texts.contains("女生") && texts.contains("言情"));
        assertFalse(texts.toString(), texts.contains("内部") || texts.contains("测试"));
    }

    private static void collect(View v, List<String> texts) {
        if (v instanceof TextView && v.isShown()) {
            texts.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), texts);
            }
        }
    }
}
