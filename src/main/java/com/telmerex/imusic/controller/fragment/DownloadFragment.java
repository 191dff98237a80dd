/*
 * Shows the download manager screen as three pager tabs: downloaded songs, downloaded MVs and
 * downloads still in progress. createView inflates the layout and wires the tab strip to a
 * ViewPager in initViews. It then asks DownloadManager for the download list, which arrives
 * through downloadHandler; the handler splits it into three lists and rewrites each tab title with
 * its count. The same reload runs whenever DownloadManager reports a count change through
 * downloadCountListener, which also tells each created child page that implements
 * ILocalFragmentBase to reload. onDestroy unregisters that listener and drops the page cache.
 */
package com.telmerex.imusic.controller.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.telmerex.globalLibrary.util.AppUtil;
import com.telmerex.imusic.controller.base.BaseFragment;
import com.telmerex.imusic.controller.base.ILocalFragmentBase;
import com.telmerex.imusic.model.DownloadInfo;
import com.telmerex.imusic.service.DownloadManager;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.view.PagerSlidingTabStrip;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 下载管理界面
 */
public class DownloadFragment extends BaseFragment {
    /**
     * Each method first passes its call to PatchProxy.proxy with this field and a fixed method
     * number; when the result reports isSupported, that result is used and the body below is
     * skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Argument key read in initViews; when true the pager opens on tab 2, the in-progress list.
     */
    public static final String GO_DOWNLOADING = "go_downloading";
    private View rootView;
    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    /**
     * Pages created so far, keyed by pager position 0 to 2. LocalAdapter.getItem fills it and
     * notifyDataChanged walks it; onDestroy sets it to null.
     */
    private Map<Integer, Fragment> fragmentMap = new HashMap<Integer, Fragment>();
    private DownloadedFragment downloadedFragment;
    private DownloadedMvFragment downloadedMvFragment;
    private DownloadingFragment downloadingFragment;
    /**
     * The three lists below are cleared and refilled on every handler message, so they always hold
     * only the latest load.
     */
    private List<DownloadInfo> audioList = new ArrayList<DownloadInfo>();
    private List<DownloadInfo> mvList = new ArrayList<DownloadInfo>();
    /**
     * The same list object is handed to DownloadingFragment.newInstance when page 2 is first
     * created, and the handler refills it in place on later loads.
     */
    private ArrayList<DownloadInfo> downloadingList = new ArrayList<DownloadInfo>();
    /**
     * Receives the list from DownloadManager.getDownloadList as msg.obj and sorts each entry into
     * one of the three lists by state and URL.
     */
    private Handler downloadHandler = new Handler() {
        public static ChangeQuickRedirect changeQuickRedirect;

        public void handleMessage(Message msg) {
            if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 9313, new Class[]{Message.class}, Void.TYPE).isSupported) {
                return;
            }
            try {
                // If obj is not a List, the cast throws before the lists are cleared, so they keep
                // their old contents and the outer catch only prints the error.
                List<DownloadInfo> dlList = (List<DownloadInfo>) msg.obj;
                mvList.clear();
                audioList.clear();
                downloadingList.clear();
                if (dlList != null && dlList.size() > 0) {
                    for (DownloadInfo fl : dlList) {
                        System.out.println("=====dwonloadurl==============" + fl.visible);
                        // state 3 means the download has finished
                        if (fl.state == 3) {
                            // A finished entry counts as MV when its URL contains .mp4 or .3gp
                            // anywhere, not only at the end. For example, a finished song.mp3 goes
                            // to audioList and a finished clip.3gp goes to mvList.
                            if (fl.downloadUrl.contains(".mp4") || fl.downloadUrl.contains(".3gp")) {
                                mvList.add(fl);
                            } else {
                                audioList.add(fl);
                            }
                        } else {
                            // Any state other than 3 counts as still downloading.
                            downloadingList.add(fl);
                        }
                    }

                    // With entries, the tab shows its count, e.g. MV with subtext (4), and the
                    // page receives the list. With none, -1 removes the subtext and the page's
                    // count is reset instead of passing it an empty list.
                    if (mvList.size() > 0) {
                        setTabTitle(1, mvList.size());
                        if (downloadedMvFragment != null) {
                            downloadedMvFragment.setData(mvList);
                        }
                    } else {
                        setTabTitle(1, -1);
                        try {
                            if (downloadedMvFragment != null)
                                downloadedMvFragment.resetCount();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (audioList.size() > 0) {
                        setTabTitle(0, audioList.size());
                        if (downloadedFragment != null) {
                            downloadedFragment.setData(audioList);
                        }
                    } else {
                        setTabTitle(0, -1);
                        try {
                            if (downloadedFragment != null)
                                downloadedFragment.resetCount();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // The in-progress page gets only a title update here; its data is the shared
                    // downloadingList.
                    if (downloadingList.size() > 0) {
                        setTabTitle(2, downloadingList.size());
                    } else {
                        setTabTitle(2, -1);
                    }
                } else {
                    // On a null or empty list, all three tabs lose their counts and both
                    // downloaded pages reset.
                    setTabTitle(0, -1);
                    setTabTitle(2, -1);
                    setTabTitle(1, -1);

                    try {
                        if (downloadedFragment != null)
                            downloadedFragment.resetCount();
                        if (downloadedMvFragment != null)
                            downloadedMvFragment.resetCount();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                super.handleMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * A change in the download count triggers a full reload of the list and of every created page.
     */
    private DownloadManager.DownLoadCountChangeListener downloadCountListener = new DownloadManager.DownLoadCountChangeListener() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void downloadCountChanged() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9314, new Class[0], Void.TYPE).isSupported) {
                return;
            }
            notifyDataChanged();
        }
    };

    @Override
    public boolean isShowTitleBar() {
        return true;
    }

    @Override
    public void initTitleBar(TitleBar bar) {
        if (PatchProxy.proxy(new Object[]{bar}, this, changeQuickRedirect, false, 9305, new Class[]{TitleBar.class}, Void.TYPE).isSupported) {
            return;
        }
        // Fixed title for the screen, set when the base class builds the title bar.
        bar.setTitle("下载管理");
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 9306, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        if (result.isSupported) {
            return (View) result.result;
        }
        try {
            // On OutOfMemoryError the view is dropped and null is returned, before any listener is
            // registered. Any other exception falls through with rootView possibly null, and
            // initViews then catches its own failure.
            rootView = inflater.inflate(R.layout.home_local_music, null);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
        initViews();
        // Loading the list must come after initViews, because the handler calls setTabTitle,
        // which needs tabStrip.
        loadDownloadList();
        // Registered only after the first load is requested; onDestroy removes it again.
        DownloadManager.getInstance().addDownLoadCountChangeListener(downloadCountListener);

        return rootView;
    }

    private void initViews() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9307, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        try {
            notifyTitleBarChanged();
            // All lookups are inside the try, so a null rootView or a missing id ends up in the
            // catch and leaves tabStrip and viewPager unset.
            tabStrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.home_local_title_indicator);
            viewPager = (ViewPager) rootView.findViewById(R.id.home_local_viewpager);
            ((RelativeLayout) rootView.findViewById(R.id.home_local_nothing)).setVisibility(View.GONE);
            // The child fragment manager makes the three pages belong to this fragment rather than
            // to the activity.
            viewPager.setAdapter(new LocalAdapter(getChildFragmentManager()));
            tabStrip.setViewPager(viewPager);
            Bundle bundle = getArguments();
            if (bundle != null) {
                // getBoolean returns false when the key is absent, so without the argument the
                // pager stays on tab 0.
                boolean goDownloading = bundle.getBoolean(GO_DOWNLOADING);
                if (goDownloading) {
                    viewPager.setCurrentItem(2);
                }
            }


            styleTabStrip(tabStrip);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void styleTabStrip(PagerSlidingTabStrip tabStrip) {
        if (PatchProxy.proxy(new Object[]{tabStrip}, this, changeQuickRedirect, false, 9308, new Class[]{PagerSlidingTabStrip.class}, Void.TYPE).isSupported) {
            return;
        }
        // applyDimension scales by screen density. On a density 2.0 screen, the 1dp underline
        // becomes 2px and the 2dp indicator 4px, while 14sp is scaled by the font scale as well;
        // each result is truncated to int.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        tabStrip.setShouldExpand(true);
        tabStrip.setDividerColor(Color.TRANSPARENT);
        tabStrip.setUnderlineHeight((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 1, dm));
        tabStrip.setIndicatorHeight((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 2, dm));
        tabStrip.setTextSize((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, 14, dm));
        tabStrip.setTabBackground(Color.TRANSPARENT);

        // Only these two app variants get indicator and text colours from the current theme; any
        // other app keeps the strip's default colours.
        if (AppUtil.isITingApp(getActivity())) {
            tabStrip.setIndicatorColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
            tabStrip.setTextColor(SkinManager.getInstance().getColor(R.color.tittle_text_color_normal));
            tabStrip.setSelectedTextColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
        } else if (AppUtil.isIMusicApp(getActivity())) {
            tabStrip.setBackgroundColor(SkinManager.getInstance().getColor(R.color.transparent));
            tabStrip.setIndicatorColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
            tabStrip.setTextColor(SkinManager.getInstance().getColor(R.color.v6_gray_color));
            tabStrip.setSelectedTextColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
        }
    }

    private void loadDownloadList() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9309, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The list is delivered to downloadHandler rather than returned, so tab titles change only
        // once that message is handled.
        DownloadManager.getInstance().getDownloadList(getActivity(), downloadHandler);
    }


    /**
     * 设置tab的title
     */
    public void setTabTitle(int i, int extra) {
        if (PatchProxy.proxy(new Object[]{new Integer(i), new Integer(extra)}, this, changeQuickRedirect, false, 9310, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // An extra of 0 or less gives no subtext, and callers pass -1 for an empty list. For
        // example, setTabTitle(0, 5) shows 单曲 with subtext (5).
        String mvSubText = null;
        if (extra > 0)
            mvSubText = "(" + extra + ")";

        String tag = null;
        // Positions match LocalAdapter and getPageTitle: 0 songs, 1 MV, 2 in progress. Any other i
        // leaves tag null.
        if (i == 0)
            tag = "单曲";
        else if (i == 1)
            tag = "MV";
        else if (i == 2)
            tag = "正在下载";
        // The subtext colour is reapplied on every call, so it follows the current skin.
        tabStrip.setTabSubtextColor(SkinManager.getInstance().getColor(
                R.color.v6_light_gray_color), 16);
        // tabStrip must already be set, so this only works once initViews has succeeded.
        tabStrip.updateTabText(i, tag, mvSubText);
    }

    /**
     * Supplies the three fixed pages, caching each in fragmentMap so repeated getItem calls return
     * the same instance.
     */
    private class LocalAdapter extends FragmentStatePagerAdapter {
        public static ChangeQuickRedirect changeQuickRedirect;

        public LocalAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 9315, new Class[]{Integer.TYPE}, Fragment.class);
            if (result.isSupported) {
                return (Fragment) result.result;
            }
            switch (position) {
                case 0:
                    // FragmentStatePagerAdapter may call getItem again for a position whose page
                    // it destroyed. The map then returns the existing instance, so the fields the
                    // handler feeds keep pointing at the page in use.
                    if (fragmentMap.get(0) == null) {
                        downloadedFragment = new DownloadedFragment();
                        fragmentMap.put(0, downloadedFragment);
                    }
                    break;
                case 1:
                    if (fragmentMap.get(1) == null) {
                        downloadedMvFragment = new DownloadedMvFragment();
                        fragmentMap.put(1, downloadedMvFragment);
                    }
                    break;
                case 2:
                    if (fragmentMap.get(2) == null) {
                        // Unlike the other two pages, this one is built from the shared
                        // downloadingList.
                        downloadingFragment = DownloadingFragment.newInstance(downloadingList);
                        fragmentMap.put(2, downloadingFragment);
                    }
                    break;
            }
            return fragmentMap.get(position);
        }

        @Override
        public int getCount() {
            // The page count is fixed; it must stay in step with the switch cases in getItem and
            // getPageTitle.
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 9316, new Class[]{Integer.TYPE}, CharSequence.class);
            if (result.isSupported) {
                return (CharSequence) result.result;
            }
            switch (position) {
                case 0:
                    return "单曲";
                case 1:
                    return "MV";
                case 2:
                    return "正在下载";
            }
            // Only reached for positions outside 0 to 2.
            return super.getPageTitle(position);
        }
    }

    private void notifyDataChanged() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9311, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Reloading first lets the handler update titles and the downloaded pages. The loop then
        // tells each created page to reload its own data.
        loadDownloadList();


        // Only pages that getItem has already created are in the map, so pages not yet shown are
        // not notified.
        if (fragmentMap != null) {
            for (Integer key : fragmentMap.keySet()) {
                Fragment fg = fragmentMap.get(key);
                if (fg != null && fg instanceof ILocalFragmentBase) {
                    ((ILocalFragmentBase) fg).musicDataChanged();
                }
            }
        }
    }


    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9312, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The listener is removed before super.onDestroy, so no later count change calls back into
        // this fragment.
        if (rootView != null)
            rootView.destroyDrawingCache();
        fragmentMap.clear();
        // Nulling the map is why notifyDataChanged checks fragmentMap for null before walking it.
        fragmentMap = null;
        viewPager = null;
        DownloadManager.getInstance().removeDownLoadCountChangeListener(downloadCountListener);
        super.onDestroy();
    }

}
