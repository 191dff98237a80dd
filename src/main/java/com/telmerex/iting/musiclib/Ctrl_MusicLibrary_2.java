/*
 * A FrameLayout that shows the music library as a tab strip over a ViewPager with four pages:
 * recommend, song lists, rankings and radio. The constructor inflates the layout, and initViews
 * wires the strip to the pager, whose MusicLibPagerAdapter builds each page on demand and keeps it
 * in pageCache. The page-change listener calls onDisplay on the page just selected.
 * updateIndicatorTheme recolours the tabs and the song-list page after a skin change. The
 * song-list and ranking pages cast the Context to IMusicMainActivity, so the view must be created
 * with such a context.
 */
package com.telmerex.iting.musiclib;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.telmerex.imusic.controller.IMusicMainActivity;
import com.telmerex.imusic.controller.songForm.RadioMusicLib;
import com.telmerex.imusic.controller.songForm.SongFormMusicLib;
import com.telmerex.imusic.controller.songForm.SongRankingMusicLib;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.imusic.view.PagerSlidingTabStrip;
import com.fenberen.iting.R;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * 这个类实际是个pagerview的复合类，是展示曲库的UI
 */
public class Ctrl_MusicLibrary_2 extends FrameLayout implements
        IMusicMainActivity.IPagerDisplay{

    private static final String TAG = Ctrl_MusicLibrary_2.class
            .getSimpleName();

    /**
     * Consecutive page indices from 0 that key pageCache and match the adapter's positions; a new
     * page needs a new index, a higher getCount and a case in both adapter switches.
     */
    public static final int INDEX_COMMOND = 0;
    public static final int INDEX_GEDAN = INDEX_COMMOND + 1;
    public static final int INDEX_ORDER = INDEX_GEDAN + 1;
    public static final int INDEX_RADIO = INDEX_ORDER + 1;

    /**
     * Used to build pages and read colours; it is cast to IMusicMainActivity for two of the pages.
     */
    Context context;
    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    /**
     * Page views by index, held softly so the garbage collector may reclaim them under memory
     * pressure; instantiateItem rebuilds any cleared entry, and every reader must check both the
     * entry and its referent for null.
     */
    private HashMap<Integer, SoftReference<View>> pageCache = new HashMap<Integer, SoftReference<View>>();
    /**
     * Used by initTabStrip to turn dp and sp into pixels, so it must be set before initViews runs.
     */
    private DisplayMetrics displayMetrics = null;

    /**
     * The metrics are read before inflating because initViews leads to initTabStrip, which needs
     * them; inflating with attachToRoot true puts the layout inside this frame.
     */
    public Ctrl_MusicLibrary_2(final Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        displayMetrics = this.context.getResources().getDisplayMetrics();
        View view = LayoutInflater.from(context).inflate(
                R.layout.activity_home_music_lib, this, true);
        initViews(view);
    }

    public Ctrl_MusicLibrary_2(final Context context) {
        // The two-argument constructor already inflates the layout and sets the metrics.
        this(context, null);
        this.context = context;
        displayMetrics = this.context.getResources().getDisplayMetrics();
    }

    private void initViews(View musicLibView) {
        tabStrip = (PagerSlidingTabStrip)musicLibView.findViewById(R.id.indicator);
        viewPager = (ViewPager)musicLibView.findViewById(R.id.pager);
        viewPager.setAdapter(new MusicLibPagerAdapter());
        // With four pages, a limit of 4 keeps every page within reach of the current one, so the
        // ViewPager instantiates all four and keeps them attached.
        viewPager.setOffscreenPageLimit(4);
        tabStrip.setViewPager(viewPager);
        // This listener drives the onDisplay calls for the selected page.
        tabStrip.setOnPageChangeListener(pageChangeListener);

        // tab样式等
        initTabStrip();
        // Opens on the recommend page.
        viewPager.setCurrentItem(INDEX_COMMOND, true);
    }

    private void initTabStrip() {
        tabStrip.setShouldExpand(true);
        // 0 is a fully transparent ARGB colour, so no divider is drawn.
        tabStrip.setDividerColor(0); // indicator分隔标记，不要伪透明色
        // dp is converted to whole pixels, for example 2dp at density 3.0 gives 6px; the cast
        // truncates any fraction.
        tabStrip.setUnderlineHeight((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 1, this.displayMetrics));
        tabStrip.setIndicatorHeight((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 2, this.displayMetrics)); // indicator高度
        // sp also follows the user's font scale, for example 14sp at a scaled density of 2.0 gives
        // 28px.
        tabStrip.setTextSize((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, 14, this.displayMetrics));

        if (context != null) {
            applyTabColors();
        }
        tabStrip.setTabBackground(0);
    }

    private void applyTabColors() {
        tabStrip.setIndicatorColor(context.getResources().getColor(
                R.color.iting_v2_title_color));
        // The normal text colour comes from SkinManager, so updateIndicatorTheme can apply it
        // again after a skin change.
        tabStrip.setTextColor(SkinManager.getInstance().getColor(
                R.color.tittle_text_color_normal));
        tabStrip.setSelectedTextColor(getResources().getColor(
                R.color.main_tab_select));
    }

    /**
     * 更换皮肤时，更新字体颜色
     */
    public void updateIndicatorTheme() {
        if (tabStrip != null) {
            tabStrip.setTextColor(SkinManager.getInstance().getColor(
                    R.color.tittle_text_color_normal));
        }
        if (pageCache != null && pageCache.size() > 0) {
            // Only the song-list page needs a refresh; the cast relies on INDEX_GEDAN always
            // holding a SongFormMusicLib, and a page not yet built or already reclaimed is
            // skipped.
            if(pageCache.get(INDEX_GEDAN) != null && pageCache.get(INDEX_GEDAN).get()!=null){
                ((SongFormMusicLib)pageCache.get(INDEX_GEDAN).get()).changeRadioButtonTextColor();
            }
        }
    }

    /**
     * Pages are plain Views, and each view is also the key object that instantiateItem returns, so
     * isViewFromObject is a reference comparison.
     */
    class MusicLibPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Must equal the number of INDEX constants.
            return 4;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String strTap = null;
            switch(position){
                case INDEX_COMMOND:
                    strTap = "推荐";
                    break;
                case INDEX_GEDAN:
                    strTap = "歌单";
                    break;
                case INDEX_ORDER:
                    strTap = "排行榜";
                    break;
                case INDEX_RADIO:
                    strTap = "电台";
                    break;
            }
            return strTap;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A page is built only when it has no live cached view, so its two analytics events
            // fire on first creation and again if the page is rebuilt after being reclaimed.
            switch (position) {
                case INDEX_COMMOND:
                    if(pageCache.get(INDEX_COMMOND)==null || pageCache.get(INDEX_COMMOND).get()==null){
                        Ctrl_MusicLibrary musicLib = new Ctrl_MusicLibrary(context);
                        pageCache.put(INDEX_COMMOND, new SoftReference<View>(musicLib));
                        MobclickAgent.onEvent(context, "page_channel", "推荐");
                        CountlyAgent.onEvent(context, "page_channel", "推荐");
                    }
                    break;
                case INDEX_GEDAN:
                    if(pageCache.get(INDEX_GEDAN)==null || pageCache.get(INDEX_GEDAN).get()==null){
                        SongFormMusicLib songForm = new SongFormMusicLib((IMusicMainActivity)context);
                        pageCache.put(INDEX_GEDAN, new SoftReference<View>(songForm));
                        MobclickAgent.onEvent(context, "page_recommendation_re", "歌单");
                        CountlyAgent.onEvent(context, "page_recommendation_re", "歌单");
                    }
                    break;
                case INDEX_ORDER:
                    if(pageCache.get(INDEX_ORDER)==null || pageCache.get(INDEX_ORDER).get()==null){
                        SongRankingMusicLib songRanking = new SongRankingMusicLib((IMusicMainActivity)context);
                        pageCache.put(INDEX_ORDER, new SoftReference<View>(songRanking));
                        MobclickAgent.onEvent(context, "page_rank_re", "排行榜");
                        CountlyAgent.onEvent(context, "page_rank_re", "排行榜");
                    }
                    break;
                case INDEX_RADIO:
                    if(pageCache.get(INDEX_RADIO)==null || pageCache.get(INDEX_RADIO).get()==null){
                        RadioMusicLib radioMusicLib = new RadioMusicLib(context);
                        pageCache.put(INDEX_RADIO, new SoftReference<View>(radioMusicLib));
                        MobclickAgent.onEvent(context, "page_radio_re", "电台");
                        CountlyAgent.onEvent(context, "page_radio_re", "电台");
                    }
                    break;
            }

            // The position must be 0 to 3; any other position has no cache entry.
            View pageView = pageCache.get(position).get();
            if(pageView != null){
                container.addView(pageView);
            }
            return pageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if(object instanceof View){
                // The view is detached but stays in pageCache, so a later instantiateItem adds the
                // same view back.
                container.removeView((View) object);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onDisplay() {
        // Only logs; it does not forward the call to the current page.
        Log.i(TAG, "<><><>onDisplay");
    }

    private ViewPager.OnPageChangeListener pageChangeListener= new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int pos) {
            // Forwards to the selected page only if it is built and still cached; the cast
            // requires every page type to implement IPagerDisplay.
            if(pageCache != null && pageCache.get(pos) != null && pageCache.get(pos).get()!=null){
                ((IMusicMainActivity.IPagerDisplay) pageCache.get(pos).get()).onDisplay();
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

}
