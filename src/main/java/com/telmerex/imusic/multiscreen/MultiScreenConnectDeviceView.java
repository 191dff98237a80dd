/*
 * Compound view that inflates its own layout into this LinearLayout and shows a theme-tinted scan
 * entry. It hides the help icon when no help URL is configured. Clicks go to the two children
 * rather than to the container, and the caller tells them apart by view id.
 */
package com.telmerex.imusic.multiscreen;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.net.NetConfig;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class MultiScreenConnectDeviceView extends LinearLayout {
    public static ChangeQuickRedirect changeQuickRedirect;
    private Context context = null;

    public MultiScreenConnectDeviceView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        if (!PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 16358, new Class[]{Context.class}, Void.TYPE).isSupported) {
            this.context = context;
            inflate(this.context, R.layout.multi_screen_connect_device_view, this);
            TextView textView = (TextView) findViewById(R.id.tv_scan_qrcode);
            Drawable drawable = SkinManager.getInstance().getDrawable(R.drawable.multi_screen_device_add);
            // The add icon is tinted with the theme's primary colour and given bounds, which
            // setCompoundDrawables needs in order to draw it left of the text.
            drawable.setColorFilter(new PorterDuffColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes(), PorterDuff.Mode.SRC_ATOP));
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            textView.setCompoundDrawables(drawable, null, null, null);

            // A missing airSharingHelpUrl falls back to the empty default, so the help icon is
            // hidden both when the key is absent and when its value is empty.
            if (TextUtils.isEmpty(NetConfig.getStringConfig("airSharingHelpUrl", ""))) {
                findViewById(R.id.iv_help).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Overrides the View method so one listener serves both the scan text and the help icon; the
     * container itself gets no listener.
     */
    public void setOnClickListener(View.OnClickListener onClickListener) {
        if (!PatchProxy.proxy(new Object[]{onClickListener}, this, changeQuickRedirect, false, 16359, new Class[]{View.OnClickListener.class}, Void.TYPE).isSupported) {
            findViewById(R.id.tv_scan_qrcode).setOnClickListener(onClickListener);
            findViewById(R.id.iv_help).setOnClickListener(onClickListener);
        }
    }
}
