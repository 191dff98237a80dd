/*
 * Shows a themed screen with one button that either opens ItingCarRadioActivity or asks the
 * default Bluetooth adapter to turn on, depending on whether Bluetooth is already enabled.
 * onCreate sets the layout, stores the activity as the context the click handler uses, and then
 * styles and wires the button. The adapter is fetched when the activity object is constructed,
 * before onCreate runs. Every method here, the click listener included, first lets PatchProxy
 * decide whether a replacement handles the call.
 */
package com.telmerex.imusic.itingcar;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.telmerex.imusic.controller.base.ProgressBaseActivity;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class ItingCarMainActivity extends ProgressBaseActivity {
    public static ChangeQuickRedirect changeQuickRedirect;
    private Button carSetButton;
    private Context context;
    /**
     * The click handler reads this adapter both to test isEnabled and to call enable.
     */
    private BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

    public void initTitleBar(TitleBar titleBar) {
        if (PatchProxy.proxy(new Object[]{titleBar}, this, changeQuickRedirect, false, 14544, new Class[]{TitleBar.class}, Void.TYPE).isSupported) {
            return;
        }
        titleBar.setTitle("爱听咖");
    }

    /**
     * This screen always asks for a title bar, whose text initTitleBar sets.
     */
    public boolean isShowTitleBar() {
        return true;
    }

    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 14545, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.itingcar_main_activity);
        // The click listener starts the radio screen through this field, so it is assigned before
        // the button is wired.
        this.context = this;
        initCarSetButton();
    }

    private void initCarSetButton() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14546, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        this.carSetButton = (Button) findViewById(R.id.buttonCarSet);
        // The normal and pressed backgrounds both take the theme's primary colour with the same
        // 5.0f value: the plain shade for the resting state, the dark shade for the pressed state.
        GradientDrawable gdNormal = SkinManager.getInstance().getDrawable(0, Colorful.getThemeDelegate().getPrimaryColor().getColorRes(), 5.0f);
        GradientDrawable gdPressed = SkinManager.getInstance().getDrawable(0, Colorful.getThemeDelegate().getPrimaryColor().getDarkColorRes(), 5.0f);
        // The selector switches between the two drawables as the button's pressed state changes.
        StateListDrawable selector = SkinManager.getInstance().getSelector(gdNormal, gdPressed);
        this.carSetButton.setBackgroundDrawable(selector);
        this.carSetButton.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 14547, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                // open the radio screen once bluetooth is on, otherwise switch it on
                if (ItingCarMainActivity.this.bluetoothAdapter.isEnabled()) {
                    ItingCarMainActivity.this.context.startActivity(new Intent(ItingCarMainActivity.this.context, ItingCarRadioActivity.class));
                } else {
                    // This click only requests the switch and does not open the radio screen, so
                    // the user must tap again once Bluetooth is on.
                    ItingCarMainActivity.this.bluetoothAdapter.enable();
                }
            }
        });
    }
}
