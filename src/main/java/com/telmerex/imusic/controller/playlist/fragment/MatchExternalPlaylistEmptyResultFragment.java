/*
 * Shows a fixed screen for when matching an external playlist found no songs: the title bar gets
 * the import title, and the layout's message text is tinted with the skin's gray.
 */
package com.telmerex.imusic.controller.playlist.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telmerex.imusic.controller.base.BaseFragment;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.telmerex.imusic.view.titleBar.TitleBarImpl;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class MatchExternalPlaylistEmptyResultFragment extends BaseFragment {

    /**
     * Robust patch hook; a supported patch replaces the body of the method that checks it.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 标题栏
     */
    private TitleBarImpl titleBar = null;
    private View rootView = null;

    @Override
    public boolean isShowTitleBar() {
        return true;
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        if (PatchProxy.proxy(new Object[]{titleBar}, this, changeQuickRedirect, false, 11802, new Class[]{TitleBar.class}, Void.TYPE).isSupported) {
            return;
        }
        this.titleBar = (TitleBarImpl) titleBar;

        titleBar.setTitle("导入外部歌单");
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 11803, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        if (proxyResult.isSupported) {
            return (View) proxyResult.result;
        }
        // Inflated without a parent, so the root element's layout parameters are not resolved
        // against any container.
        rootView = inflater.inflate(R.layout.frament_match_extenel_playlist_empty_result, null);

        ((TextView) rootView.findViewById(R.id.empty_result_text)).setTextColor(SkinManager.getInstance().getColor(R.color.v6_gray_color));
        return rootView;
    }
}
