/*
 * Hosts a two-tab search screen: an edit box with back, search and clear buttons above a ViewPager
 * whose pages are an album-result fragment and a track-result fragment. createView inflates the
 * layout, then onViewCreated runs bindViews, bindListeners and setupPager in that order; the
 * listeners use the input method manager and adapter from setupPager only when they fire. A search
 * starts from the keyboard's search key, the search text button, or a tab change with new text. In
 * each case search() checks connectivity and passes the keyword to the current page's fragment
 * through setKeyword. The adapter keeps its pages in fragmentCache so that search() can reach the
 * live fragment for the current position.
 */
package com.telmerex.imusic.ximalaya;

import android.widget.Toast;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmerex.globalLibrary.util.AppUtil;
import com.telmerex.imusic.controller.base.BaseFragment;
import com.telmerex.imusic.controller.zeroflowpackage.ZeroFlowPackageUtil;
import com.telmerex.imusic.skinmanager.util.ITingStyleUtil;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.EventHelper;
import com.telmerex.imusic.view.PagerSlidingTabStrip;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.telmerex.net.NetConfig;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.util.NetworkUtil;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.HashMap;
import java.util.Map;

/**
 * Ximalaya 搜索 Fragment
 */
public class XimalayaSearchFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Read by each PatchProxy.proxy call in this class; when the proxy reports isSupported, the
     * method returns the proxy's result at once instead of running its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private Context context;
    private View rootView;

    private ImageView backButton;
    private EditText searchEditText;
    private TextView searchTextView;
    private ImageView cleanButton;
    private ViewPager viewPager;

    private XimalayaSearchResultAdapter resultAdapter;
    /**
     * Maps a page index (INDEX_ALBUM or INDEX_TRACKS) to the fragment shown there. getItem fills
     * it lazily, and instantiateItem overwrites it with the fragment the pager actually attached,
     * so search() reaches the on-screen instance.
     */
    private Map<Integer, Fragment> fragmentCache = new HashMap<Integer, Fragment>();

    private LinearLayout parentLayout;
    private PagerSlidingTabStrip indicator;
    private InputMethodManager inputMethodManager;
    /**
     * Only onPageSelected reads and sets this. Swiping between tabs with unchanged text therefore
     * does not repeat the search, while searches from the keyboard or the button leave it
     * untouched.
     */
    private String lastKeyword = "";

    private Handler handler = new Handler();
    /**
     * Posted 500 ms after bindViews to give the edit box focus, which raises the soft keyboard
     * through the focus listener; it does nothing while ZeroFlowPackageUtil.isDialogShowing is
     * true.
     */
    private Runnable focusRunnable = new Runnable() {
        public static ChangeQuickRedirect changeQuickRedirect;

        public void run() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20051, new Class[0], Void.TYPE).isSupported) {
                return;
            }
            if (searchEditText != null && !ZeroFlowPackageUtil.isDialogShowing) {
                searchEditText.requestFocus();
            }
        }
    };

    public boolean isShowTitleBar() {
        return false;
    }

    public void initTitleBar(TitleBar titleBar) {
    }

    /**
     * Only stores the activity as context and inflates the layout; view lookups wait for
     * onViewCreated, once rootView is set.
     */
    public View createView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this,
                changeQuickRedirect, false, 20044, new Class[]{LayoutInflater.class, ViewGroup.class,
                        Bundle.class}, View.class);
        if (proxyResult.isSupported) {
            return (View) proxyResult.result;
        }
        context = getActivity();
        rootView = inflater.inflate(R.layout.ximalaya_search_fragment, container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{view, savedInstanceState}, this, changeQuickRedirect,
                false, 20045, new Class[]{View.class, Bundle.class}, Void.TYPE).isSupported) {
            return;
        }

        super.onViewCreated(view, savedInstanceState);
        // The three steps share one catch, so an exception in an earlier step skips the later ones
        // and leaves the screen partly wired, with only a printed trace.
        try {
            bindViews();
            bindListeners();
            setupPager();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindViews() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20046,
                new Class[0], Void.TYPE).isSupported) {
            return;
        }
        backButton = (ImageView) rootView.findViewById(R.id.ximalaya_search_back);
        searchEditText = (EditText) rootView.findViewById(R.id.ximalaya_search_edittext);
        searchTextView = (TextView) rootView.findViewById(R.id.ximalaya_search_textview);
        cleanButton = (ImageView) rootView.findViewById(R.id.ximalaya_search_clean);
        viewPager = (ViewPager) rootView.findViewById(R.id.ximalaya_search_viewpager);
        indicator = (PagerSlidingTabStrip) rootView.findViewById(R.id.ximalaya_search_indicator);
        parentLayout = (LinearLayout) rootView.findViewById(R.id.ximalaya_search_parent);

        //顶部背景
        ITingStyleUtil.setTitleBarStyle(getActivity(), rootView.findViewById(R.id.ximalaya_search_header_layout));

        // The 500 ms delay lets the view be attached and laid out before focus is requested.
        if (handler != null && focusRunnable != null) {
            handler.postDelayed(focusRunnable, 500);
        }
    }

    private void bindListeners() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20047,
                new Class[0], Void.TYPE).isSupported) {
            return;
        }
        backButton.setOnClickListener(this);
        searchTextView.setOnClickListener(this);
        cleanButton.setOnClickListener(this);

        // 文字变化监听
        searchEditText.addTextChangedListener(new TextWatcher() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            }

            // The clear button is visible only while the box holds text; for example, deleting the
            // last character leaves length 0 and hides it.
            public void afterTextChanged(Editable s) {
                if (PatchProxy.proxy(new Object[]{s}, this, changeQuickRedirect,
                        false, 20052, new Class[]{Editable.class},
                        Void.TYPE).isSupported) {
                    return;
                }

                String key = s.toString();
                if (key != null && key.length() == 0) {
                    cleanButton.setVisibility(View.GONE);
                } else {
                    cleanButton.setVisibility(View.VISIBLE);
                }
            }
        });

        // 焦点监听
        searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void onFocusChange(View view, boolean focused) {
                if (PatchProxy.proxy(new Object[]{view, new Byte((byte) (focused
                                ? 1 : 0))}, this, changeQuickRedirect, false, 20053,
                        new Class[]{View.class, Boolean.TYPE}, Void.TYPE).isSupported) {
                    return;
                }
                // Gaining focus forces the soft keyboard up; losing it, as after clearFocus in the
                // search action, hides it using the edit box's window token.
                if (focused) {
                    inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                } else {
                    inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        });

        // 回车监听
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public boolean onEditorAction(TextView v, int actionId, KeyEvent keyEvent) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{v, new Integer(actionId), keyEvent}, this,
                        changeQuickRedirect, false, 20054,
                        new Class[]{TextView.class, Integer.TYPE, KeyEvent.class},
                        Boolean.TYPE);
                if (proxyResult.isSupported) {
                    return ((Boolean) proxyResult.result).booleanValue();
                }
                // Only the keyboard's search key is handled, and it is consumed (true) whether or
                // not a search runs. An empty box gives a "no search keyword" toast, and other
                // actions return false so the default handling continues.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String key = searchEditText.getText().toString();
                    if (!TextUtils.isEmpty(key) && resultAdapter != null) {
                        search(key);
                        // Dropping focus after searching fires the focus listener, which hides the
                        // keyboard.
                        searchEditText.clearFocus();
                    } else {
                        AppUtils.showToast(context, "无搜索关键词");
                    }
                    return true;
                }
                return false;
            }
        });
    }


    private void setupPager() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20048,
                new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The focus listener and search() both use this manager; it stays null until this line
        // runs.
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        resultAdapter = new XimalayaSearchResultAdapter(getChildFragmentManager());
        viewPager.setAdapter(resultAdapter);
        // With only two pages, a limit of 2 keeps both result fragments alive while swiping, so
        // each keeps its list and keyword.
        viewPager.setOffscreenPageLimit(2);
        indicator.setViewPager(viewPager);

        ITingStyleUtil.setPagerSlidingTabStripStype(context, indicator);

        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            // Searches the new page only if the box is non-empty and differs from lastKeyword. For
            // example, after searching "jazz" on the album tab with the keyboard, swiping to
            // tracks stores "jazz" and searches there; swiping back with "jazz" unchanged does
            // nothing.
            public void onPageSelected(int position) {
                if (PatchProxy.proxy(new Object[]{new Integer(position)}, this,
                        changeQuickRedirect, false, 20055, new Class[]{Integer.TYPE},
                        Void.TYPE).isSupported) {
                    return;
                }
                String key = searchEditText.getText().toString();
                if (!TextUtils.isEmpty(key) && !TextUtils.equals(lastKeyword, key)) {
                    lastKeyword = key;
                    search(key);
                }
            }

            public void onPageScrolled(int position, float positionOffset,
                    int positionOffsetPixels) {
            }

            public void onPageScrollStateChanged(int state) {
            }
        });

        // Only in the iTing app, the Ximalaya HTTP config is set again when more than 2 × 60 × 60
        // × 1000 = 7,200,000 ms have passed since NetworkManager.iTingServer_authorizetime.
        if (AppUtil.isITingApp(context)) {
            long time = System.currentTimeMillis() - NetworkManager.iTingServer_authorizetime;
            // 距上次授权超过两个小时则重新配置
            if (time > 2 * 60 * 60 * 1000) {
                AppUtils.setXimalayaHttpConfig(context);
            }
        }
    }

    /**
     * Each click first goes to EventHelper.isRubbish with the tag "XimalayaSearchFragment_click"
     * and 700; when that returns true, the click is ignored.
     */
    public void onClick(View view) {
        if (!PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 20049,
                new Class[]{View.class}, Void.TYPE).isSupported) {
            try {
                if (!EventHelper.isRubbish(context, "XimalayaSearchFragment_click", 700)) {
                    int id = view.getId();
                    if (id == R.id.ximalaya_search_back) {
                        super.backClick();
                    } else if (id == R.id.ximalaya_search_clean) {
                        // Setting empty text hides the clean button through the text watcher, and
                        // requestFocus keeps the box ready for new input.
                        searchEditText.setText("");
                        searchEditText.requestFocus();
                    } else if (id == R.id.ximalaya_search_textview) {
                        String key = searchEditText.getText().toString();
                        if (!TextUtils.isEmpty(key)) {
                            if (resultAdapter != null) {
                                search(key);
                            }
                        } else {
                            AppUtils.showToast(context, "无搜索关键词", Toast.LENGTH_SHORT);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Two checks run in order: NetworkUtil for any connection, then NetConfig, whose failure is
     * reported as a Wi-Fi-only limit (worded "WLAN" when Build.MANUFACTURER contains "samsung").
     * Only when both pass does it hide the keyboard and pass the keyword to the current page.
     */
    private void search(String key) {
        if (PatchProxy.proxy(new Object[]{key}, this, changeQuickRedirect, false,
                20050, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        if (!NetworkUtil.isNetworkConnectivity(context)) {
            AppUtils.showToast(context, "请检查网络连接");
        } else if (!NetConfig.isNetworkConnectivity(context)) {
            if (Build.MANUFACTURER.contains("samsung")) {
                AppUtils.showToast(context, "仅限WLAN联网");//三星系统手机
            } else {
                AppUtils.showToast(context, "仅限Wi-Fi联网");
            }
        } else if (resultAdapter != null) {
            //关闭键盘
            inputMethodManager.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);

            // getItem returns the cached fragment for this index, so setKeyword reaches the
            // instance recorded by instantiateItem; a fragment of any other type is left alone.
            Fragment fragment = resultAdapter.getItem(viewPager.getCurrentItem());
            if (fragment instanceof XimalayaSearchAlbumFragment) {
                ((XimalayaSearchAlbumFragment) fragment).setKeyword(key);
            } else if (fragment instanceof XimalayaSearchTrackFragment) {
                ((XimalayaSearchTrackFragment) fragment).setKeyword(key);
            }
        }
    }



    /**
     * 搜索结果 的 pager adapter
     */
    private class XimalayaSearchResultAdapter extends FragmentStatePagerAdapter {

        public static ChangeQuickRedirect changeQuickRedirect;

        public XimalayaSearchResultAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Always two pages, matching INDEX_ALBUM and INDEX_TRACKS.
         */
        public int getCount() {
            return 2;
        }

        /**
         * Gives "Albums" for index 0 and "Sounds" for index 1; any other position yields null.
         */
        public CharSequence getPageTitle(int position) {
            String result = null;
            switch (position) {
                case INDEX_ALBUM:
                    result = "专辑";
                    break;
                case INDEX_TRACKS:
                    result = "声音";
                    break;
            }
            return result;
        }

        /**
         * Builds each page fragment only while its cache entry is empty and then returns the
         * cached one, so repeated calls from search() create no new fragments. A position outside
         * both cases returns whatever the map holds for it.
         */
        @Override
        public Fragment getItem(int position) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(position)}, this,
                    changeQuickRedirect, false, 20056, new Class[]{Integer.TYPE},
                    Fragment.class);
            if (proxyResult.isSupported) {
                return (Fragment) proxyResult.result;
            }
            switch (position) {
                case INDEX_ALBUM:
                    if (fragmentCache.get(INDEX_ALBUM) == null) {
                        XimalayaSearchAlbumFragment fragment = new XimalayaSearchAlbumFragment();
                        fragmentCache.put(INDEX_ALBUM, fragment);
                    }
                    break;
                case INDEX_TRACKS:
                    if (fragmentCache.get(INDEX_TRACKS) == null) {
                        XimalayaSearchTrackFragment fragment = new XimalayaSearchTrackFragment();
                        fragmentCache.put(INDEX_TRACKS, fragment);
                    }
                    break;

            }
            return fragmentCache.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The superclass may hand back a fragment restored from saved state rather than one
            // built by getItem, so the cache entry is replaced with the instance actually in the
            // pager.
            Object item = super.instantiateItem(container, position);
            if (item instanceof Fragment) {
                fragmentCache.put(position, (Fragment) item);
            }
            return item;
        }
    }

    /**
     * Page indices used by the adapter's switches and as the keys of fragmentCache.
     */
    public static final int INDEX_ALBUM = 0;

    public static final int INDEX_TRACKS = 1;
}
