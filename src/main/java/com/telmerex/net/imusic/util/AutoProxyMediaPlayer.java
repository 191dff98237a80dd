/*
 * Sends a player's http streams through the local stream proxy. When IMProxyUtil reports that
 * proxying is on, an http path is swapped for the localhost address that IMStreamProxy hands out,
 * and only then is it passed to MediaPlayer. Any other path is passed on as given.
 */
package com.telmerex.net.imusic.util;

import android.media.MediaPlayer;

import com.telmerex.imusic.utils.URLUtils;
import com.telmerex.net.util.IMProxyUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.IOException;

/**
 * 支持自动代理的MediaPlayer
 */
public class AutoProxyMediaPlayer extends MediaPlayer{
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void setDataSource(String path)
            throws IOException, IllegalArgumentException, SecurityException,
            IllegalStateException {
        if (PatchProxy.proxy(new Object[]{path}, this, changeQuickRedirect, false, 21654,
                new Class[]{String.class}, void.class).isSupported) {
            return;
        }
        String actual = path;
        if (IMProxyUtil.getInstance().isUsingProxy()) {
            if (URLUtils.isHttpUrl(actual)) {
                actual = IMStreamProxy.getInstance().getLocalUrl(actual);
            }
        }
        try {
            super.setDataSource(actual);
        } catch (Exception e) {
            e.printStackTrace();
            // Errors from MediaPlayer are printed and then rethrown unchanged, so callers still
            // see them.
            throw e;
        }
    }
    
}
