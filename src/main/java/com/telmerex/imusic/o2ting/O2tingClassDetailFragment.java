/*
 * Shows the tags of one tag group in a grid above a two-page pager, where both pages are
 * O2tingClassDetailTabFragment instances, and keeps the visible page in step with the chosen tag.
 * After the view is created, the group passed under the argument key "tagGroupDetail" sets the
 * title and drives a network request for its tags. The response reaches the main thread as message
 * 0 on mHandler, which fills the grid and pushes the first tag to the current page. Later, a tap
 * on a tag or a change of page calls initTabView, which finds the visible page in mainViewMaps and
 * hands it the group's tagUserID and the selected tag's ID. Nearly every method first calls
 * PatchProxy.proxy and runs its own body only when the returned result is not supported.
 */
package com.telmerex.imusic.o2ting;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.telmerex.globalLibrary.util.AppUtil;
import com.telmerex.imusic.controller.base.BaseFragment;
import com.telmerex.imusic.controller.base.MainBaseActivity;
import com.telmerex.imusic.o2ting.cmd.CmdO2tingGetTagByTagGroup;
import com.telmerex.imusic.o2ting.element.O2tingTag;
import com.telmerex.imusic.o2ting.element.O2tingTagUserGroupDetail;
import com.telmerex.imusic.o2ting.search.YQSearchResultFragment;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.ViewUtil;
import com.telmerex.imusic.view.MyGridView;
import com.telmerex.imusic.view.PagerSlidingTabStrip;
import com.telmerex.imusic.view.titleBar.MenuItem;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class O2tingClassDetailFragment extends BaseFragment {

    /**
     * Redirect consulted by the PatchProxy.proxy calls of the outer class's methods; each inner
     * class declares its own.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Set to the host activity in createView, and used later by the tab styling, the tag adapter,
     * the network call and the toast, so those steps must run after createView.
     */
    private Context mContext;
    private PagerSlidingTabStrip mIndicator;
    private ViewPager viewPager;
    private ClassDetailPageAdapter mPagerAdapter;
    private MyGridView tagGridView;
    private TagAdapter tagAdapter;
    private View rootView;
    /**
     * Created once in initHandler and cleared in onDestroy; networkEnd checks it for null before
     * posting, so responses that arrive after destroy are dropped.
     */
    private Handler mHandler;
    private O2tingTagUserGroupDetail tagGroupDetail;
    /**
     * Replaced by the response's own list in handleMessage; onPageSelected indexes it with
     * currentSelectItem.
     */
    private List<O2tingTag> o2tingTagList = new ArrayList<>();
    /**
     * Grid position of the highlighted tag; it starts at 0, matching the first tag that initTag
     * sends to the page.
     */
    private int currentSelectItem = 0;
    /**
     * Page fragments keyed by pager position (PAGE_HOT or PAGE_NEW); initTabView reads it to reach
     * the visible page.
     */
    private Map<Integer, Fragment> mainViewMaps = new HashMap<Integer, Fragment>();
    /**
     * Pager positions, which also serve as mainViewMaps keys; getCount's 2 matches these two
     * values.
     */
    private static final int PAGE_HOT = 0, PAGE_NEW = 1;

    @Override
    public boolean isShowTitleBar() {
        return true;
    }

    /**
     * Adds a search icon to the title bar, and a tap on it opens the search fragment.
     */
    @Override
    public void initTitleBar(TitleBar mTitleBar) {
        if (!PatchProxy.proxy(new Object[]{mTitleBar}, this, changeQuickRedirect, false, 16535, new Class[]{TitleBar.class}, Void.TYPE).isSupported) {
            mTitleBar.addIcon("搜索", R.drawable.title_search, new MenuItem.OnMenuItemClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onMenuItemClick(MenuItem item) {
                    if (!PatchProxy.proxy(new Object[]{item}, this, changeQuickRedirect, false, 16547, new Class[]{MenuItem.class}, Void.TYPE).isSupported) {
                        toO2tingSearchFragment();
                    }
                }
            });
        }
    }

    /**
     * Inflates the layout and keeps it in rootView, which initView searches for its child views.
     */
    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 16536, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        if (proxyResult.isSupported) {
            return (View) proxyResult.result;
        } else {
            mContext = getActivity();
            rootView = inflater.inflate(R.layout.o2ting_class_detail_fragment, container, false);
            return rootView;
        }
    }

    /**
     * The order matters: initView finds the views that initEvent wires, and initHandler must exist
     * before getTagData's response can be posted to it.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (!PatchProxy.proxy(new Object[]{view, savedInstanceState}, this, changeQuickRedirect, false, 16537, new Class[]{View.class, Bundle.class}, Void.TYPE).isSupported) {
            super.onViewCreated(view, savedInstanceState);
            initView();
            initHandler();
            initEvent();
        }
    }

    /**
     * Any exception here is printed and swallowed, so a lookup that fails leaves the affected view
     * fields null.
     */
    private void initView() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16538, new Class[0], Void.TYPE).isSupported) {
            try {
                tagGridView = (MyGridView) rootView.findViewById(R.id.o2ting_class_detail_gridview);
                mIndicator = (PagerSlidingTabStrip) rootView.findViewById(R.id.o2ting_class_detail_indicator);
                viewPager = (ViewPager) rootView.findViewById(R.id.o2ting_class_detail_viewpager);
                // The page listener is registered on the tab strip rather than directly on the
                // ViewPager.
                mIndicator.setOnPageChangeListener(new MyPageChageListener());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The Handler is created in onViewCreated on the main thread, so handleMessage and the grid
     * updates it makes run there too.
     */
    private void initHandler() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16539, new Class[0], Void.TYPE).isSupported) {
            if (mHandler == null) {
                mHandler = new Handler() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void handleMessage(Message msg) {
                        if (!PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 16548, new Class[]{Message.class}, Void.TYPE).isSupported) {
                            try {
                                switch (msg.what) {
                                    // Message 0 carries the finished command object posted by
                                    // networkEnd.
                                    case 0:
                                        CmdO2tingGetTagByTagGroup getTagByTagGroup = (CmdO2tingGetTagByTagGroup) msg.obj;
                                        o2tingTagList.clear();
                                        // The field now points at the response's list rather than
                                        // copying into the old one.
                                        o2tingTagList = getTagByTagGroup.response.tagList.tag;
                                        initTag(o2tingTagList);
                                        break;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                };
            }
        }
    }

    /**
     * Reads the tag group, builds the pager and the tag grid, then starts the tag request; without
     * a "tagGroupDetail" argument, the title stays unset and no request is sent.
     */
    private void initEvent() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16540, new Class[0], Void.TYPE).isSupported) {
            if (getArguments() != null) {
                tagGroupDetail = (O2tingTagUserGroupDetail) getArguments().getSerializable("tagGroupDetail");
            }
            if (tagGroupDetail != null) {
                getTitleBar().setTitle(tagGroupDetail.tagGroupName);
            }

            // The child fragment manager scopes the page fragments to this fragment.
            mPagerAdapter = new ClassDetailPageAdapter(getChildFragmentManager());
            viewPager.setAdapter(mPagerAdapter);
            // With a limit of 2 and only 2 pages, both pages stay created once built, so their
            // mainViewMaps entries remain usable when the user switches between them.
            viewPager.setOffscreenPageLimit(2);
            mIndicator.setViewPager(viewPager);

            setTabsValue();

            tagAdapter = new TagAdapter(mContext);
            tagGridView.setAdapter(tagAdapter);
            // The adapter is also the click listener, so a tap updates currentSelectItem and
            // redraws the grid through the same object.
            tagGridView.setOnItemClickListener(tagAdapter);

            getTagData();
        }
    }


    /**
     * Styles the tab strip. For example, at a display density of 3.0, the 1dp underline becomes
     * 3px and the 2dp indicator becomes 6px.
     */
    private void setTabsValue() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16541, new Class[0], Void.TYPE).isSupported) {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            mIndicator.setShouldExpand(true);
            mIndicator.setDividerColor(Color.TRANSPARENT);
            mIndicator.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, dm));
            mIndicator.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, dm));
            mIndicator.setTextSize(ViewUtil.dip2px(mContext, 16));
            mIndicator.setIndicatorColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
            mIndicator.setSelectedTextColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
            mIndicator.setTabBackground(0);
            // If neither app check matches, the strip keeps its default text color.
            if (AppUtil.isIMusicApp(mContext)) {
                mIndicator.setTextColor(SkinManager.getInstance().getColor(R.color.v6_gray_color));
            } else if (AppUtil.isITingApp(mContext)) {
                mIndicator.setTextColor(SkinManager.getInstance().getColor(R.color.tittle_text_color_normal));
            }
        }
    }

    /**
     * Fills the grid with the fetched tags and loads the first tag into the visible page; on a
     * null or empty list, or without a tag group, the grid keeps its old contents.
     */
    private void initTag(List<O2tingTag> o2tingTags) {
        if (!PatchProxy.proxy(new Object[]{o2tingTags}, this, changeQuickRedirect, false, 16542, new Class[]{List.class}, Void.TYPE).isSupported) {
            if (o2tingTags != null && o2tingTags.size() > 0 && tagGroupDetail != null) {
                tagAdapter.clear();
                // ArrayAdapter.addAll exists only from API 11 (HONEYCOMB), so older devices add
                // the tags one at a time.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    tagAdapter.addAll(o2tingTags);
                } else {
                    int count = o2tingTags.size();
                    for (int i = 0; i < count; i++) {
                        tagAdapter.add(o2tingTags.get(i));
                    }
                }
                tagAdapter.notifyDataSetChanged();
                // Uses the first tag. For tags with IDs [5, 9], the page receives (tagUserID, 5).
                initTabView(tagGroupDetail.tagUserID, o2tingTags.get(0).tagID);
            }
        }
    }

    /**
     * Sends one tag to the page that is visible now; the other page is not updated until
     * onPageSelected fires for it.
     */
    private void initTabView(int taguserid, int tagid) {
        if (!PatchProxy.proxy(new Object[]{new Integer(taguserid), new Integer(tagid)}, this, changeQuickRedirect, false, 16543, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            if (mainViewMaps == null || viewPager == null) return;
            // The map is filled by ClassDetailPageAdapter.instantiateItem, so the entry is null
            // until the pager has created or restored that page, and setData is then skipped.
            O2tingClassDetailTabFragment fragment = (O2tingClassDetailTabFragment) mainViewMaps.get(viewPager.getCurrentItem());
            if (fragment != null)
                fragment.setData(taguserid, tagid);
        }
    }

    /**
     * Requests the tags of the group's tagGroupID. Nothing is sent when there is no tag group, so
     * the grid stays empty.
     */
    private void getTagData() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16544, new Class[0], Void.TYPE).isSupported) {
            if (tagGroupDetail != null) {
                CmdO2tingGetTagByTagGroup cmdO2tingGetTagByTagGroup = new CmdO2tingGetTagByTagGroup();
                cmdO2tingGetTagByTagGroup.request.taggroupid = tagGroupDetail.tagGroupID;
                NetworkManager.getInstance().connectorO2ting(mContext, 0, cmdO2tingGetTagByTagGroup, new QuietHandler(mContext) {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void networkEnd(Object iBaseResponse) {
                        if (!PatchProxy.proxy(new Object[]{iBaseResponse}, this, changeQuickRedirect, false, 16549, new Class[]{Object.class}, Void.TYPE).isSupported) {
                            try {
                                // Only a response of the request's own command type is posted, and
                                // only while the handler still exists.
                                if (iBaseResponse instanceof CmdO2tingGetTagByTagGroup && mHandler != null) {
                                    mHandler.obtainMessage(0, iBaseResponse).sendToTarget();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void networkError(Object reqObject, String resultCode, String message) {
                        if (!PatchProxy.proxy(new Object[]{reqObject, resultCode, message}, this, changeQuickRedirect, false, 16550, new Class[]{Object.class, String.class, String.class}, Void.TYPE).isSupported) {
                            // After the base handling, shows the server's message, or a fixed text
                            // when the message is null.
                            super.networkError(reqObject, resultCode, message);
                            try {
                                AppUtils.showToast(mContext, message == null ? "未获取到数据" : message);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Opens search by adding a new YQSearchResultFragment through the host activity; a host that
     * is not a MainBaseActivity throws a cast exception, which is printed and swallowed.
     */
    private void toO2tingSearchFragment() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16545, new Class[0], Void.TYPE).isSupported) {
            try {
                YQSearchResultFragment fragment = new YQSearchResultFragment();
                ((MainBaseActivity) getActivity()).addFragment(fragment);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16546, new Class[0], Void.TYPE).isSupported) {
            super.onDestroy();
            // Clearing the handler makes later network callbacks skip posting.
            if (mHandler != null)
                mHandler = null;
        }
    }

    /**
     * Renders each tag as a centered TextView. The tag at currentSelectItem gets a theme-colored
     * outline and text, and every other tag gets a transparent fill and gray text.
     */
    private class TagAdapter extends ArrayAdapter<O2tingTag> implements
            AdapterView.OnItemClickListener {

        public static ChangeQuickRedirect changeQuickRedirect;

        public TagAdapter(Context context) {
            super(context, 0);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(position), convertView, parent}, this, changeQuickRedirect, false, 16554, new Class[]{Integer.TYPE, View.class, ViewGroup.class}, View.class);
            if (proxyResult.isSupported) {
                return (View) proxyResult.result;
            } else {
                TextView textView;
                // A new TextView gets its size, gravity and layout params once; a recycled one
                // keeps them, and only its text, background, padding and color are reset below.
                if (convertView == null) {
                    textView = new TextView(getContext());
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    textView.setGravity(Gravity.CENTER);
                    textView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    int radius = ViewUtil.dip2px(getContext(), 3);
                    int defualtVPadding = ViewUtil.dip2px(getContext(), 3);
                    GradientDrawable gradientDrawable = new GradientDrawable();
                    gradientDrawable.setCornerRadius(radius);
                    textView.setPadding(0, defualtVPadding, 0, defualtVPadding);
                    textView.setBackgroundDrawable(gradientDrawable);
                    textView.setTextColor(SkinManager.getInstance().getColor(R.color.v6_gray_color));
                } else {
                    textView = (TextView) convertView;
                }

                final O2tingTag item = getItem(position);
                if (item != null) {
                    // An empty tag name clears the old text of a recycled view.
                    if (!TextUtils.isEmpty(item.tagName)) {
                        textView.setText(item.tagName);
                    } else {
                        textView.setText("");
                    }

                }

                // Both branches set the background and color, so a recycled view never keeps the
                // highlight from a position it showed earlier.
                if (position == currentSelectItem) {
                    int defualtHPadding = ViewUtil.dip2px(getContext(), 3);
                    int defualtVPadding = ViewUtil.dip2px(getContext(), 3);
                    GradientDrawable gradientDrawable = new GradientDrawable();
                    gradientDrawable.setColor(Color.TRANSPARENT);
                    gradientDrawable.setStroke(1, Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
                    gradientDrawable.setCornerRadius(9f);
                    textView.setBackgroundDrawable(gradientDrawable);
                    textView.setPadding(0, defualtVPadding, 0, defualtVPadding);
                    textView.setTextColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
                } else {
                    int radius = ViewUtil.dip2px(getContext(), 3);
                    int defualtVPadding = ViewUtil.dip2px(getContext(), 3);
                    GradientDrawable gradientDrawable = new GradientDrawable();
                    gradientDrawable.setCornerRadius(radius);
                    gradientDrawable.setColor(getResources().getColor(R.color.transparent));
                    textView.setPadding(0, defualtVPadding, 0, defualtVPadding);
                    textView.setBackgroundDrawable(gradientDrawable);
                    textView.setTextColor(SkinManager.getInstance().getColor(R.color.v6_gray_color));
                }

                return textView;
            }
        }

        /**
         * Selects the tapped tag. For tags with IDs [5, 9], tapping position 1 sets
         * currentSelectItem to 1, sends tag 9 to the current page and redraws the grid so the
         * outline moves.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (!PatchProxy.proxy(new Object[]{parent, view, new Integer(position), new Long(id)}, this, changeQuickRedirect, false, 16555, new Class[]{AdapterView.class, View.class, Integer.TYPE, Long.TYPE}, Void.TYPE).isSupported) {
                try {
                    O2tingTag o2tingTag = getItem(position);
                    if (o2tingTag != null && tagGroupDetail != null) {
                        currentSelectItem = position;
                        initTabView(tagGroupDetail.tagUserID, o2tingTag.tagID);
                        notifyDataSetChanged();
                    }
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private class MyPageChageListener implements ViewPager.OnPageChangeListener {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        /**
         * On a page change, sends the currently selected tag to the newly visible page. For tags
         * with IDs [5, 9] and currentSelectItem 1, the new page receives tag 9.
         */
        @Override
        public void onPageSelected(int position) {
            if (!PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 16553, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
                try {
                    // Before the tags have arrived there is nothing to send, so the call is
                    // skipped.
                    if (o2tingTagList != null && o2tingTagList.size() > 0 && tagGroupDetail != null) {
                        initTabView(tagGroupDetail.tagUserID, o2tingTagList.get(currentSelectItem).tagID);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    /**
     * Serves two page fragments that differ only in the "page_sort" argument, 1 for PAGE_HOT and 0
     * for PAGE_NEW.
     */
    private class ClassDetailPageAdapter extends FragmentPagerAdapter {
        public static ChangeQuickRedirect changeQuickRedirect;

        public ClassDetailPageAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Builds each page's fragment at most once and caches it in mainViewMaps, so a repeated
         * call for the same position returns the same instance.
         */
        @Override
        public Fragment getItem(int position) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 16551, new Class[]{Integer.TYPE}, Fragment.class);
            if (proxyResult.isSupported) {
                return (Fragment) proxyResult.result;
            } else {
                switch (position) {
                    case PAGE_HOT:
                        if (mainViewMaps.get(PAGE_HOT) == null) {
                            O2tingClassDetailTabFragment hotFragment = new O2tingClassDetailTabFragment();
                            Bundle hotArgs = new Bundle();
                            hotArgs.putInt("page_sort", 1);
                            hotFragment.setArguments(hotArgs);
                            mainViewMaps.put(PAGE_HOT, hotFragment);
                        }
                        break;
                    case PAGE_NEW:
                        if (mainViewMaps.get(PAGE_NEW) == null) {
                            O2tingClassDetailTabFragment newFragment = new O2tingClassDetailTabFragment();
                            Bundle newArgs = new Bundle();
                            newArgs.putInt("page_sort", 0);
                            newFragment.setArguments(newArgs);
                            mainViewMaps.put(PAGE_NEW, newFragment);
                        }
                        break;
                }
                // A position outside 0 and 1 returns whatever the map holds for it, which is null
                // unless instantiateItem stored something there.
                return mainViewMaps.get(position);
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Restored page fragments skip getItem, so the map is filled here as well.
            Object object = super.instantiateItem(container, position);
            mainViewMaps.put(position, (Fragment) object);
            return object;
        }

        /**
         * Must stay equal to the number of cases handled in getItem and getPageTitle.
         */
        @Override
        public int getCount() {
            return 2;
        }

        /**
         * An exception from the base call is printed and swallowed instead of being thrown.
         */
        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            if (!PatchProxy.proxy(new Object[]{container, new Integer(position), object}, this, changeQuickRedirect, false, 16552, new Class[]{ViewGroup.class, Integer.TYPE, Object.class}, Void.TYPE).isSupported) {
                try {
                    super.setPrimaryItem(container, position, object);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Returns the tab label for each page; any other position gets null.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            String title = null;
            switch (position) {
                case PAGE_HOT:
                    title = "最热";
                    break;
                case PAGE_NEW:
                    title = "最新";
                    break;
            }
            return title;
        }
    }
}
