/*
 * Shows a three-page pager of radio schedules for yesterday, today and tomorrow, with a tab strip
 * above it. onCreate records the current Calendar day of week and the display metrics before
 * initViews, because the adapter and the tab styling read them. RadioPagerAdapter builds one
 * RadioProgramView per page and maps the pager position to a weekday index from 0 to 6. It caches
 * each view in pageViews through a soft reference. When the page changes, the cached view's
 * onDisplay is called, and the first schedule-selected callback from any page moves the pager once
 * through selectPage.
 */
package com.telmerex.iting.musiclib.radio;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telmerex.imusic.controller.base.BaseActivity;
import com.telmerex.imusic.controller.base.MainBaseActivity;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.view.PagerSlidingTabStrip;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.lang.ref.SoftReference;
import java.util.Calendar;
import java.util.HashMap;

public class Ctrl_RadioProgramActivity extends BaseActivity implements MainBaseActivity.IPagerDisplay{
	/**
	 * Hot-patch hook handed to each PatchProxy.proxy call in this class.
	 */
	public static ChangeQuickRedirect changeQuickRedirect;
	private static final String logTag = Ctrl_RadioProgramActivity.class.getSimpleName();
	private PagerSlidingTabStrip tabStrip;
	private ViewPager viewPager;
	private Context context;

    //昨天，今天，明天对应的索引
	public final static int INDEX_YESTERDAY = 0;
	/**
	 * Page positions are 0, 1 and 2; getCount's 3 and the switches in getPageTitle and
	 * instantiateItem rely on exactly these values.
	 */
	public final static int INDEX_TODAY = INDEX_YESTERDAY+1;
	public final static int INDEX_TOMORROW = INDEX_TODAY+1;

	/**
	 * Page views keyed by pager position; soft references let the system reclaim a view under
	 * memory pressure, and instantiateItem rebuilds any entry whose reference has been cleared.
	 */
	private HashMap<Integer, SoftReference<View>> pageViews = new HashMap<Integer,SoftReference<View>>();
    /**
     * Calendar.DAY_OF_WEEK value, from 1 (Sunday) to 7 (Saturday); it is set once in onCreate, so
     * the pages keep the day the screen opened on.
     */
    private int dayOfWeek;

	private DisplayMetrics displayMetrics = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// When a patch supplies this method, PatchProxy reports isSupported and the original body
		// is skipped; every guarded method here follows this pattern.
		if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 20870, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
			return;
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fm_program);
		// context and displayMetrics must be set before initViews, since initTabStrip converts dp
		// and sp with displayMetrics and the adapter builds views with context.
		this.context = this;
		this.displayMetrics = this.context.getResources().getDisplayMetrics();
		Calendar calendar = Calendar.getInstance();

		/*
        天：({Calender.get(Calender.DAY_OF_WEEK)} == 1)
        一：({Calender.get(Calender.DAY_OF_WEEK)} == 2)
        二：({Calender.get(Calender.DAY_OF_WEEK)} == 3)
        三：({Calender.get(Calender.DAY_OF_WEEK)} == 4)
        四：({Calender.get(Calender.DAY_OF_WEEK)} == 5)
        五：({Calender.get(Calender.DAY_OF_WEEK)} == 6)
        六：({Calender.get(Calender.DAY_OF_WEEK)} == 7)
		 */
		dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);

		initViews();
	}
	
	private void initViews() {

		if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 20871, new Class[]{}, Void.TYPE).isSupported) {
			return;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// From KitKat on, the root view is padded by the status-bar height so the content
			// starts below the status bar.
			findViewById(R.id.mainView).setPadding(0, AppUtils.getStatusBarHeight(this), 0, 0);
		}
		findViewById(R.id.title_icon).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 20876, new Class[]{View.class}, Void.TYPE).isSupported) {
					return;
				}
				Ctrl_RadioProgramActivity.this.finish();
			}
		});
		((TextView) findViewById(R.id.title_textView)).setText("节目列表");

		this.tabStrip = (PagerSlidingTabStrip) this.findViewById(R.id.indicator);

		this.viewPager = (ViewPager) findViewById(R.id.pager);
		this.viewPager.setAdapter(new RadioPagerAdapter());
		// No page is ever more than two positions from the current one, so with a limit of 3 the
		// pager keeps all three pages instantiated.
		this.viewPager.setOffscreenPageLimit(3);
		this.tabStrip.setViewPager(viewPager);
		this.tabStrip.setOnPageChangeListener(pageChangeListener);

		initTabStrip();
		// Runs after the adapter and strip are attached, so the screen opens on today's page
		// (position 1) rather than yesterday's.
		this.viewPager.setCurrentItem(INDEX_TODAY, true);//默认选择今天的
	}

    //初始化下面的tab(昨天，今天，明天)
	private void initTabStrip() {
		if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 20872, new Class[]{}, Void.TYPE).isSupported) {
			return;
		}
		// Tabs share the strip width equally; the 1dp underline, 2dp indicator and 14sp text are
		// converted to pixels, so at a density of 2.0 the indicator is 4 px.
		this.tabStrip.setShouldExpand(true);
		tabStrip.setDividerColor(0);
		this.tabStrip.setUnderlineHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 1, displayMetrics));
		this.tabStrip.setIndicatorHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 2, displayMetrics));
		this.tabStrip.setTextSize((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, 14, displayMetrics));
		// Indicator and selected-text colours come from iting_v2_title_color; the lines below make
		// unselected text white on a translucent black strip.
		if (this.context != null) {
			applyTabColors();
		}
		this.tabStrip.setTabBackground(0);
		this.tabStrip.setTextColor(Color.parseColor("#ffffff"));
		this.tabStrip.setBackgroundColor(Color.parseColor("#4d000000"));
	}
	
	private void applyTabColors() {
		if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 20873, new Class[]{}, Void.TYPE).isSupported) {
			return;
		}
		this.tabStrip.setIndicatorColor(this.context.getResources().getColor(R.color.iting_v2_title_color));
		this.tabStrip.setSelectedTextColor(this.context.getResources().getColor(R.color.iting_v2_title_color));
	}

	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			if (PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 20877, new Class[]{int.class}, Void.TYPE).isSupported) {
				return;
			}
			// Only a page whose cached view still exists is told it is shown; its view is cast to
			// IPagerDisplay to call onDisplay.
			if(pageViews !=null && pageViews.get(position)!=null && (MainBaseActivity.IPagerDisplay) pageViews.get(position).get()!=null){
				((MainBaseActivity.IPagerDisplay) pageViews.get(position).get()).onDisplay();
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	};
	/**
	 * Lets selectPage move the pager only once; it is cleared on the first schedule-selected
	 * callback and never reset.
	 */
	private boolean canAutoSelect=true;

    /**
     * Adapter for the three day pages: each view is built on first request, cached in pageViews,
     * and returned as its own page key.
     */
    class RadioPagerAdapter extends PagerAdapter {
        public static ChangeQuickRedirect changeQuickRedirect;
        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so an identity comparison
            // is enough.
            return view == object;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Tab titles are 昨天, 今天 and 明天 (yesterday, today, tomorrow); any other position gives
            // null.
            String title = null;
            switch (position) {
                case INDEX_YESTERDAY:
                    title = "昨天";
                    break;
                case INDEX_TODAY:
                    title = "今天";
                    break;
                case INDEX_TOMORROW:
                    title = "明天";
                    break;
                default:
                    break;
            }
            return title;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
			PatchProxyResult result = PatchProxy.proxy(new Object[]{container, new Integer(position)}, this, changeQuickRedirect, false, 20878, new Class[]{ViewGroup.class, int.class}, Object.class);
			if (result.isSupported) {
				return result.result;
			}
            View pageView = null;
            switch (position) {
                case INDEX_YESTERDAY: {
                    // Yesterday's weekday index: Sunday (dayOfWeek 1) wraps to 6, otherwise it is
                    // dayOfWeek-2. For example, on Wednesday (4) today is index 3 and yesterday is
                    // index 2.
                    if (pageViews.get(INDEX_YESTERDAY) == null || pageViews.get(INDEX_YESTERDAY).get() == null) {
                        int dayIndex = 0;
                        if(dayOfWeek-1 == 0){
                            //星期天：1；星期一：2；...；星期六：7
                            //view对应的索引是0~6,所以这边星期天的话索引是6
                            dayIndex = 6;
                        }else{
                            dayIndex = dayOfWeek-2;
                        }
                        // The third argument is 1, 2 or 3 for the yesterday, today and tomorrow
                        // pages; each page's listener sends schedule selections to selectPage.
                        RadioProgramView radioProgramView = new RadioProgramView(context,dayIndex,1);
                        radioProgramView.setOnScheduleSelectedListener(new RadioProgramView.ScheduleSelectedListener() {

                            @Override
                            public void onScheduleSelected(int position) {
						if (PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 20880, new Class[]{int.class}, Void.TYPE).isSupported) {
							return;
						}
                                selectPage(position);
                            }
                        });
                        pageViews.put(INDEX_YESTERDAY, new SoftReference<View>(radioProgramView));
                    }
                }
                break;
                case INDEX_TODAY: {
                    if (pageViews.get(INDEX_TODAY) == null || pageViews.get(INDEX_TODAY).get() == null) {
                        // Today's index is dayOfWeek-1 with no wrap, mapping Sunday (1) to 0
                        // through Saturday (7) to 6.
                        RadioProgramView radioProgramView = new RadioProgramView(context, dayOfWeek - 1,2);
                        radioProgramView.setOnScheduleSelectedListener(new RadioProgramView.ScheduleSelectedListener() {

                            @Override
                            public void onScheduleSelected(int position) {
						if (PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 20881, new Class[]{int.class}, Void.TYPE).isSupported) {
							return;
						}
                                selectPage(position);
                            }
                        });
                        pageViews.put(INDEX_TODAY, new SoftReference<View>(radioProgramView));
                    }
                }
                break;
                case INDEX_TOMORROW: {
                    if (pageViews.get(INDEX_TOMORROW) == null || pageViews.get(INDEX_TOMORROW).get() == null) {
                        int dayIndex = 0;
                        // Tomorrow's index: Saturday (7) wraps to 0, otherwise it equals
                        // dayOfWeek. For example, on Wednesday (4) tomorrow is index 4, one past
                        // today's 3.
                        if(dayOfWeek == 7){
                            //星期天：1；星期一：2；...；星期六：7
                            //view对应的索引是0~6,所以这边星期天的话索引是0
                            dayIndex = 0;
                        }else{
                            dayIndex = dayOfWeek;
                        }
                        RadioProgramView radioProgramView = new RadioProgramView(context,dayIndex,3);
                        radioProgramView.setOnScheduleSelectedListener(new RadioProgramView.ScheduleSelectedListener() {

                            @Override
                            public void onScheduleSelected(int position) {
						if (PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 20882, new Class[]{int.class}, Void.TYPE).isSupported) {
							return;
						}
                                selectPage(position);
                            }
                        });
                        pageViews.put(INDEX_TOMORROW, new SoftReference<View>(radioProgramView));
                    }
                }
                break;
                default:
                    break;
            }
            // Reads the view back from the cache, whether it was just built or reused; if the soft
            // reference is empty, nothing is added and null is returned.
            pageView = pageViews.get(position).get();
            if (pageView != null)
                container.addView(pageView);
            return pageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
			if (PatchProxy.proxy(new Object[]{container, new Integer(position), object}, this, changeQuickRedirect, false, 20879, new Class[]{ViewGroup.class, int.class, Object.class}, Void.TYPE).isSupported) {
				return;
			}
            // Only detaches the view; the cache entry stays, so a later instantiateItem reuses the
            // same view while its soft reference holds.
            if (object instanceof View) {
                container.removeView((View) object);
            }
        }
    }

    private void selectPage(int position){
		if (PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 20874, new Class[]{int.class}, Void.TYPE).isSupported) {
			return;
		}
        // Moves to page position-1 on the first call only, so a callback reporting 3 selects page
        // 2 (tomorrow); later calls from any page do nothing.
        if(canAutoSelect && viewPager!=null){
            canAutoSelect = false;
            viewPager.setCurrentItem(position-1,true);
        }
    }

	@Override
	public void onDisplay() {
		if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 20875, new Class[]{}, Void.TYPE).isSupported) {
			return;
		}
		// Only logs; the activity does nothing else when told it is displayed.
		Log.i(logTag,"<><><>onDisplay");
	}

	@Override
	public boolean isShowTitleBar() {
		// Returns false; the layout provides its own back icon and title text, which are set up in
		// initViews.
		return false;
	}

	@Override
	public void initTitleBar(TitleBar titleBar) {

	}
}
