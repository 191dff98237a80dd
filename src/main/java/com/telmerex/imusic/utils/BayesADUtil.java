/*
 * Creates Bayes SDK splash and banner ad objects for three placements: loading, comment and
 * search. Each factory picks one of two credential sets, AITING or IMUSIC, depending on whether
 * AppUtil.isITingApp returns true for the given context. Every method first defers to the
 * hot-patch redirect. Otherwise it constructs a new SDK object on each call, and nothing is
 * cached.
 */
package com.telmerex.imusic.utils;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvaro.sdk.BayesBanner;
import com.obvaro.sdk.BayesSplash;
import com.telmerex.globalLibrary.util.AppUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class BayesADUtil {
    /**
     * Each ad-spot ID belongs to one placement, while the media ID and key are shared by all three
     * placements of the same set.
     */
    public static final String AITING_ADSPOT_ID_COMMENT = "YOUR_AITING_ADSPOT_ID_COMMENT";
    public static final String AITING_ADSPOT_ID_LOADING = "YOUR_AITING_ADSPOT_ID_LOADING";
    public static final String AITING_ADSPOT_ID_SEARCH = "YOUR_AITING_ADSPOT_ID_SEARCH";
    public static final String AITING_MEDIA_ID = "YOUR_AITING_MEDIA_ID";

    public static final String AITING_MEDIA_KEY = "YOUR_AITING_MEDIA_KEY";
    public static final String IMUSIC_ADSPOT_ID_COMMENT = "YOUR_IMUSIC_ADSPOT_ID_COMMENT";
    public static final String IMUSIC_ADSPOT_ID_LOADING = "YOUR_IMUSIC_ADSPOT_ID_LOADING";
    public static final String IMUSIC_ADSPOT_ID_SEARCH = "YOUR_IMUSIC_ADSPOT_ID_SEARCH";
    public static final String IMUSIC_MEDIA_ID = "YOUR_IMUSIC_MEDIA_ID";

    public static final String IMUSIC_MEDIA_KEY = "YOUR_IMUSIC_MEDIA_KEY";
    /**
     * This redirect is passed to every PatchProxy.proxy call in the class, and each method runs
     * its own body whenever the proxy reports the call as unsupported.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * The container and text view are passed straight to the splash constructor, which takes the
     * LOADING spot ID.
     */
    public BayesSplash creatBayesSplash(Context context, ViewGroup ll, TextView textView) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, ll, textView}, this, changeQuickRedirect, false, 18502, new Class[]{Context.class, ViewGroup.class, TextView.class}, BayesSplash.class);
        if (proxyResult.isSupported) {
            return (BayesSplash) proxyResult.result;
        }
        // Whenever isITingApp is false, the IMUSIC credentials are used.
        return AppUtil.isITingApp(context) ? new BayesSplash(context, AITING_ADSPOT_ID_LOADING, AITING_MEDIA_ID, AITING_MEDIA_KEY, ll, textView) : new BayesSplash(context, IMUSIC_ADSPOT_ID_LOADING, IMUSIC_MEDIA_ID, IMUSIC_MEDIA_KEY, ll, textView);
    }

    /**
     * This uses the same credential selection as the splash but with the COMMENT spot, and no
     * views are handed to the banner.
     */
    public BayesBanner createCommentBayesBanner(Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 18503, new Class[]{Context.class}, BayesBanner.class);
        if (proxyResult.isSupported) {
            return (BayesBanner) proxyResult.result;
        }
        return AppUtil.isITingApp(context) ? new BayesBanner(context, AITING_ADSPOT_ID_COMMENT, AITING_MEDIA_ID, AITING_MEDIA_KEY) : new BayesBanner(context, IMUSIC_ADSPOT_ID_COMMENT, IMUSIC_MEDIA_ID, IMUSIC_MEDIA_KEY);
    }

    /**
     * This differs from the comment banner only in using the SEARCH spot ID.
     */
    public BayesBanner createSearchBayesBanner(Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 18504, new Class[]{Context.class}, BayesBanner.class);
        if (proxyResult.isSupported) {
            return (BayesBanner) proxyResult.result;
        }
        return AppUtil.isITingApp(context) ? new BayesBanner(context, AITING_ADSPOT_ID_SEARCH, AITING_MEDIA_ID, AITING_MEDIA_KEY) : new BayesBanner(context, IMUSIC_ADSPOT_ID_SEARCH, IMUSIC_MEDIA_ID, IMUSIC_MEDIA_KEY);
    }
}
