/*
 * Shows a static screen explaining the free data package: onCreate inflates the more_free_data
 * layout and calls ViewUtil.avoidScreenshot, and the title bar hooks give it a visible bar titled
 * 流量免费说明.
 */
package com.telmerex.imusic.controller.more;

import android.os.Bundle;

import com.telmerex.imusic.controller.base.BaseActivity;
import com.telmerex.imusic.utils.ViewUtil;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * 流量包说明
 */

public class MoreFreeDataActivity extends BaseActivity {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // When a Robust patch handles this method, PatchProxy runs it and the original body is
        // skipped.
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 10754, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_free_data);
        ViewUtil.avoidScreenshot(this);
    }
    public void initTitleBar(TitleBar titleBar) {
        if (PatchProxy.proxy(new Object[]{titleBar}, this, changeQuickRedirect, false, 10755, new Class[]{TitleBar.class}, Void.TYPE).isSupported) {
            return;
        }
        titleBar.setTitle("流量免费说明");
    }
    public boolean isShowTitleBar() {
        return true;
    }
}
