/*
 * Hosts a banner carousel inside the item's root layout and lets it auto-scroll only while the
 * item is attached to the window. bindData replaces any earlier carousel with a new Ctrl_Myad
 * built from the bean's banner list. The attach and detach callbacks switch auto-scroll on and off
 * for whichever carousel is current.
 */
package com.telmerex.iting.musiclib.music.viewholder;

import android.view.View;
import android.widget.LinearLayout;

import com.telmerex.iting.musiclib.Ctrl_Myad;
import com.telmerex.iting.musiclib.music.IMusicDataViewModel;
import com.telmerex.iting.musiclib.music.model.MusicBannerBean;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class MusicBannerViewHolder extends MusicBaseViewHolder {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Set only when the root view is a LinearLayout; otherwise bindData builds nothing.
     */
    private LinearLayout bannerLayout;

    private Ctrl_Myad bannerAd;

    public MusicBannerViewHolder(View view){
        super(view);
    }

    @Override
    public void initView(View v) {
        if(v instanceof LinearLayout){
            bannerLayout = (LinearLayout)v;
        }
    }

    @Override
    public void bindData(IMusicDataViewModel mdvm) {
        if (PatchProxy.proxy(new Object[]{mdvm}, this, changeQuickRedirect, false, 20763, new Class[]{IMusicDataViewModel.class}, Void.TYPE).isSupported)
            return;
        if(mdvm instanceof MusicBannerBean){
            MusicBannerBean bean = (MusicBannerBean)mdvm;
            if(bannerLayout != null){
                // The previous carousel is removed first, so binding a new bean leaves one banner
                // rather than a stack.
                bannerLayout.removeAllViews();
                bannerAd = new Ctrl_Myad(bannerLayout.getContext(),bean.bannerList,"200_banner");
                bannerLayout.addView(bannerAd);
            }
        }
    }

    @Override
    public void onViewAttachedToWindow() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20764, new Class[0], Void.TYPE).isSupported)
            return;
        super.onViewAttachedToWindow();
        // Null until the first bind with a banner layout, so an attach before that does nothing.
        if(bannerAd != null){
            bannerAd.setAutoScroll(true);
        }
    }

    @Override
    public void onViewDetachedFromWindow() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20765, new Class[0], Void.TYPE).isSupported)
            return;
        super.onViewDetachedFromWindow();
        if(bannerAd != null){
            bannerAd.setAutoScroll(false);
        }
    }
}
