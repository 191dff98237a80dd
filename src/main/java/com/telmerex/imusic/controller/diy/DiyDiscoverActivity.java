/*
 * Hosts the DIY discover screen: a four-page ViewPager (hot, new, weekly ranking, talent) under a
 * sliding tab strip, with a title bar whose search area opens the search screen. onCreate builds
 * the views, attaches the adapter, registers itself as DIYMainActivity's discover callback, asks
 * the server for tab titles and subscribes to DiyCommentUpEvent. The adapter creates each page
 * lazily and caches it in mainViewMaps. The hot, new and ranking pages are also held in fields, so
 * pauseAll, the event handlers and the shared progress overlay can reach them. Playback on those
 * pages is stopped on pause, on destroy, on every tab change and when the main activity asks.
 */
package com.telmerex.imusic.controller.diy;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telmerex.imusic.controller.diy.search.DIYSearchResultActivity;
import com.telmerex.imusic.controller.diy.tools.DiyCommentUpEvent;
import com.telmerex.imusic.controller.diy.view.DIYStyleUtil;
import com.telmerex.imusic.view.PagerSlidingTabStrip;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdDiyListName;
import com.fenberen.imusicdiy.R;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.SoftReference;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DiyDiscoverActivity extends DiyBaseFragmentActivity implements View.OnClickListener, DIYMainActivity.MediaControllCallBack {


    private ViewPager main_viewpager;
    /**
     * Page views keyed by position 0–3. A missing key or a cleared reference makes instantiateItem
     * build the page again; otherwise the same view object is reused across adapter resets.
     */
    private HashMap<Integer, SoftReference<View>> mainViewMaps = new HashMap<Integer, SoftReference<View>>();
    /**
     * These positions double as switch keys in the adapter, in tab logging and in comment-event
     * routing, so they must stay 0–3 in tab order.
     */
    private static final int PAGE_HOT = 0;
    private static final int PAGE_NEW = 1;
    private static final int PAGE_RANK = 2;
    private static final int PAGE_TALENT = 3;

    private LinearLayout lintitle;
    private ImageView back_icon;

    //主界面（最热、最新、周榜、达人榜）的Title
    private PagerSlidingTabStrip titleIndicator;
    /**
     * Default tab titles, read by getPageTitle; getCatalog may replace all four with names from
     * the server.
     */
    private String tab1 = "热门";
    private String tab2 = "最新";
    private String tab3 = "周榜";
    private String tab4 = "达人榜";

    /**
     * Shared loading overlay that the pages drive through ProgressImpl; progressBar is the spinner
     * inside it and progressTxt its message.
     */
    private View progress;
    private TextView progressTxt;
    private ProgressBar progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, otherwise the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.diy_discover_act);
        //自定义标题栏
        initView();
        initEvents();
        // Static hook that lets DIYMainActivity call stopAllMedia or finishAllMedia here; it is
        // cleared in onDestroy.
        DIYMainActivity.discoverImpl = this;
        // Runs after initEvents, so the adapter and tab strip already exist when the response
        // replaces them.
        getCatalog();
        EventBus.getDefault().register(this);
    }

    /**
     * Main-thread half of comment handling: any non-null event reloads the hot, new and ranking
     * lists, whichever tab is showing. onEventBackgroundThread receives the same event as well.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DiyCommentUpEvent ringEvent) {
        if (ringEvent == null) {
            return;
        }
        if (hotView != null) {
            hotView.onRefresh();
        }
        if (newView != null) {
            newView.onRefresh();
        }
        if (mLib_DiyRanking != null) {
            mLib_DiyRanking.onRefresh();
        }
    }

    private void getCatalog() {
        CmdDiyListName cmd = new CmdDiyListName();
        NetworkManager.getInstance().connector(this, cmd, new QuietHandler(this) {
            @Override
            public void networkEnd(Object cmd) {
                try {
                    if (cmd instanceof CmdDiyListName) {
                        CmdDiyListName cmdDiyListName = (CmdDiyListName) cmd;
                        // The size check requires all four entries read below, so a shorter list
                        // leaves the default titles and the current adapter in place.
                        if (cmdDiyListName.response.message.equals("成功") && cmdDiyListName.response.keyList.size() >= 4) {
                            tab1 = cmdDiyListName.response.keyList.get(0);
                            tab2 = cmdDiyListName.response.keyList.get(1);
                            tab3 = cmdDiyListName.response.keyList.get(2);
                            tab4 = cmdDiyListName.response.keyList.get(3);
                            // A fresh adapter makes the ViewPager tear down and re-instantiate its
                            // pages, which reuses the cached views in mainViewMaps.
                            // notifyDataSetChanged then makes the strip re-read the new titles
                            // through getPageTitle.
                            main_viewpager.setAdapter(new MainViewPagerAdapter());
                            titleIndicator.notifyDataSetChanged();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void networkError(Object cmd, String error, String message) {
                // On failure the default titles and the current adapter stay as they are.
                super.networkError(cmd, error, message);
            }
        });
    }

    private void initView() {
        progress = (View) findViewById(R.id.base_progress);
        if (progress != null) {
            // Assigning even a null listener makes the overlay clickable, so taps on it are
            // consumed instead of reaching the pages underneath.
            progress.setOnClickListener(null);
        }
        progressTxt = (TextView) findViewById(R.id.base_progress_txt);
        progressBar = (ProgressBar) findViewById(R.id.base_progressbar);

        back_icon = (ImageView) this.findViewById(R.id.common_search_titlebar_back_imageview);
        lintitle = (LinearLayout) findViewById(R.id.common_search_titlebar_container_layout);
        DIYStyleUtil.setTitleBarStyle(this, lintitle);
        main_viewpager = (ViewPager) findViewById(R.id.main_viewpager);
        titleIndicator = (PagerSlidingTabStrip) findViewById(R.id.tabs);

        back_icon.setOnClickListener(this);
        // The whole search area is the tap target, not the edit field. The EditText is hidden and
        // only the hint and icon are shown, so the user types on DIYSearchResultActivity instead.
        findViewById(R.id.common_search_titlebar_search_layout).setOnClickListener(this);
        ((EditText) findViewById(R.id.common_search_titlebar_edittext)).setVisibility(View.GONE);
        findViewById(R.id.common_search_titlebar_hint_textview).setVisibility(View.VISIBLE);
        findViewById(R.id.common_search_titlebar_search_imageview).setVisibility(View.VISIBLE);
        findViewById(R.id.common_search_titlebar_search_textview).setVisibility(View.GONE);
    }

    private void initEvents() {
        main_viewpager.setAdapter(new MainViewPagerAdapter());
        titleIndicator.setViewPager(main_viewpager);
        titleIndicator.setOnPageChangeListener(onPageChangeListener);
        DIYStyleUtil.setPagerSlidingTabStripStyle(this, titleIndicator);
        // Logs the hot-tab view once at startup and shows page 0.
        setMainTabSelected(0);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.common_search_titlebar_back_imageview) {
            finish();
        } else if (v.getId() == R.id.common_search_titlebar_search_layout) {
            // Each tap is reported to both analytics agents before the search screen opens.
            MobclickAgent.onEvent(this, "activity_diy_search");
            CountlyAgent.onEvent(this, "activity_diy_search_edit");
            Intent intent = new Intent();
            intent.setClass(this, DIYSearchResultActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Logs a tab-view event for the given position; only the hot and new cases also move the
     * pager.
     */
    private void setMainTabSelected(int type) {
        switch (type) {
            case PAGE_HOT:
                CountlyAgent.onEvent(this, "page_tab_diy", "0_热门");
                main_viewpager.setCurrentItem(PAGE_HOT, true);
                break;
            case PAGE_NEW:
                CountlyAgent.onEvent(this, "page_tab_diy", "1_最新");
                main_viewpager.setCurrentItem(PAGE_NEW, true);
                break;
            case PAGE_RANK:
                CountlyAgent.onEvent(this, "page_tab_diy", "2_周榜");
                break;
            case PAGE_TALENT:
                CountlyAgent.onEvent(this, "page_tab_diy", "3_达人榜");
                break;
            default:
                break;
        }
    }


    @Override
    public void onDestroy() {
        // Playback stops before unregistering. The static hook is cleared only if it still points
        // here, so a newer instance that has already replaced it keeps its registration.
        pauseAll();
        EventBus.getDefault().unregister(this);
        if (DIYMainActivity.discoverImpl == this) {
            DIYMainActivity.discoverImpl = null;
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Leaving the screen stops media on the list pages.
        pauseAll();
        super.onPause();
    }


    /**
     * Fixed four-page adapter whose page keys are the views themselves.
     */
    class MainViewPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return 4;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view as its key, so an identity comparison is
            // enough.
            return view == object;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            CharSequence title = null;
            switch (position) {
                case PAGE_HOT:
                    title = tab1;
                    break;
                case PAGE_NEW:
                    title = tab2;
                    break;
                case PAGE_RANK:
                    title = tab3;
                    break;
                case PAGE_TALENT:
                    title = tab4;
                    break;
                default:
                    break;
            }
            return title;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view, which stays in mainViewMaps for reuse; any exception thrown
            // during removal is ignored.
            if (object instanceof View) {
                try {
                    container.removeView((View) object);
                } catch (Exception exception) {
                }
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Builds a page only when its cache entry is absent or its soft reference was cleared.
            // The new view also replaces the matching field, so pauseAll and the event handlers
            // target the live instance. For example, returning to page 2 after its view was
            // collected creates a new Lib_DiyRanking and stores it under key 2.
            switch (position) {
                case PAGE_HOT:
                    if (mainViewMaps.get(PAGE_HOT) == null || mainViewMaps.get(PAGE_HOT).get() == null) {
                        hotView = new Lib_Discover_Hot(DiyDiscoverActivity.this, Lib_Discover_Hot.HOT_TYPE);
                        // Pages show and hide the activity's single overlay through this callback.
                        hotView.setProgressImpl(new Lib_Discover_Hot.ProgressImpl() {
                            @Override
                            public void showPregressImpl(String txt, boolean showprogress) {
                                showPregress(txt, showprogress);
                            }

                            @Override
                            public void closePregressImpl() {
                                closePregress();
                            }
                        });
                        mainViewMaps.put(PAGE_HOT, new SoftReference<View>(hotView));
                    }
                    break;
                case PAGE_NEW:
                    if (mainViewMaps.get(PAGE_NEW) == null || mainViewMaps.get(PAGE_NEW).get() == null) {
                        newView = new Lib_Discover_Hot(DiyDiscoverActivity.this, Lib_Discover_Hot.NEW_TYPE);
                        newView.setProgressImpl(new Lib_Discover_Hot.ProgressImpl() {
                            @Override
                            public void showPregressImpl(String txt, boolean showprogress) {
                                showPregress(txt, showprogress);
                            }

                            @Override
                            public void closePregressImpl() {
                                closePregress();
                            }
                        });
                        mainViewMaps.put(PAGE_NEW, new SoftReference<View>(newView));
                    }
                    break;
                case PAGE_RANK:
                    if (mainViewMaps.get(PAGE_RANK) == null
                            || mainViewMaps.get(PAGE_RANK).get() == null) {
                        mLib_DiyRanking = new Lib_DiyRanking(
                                DiyDiscoverActivity.this);
                        mLib_DiyRanking.setProgressImpl(new Lib_Discover_Hot.ProgressImpl() {
                            @Override
                            public void showPregressImpl(String txt, boolean showprogress) {
                                showPregress(txt, showprogress);
                            }

                            @Override
                            public void closePregressImpl() {
                                closePregress();
                            }
                        });
                        mainViewMaps.put(PAGE_RANK, new SoftReference<View>(mLib_DiyRanking));
                    }
                    break;
                case PAGE_TALENT:
                    if (mainViewMaps.get(PAGE_TALENT) == null || mainViewMaps.get(PAGE_TALENT).get() == null) {
                        // The talent page gets no progress callback and is not included in
                        // pauseAll or the comment handlers.
                        mLib_Talent = new Lib_Talent(DiyDiscoverActivity.this);
                        mainViewMaps.put(PAGE_TALENT, new SoftReference<View>(mLib_Talent));
                    }
                    break;
                default:
                    break;
            }
            // Reads the view back from the cache just filled, then attaches it to the pager.
            View view = mainViewMaps.get(position).get();
            if (view != null)
                container.addView(view);
            return view;
        }
    }

    /**
     * Strong references to the current pages, assigned in instantiateItem; each stays null until
     * its page is first created.
     */
    Lib_Discover_Hot hotView;
    Lib_Discover_Hot newView;
    Lib_DiyRanking mLib_DiyRanking;
    Lib_Talent mLib_Talent;

    /**
     * Calls stopAll on each list page created so far. Used on pause, on destroy, on every tab
     * change and by both DIYMainActivity callbacks.
     */
    void pauseAll() {
        if (hotView != null) {
            hotView.stopAll();
        }
        if (newView != null) {
            newView.stopAll();
        }
        if (mLib_DiyRanking != null) {
            mLib_DiyRanking.stopAll();
        }
    }

    @Override
    public void stopAllMedia() {
        pauseAll();
    }

    @Override
    public void finishAllMedia() {
        pauseAll();
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventBackgroundThread(final DiyCommentUpEvent ringEvent) {
        try {
            if (main_viewpager.getCurrentItem() == PAGE_HOT) {
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (hotView == null) {
                                return;
                            }
                            hotView.upCommentCounts(ringEvent.commentId, ringEvent.counts);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 500);
            } else if (main_viewpager.getCurrentItem() == PAGE_NEW) {
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (newView == null) {
                                return;
                            }
                            newView.upCommentCounts(ringEvent.commentId, ringEvent.counts);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 500);
            } else if (main_viewpager.getCurrentItem() == PAGE_RANK) {
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (mLib_DiyRanking == null) {
                                return;
                            }
                            mLib_DiyRanking.upCommentCounts(ringEvent.commentId, ringEvent.counts);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 500);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showPregress(String txt, boolean showprogress) {
        // Returns silently when the layout has no overlay. Otherwise it shows the overlay, toggles
        // the spinner by showprogress and sets the message; for example, (txt, false) shows the
        // text without a spinner.
        if (progress == null) {
            return;
        }
        progress.setVisibility(View.VISIBLE);
        progressBar.setVisibility(showprogress ? View.VISIBLE : View.GONE);
        progressTxt.setText(txt);
    }

    public void closePregress() {
        progress.setVisibility(View.GONE);
    }

    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            switch (position) {
                case PAGE_HOT:
                    pauseAll();
                    CountlyAgent.onEvent(DiyDiscoverActivity.this, "page_tab_diy", "0_热门");
                    break;
                case PAGE_NEW:
                    pauseAll();
                    CountlyAgent.onEvent(DiyDiscoverActivity.this, "page_tab_diy", "1_最新");
                    break;
                case PAGE_RANK:
                    pauseAll();
                    CountlyAgent.onEvent(DiyDiscoverActivity.this, "page_tab_diy", "2_周榜");
                    break;
                case PAGE_TALENT:
                    pauseAll();
                    CountlyAgent.onEvent(DiyDiscoverActivity.this, "page_tab_diy", "3达人榜");
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };
}
