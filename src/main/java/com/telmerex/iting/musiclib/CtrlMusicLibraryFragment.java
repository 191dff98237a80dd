/*
 * Hosts four music library tabs in a ViewPager with a PagerSlidingTabStrip above it.
 * MusicLibAdapter creates each tab's fragment on first request and keeps it in fragmentCache,
 * keyed by the INDEX_ constants. Those constants are also the page positions and select the tab
 * titles. createView inflates the layout and stores the activity and its display metrics;
 * initViews then wires up the adapter, the tab strip and its styling, and selects the first tab.
 */
package com.telmerex.iting.musiclib;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telmerex.imusic.controller.base.BaseFragment;
import com.telmerex.imusic.controller.songForm.RadioFragment;
import com.telmerex.imusic.controller.songForm.SongFormMusicFragment;
import com.telmerex.imusic.controller.songForm.SongRankingFragment;
import com.telmerex.imusic.view.PagerSlidingTabStrip;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.fenberen.iting.R;

import java.util.HashMap;
import java.util.Map;

public class CtrlMusicLibraryFragment extends BaseFragment {

	Context mContext;
	/**
	 * Page positions: getItem and getPageTitle switch on these, so their order sets the tab order.
	 */
	public static final int INDEX_COMMOND = 0;
	public static final int INDEX_GEDAN = 1;
	public static final int INDEX_ORDER = 2;
	public static final int INDEX_RADIO = 3;

	/**
	 * Outlives the pager's own page handling: each tab fragment is built once and reused for the
	 * lifetime of this fragment.
	 */
	private Map<Integer, Fragment> fragmentCache = new HashMap<Integer, Fragment>();
	private ViewPager viewPager;
	private PagerSlidingTabStrip tabStrip;
	private DisplayMetrics displayMetrics = null;
	private View rootView;

	@Override
	public void initTitleBar(TitleBar titleBar) {

	}

	@Override
	public boolean isShowTitleBar() {
		return false;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// Any exception from the superclass is printed instead of thrown.
		try {
			super.setUserVisibleHint(isVisibleToUser);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.activity_home_music_lib, container, false);
		mContext = getActivity();
		// Read before initViews, because styleTabStrip converts its sizes with these metrics.
		displayMetrics = mContext.getResources().getDisplayMetrics();
		initViews(rootView);
		return rootView;
	}

	private void initViews(View view) {
		tabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.indicator);
		viewPager = (ViewPager) view.findViewById(R.id.pager);
		MusicLibAdapter adapter = new MusicLibAdapter(getChildFragmentManager());
		viewPager.setAdapter(adapter);
		// With a limit equal to the page count, here 4, every tab stays attached instead of being
		// rebuilt as the user swipes.
		viewPager.setOffscreenPageLimit(adapter.getCount());

		tabStrip.setViewPager(viewPager);
		tabStrip.setOnPageChangeListener(pageChangeListener);
		styleTabStrip();
		viewPager.setCurrentItem(INDEX_COMMOND, true);
	}

	private void styleTabStrip() {
		tabStrip.setShouldExpand(true);
		tabStrip.setDividerColor(Color.TRANSPARENT);
		// Sizes are converted to pixels. On a screen with density 2, the 1dp underline becomes 2px
		// and the 2dp indicator 4px; with a scaled density of 2, the 14sp text becomes 28px.
		tabStrip.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, displayMetrics));
		tabStrip.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, displayMetrics));
		tabStrip.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, displayMetrics));
		tabStrip.setTextColorResource(R.color.iting_v2_title_text_color);
		if (mContext != null) {
			applyTabColors();
		}
		tabStrip.setTabBackground(0);
	}

	private void applyTabColors() {
		 tabStrip.setIndicatorColor(mContext.getResources().getColor(R.color.iting_v2_title_color));
	     tabStrip.setSelectedTextColor(mContext.getResources().getColor(R.color.iting_v2_title_color));
	}

	/**
	 * Registered through the tab strip; all three callbacks do nothing.
	 */
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private class MusicLibAdapter extends FragmentStatePagerAdapter {
		/**
		 * Kept so that clearFragment can open its own transaction on the child fragment manager
		 * passed in.
		 */
		private FragmentManager fragmentManager = null;

		public MusicLibAdapter(FragmentManager fm) {
			super(fm);
			this.fragmentManager = fm;
		}

		@Override
		public Fragment getItem(int position) {
			switch (position) {
			case INDEX_COMMOND:
				if (fragmentCache.get(INDEX_COMMOND) == null) {
					MusicLibRecommendFragment f = new MusicLibRecommendFragment();
					fragmentCache.put(INDEX_COMMOND, f);
				}
				break;
			case INDEX_GEDAN:
				if (fragmentCache.get(INDEX_GEDAN) == null) {
					Bundle bundle = new Bundle();
					bundle.putString("tabKey", "tj");
					SongFormMusicFragment f = new SongFormMusicFragment();
					f.setArguments(bundle);
					fragmentCache.put(INDEX_GEDAN, f);
				}
				break;
			case INDEX_ORDER:
				if (fragmentCache.get(INDEX_ORDER) == null) {
					SongRankingFragment f = new SongRankingFragment();
					fragmentCache.put(INDEX_ORDER, f);
				}
				break;
			case INDEX_RADIO:
				if (fragmentCache.get(INDEX_RADIO) == null) {
					RadioFragment f = new RadioFragment();
					fragmentCache.put(INDEX_RADIO, f);
				}
				break;
			}
			return fragmentCache.get(position);
		}

		/**
		 * Removes every cached fragment in one committed transaction; the cache map itself is not
		 * emptied.
		 */
		public void clearFragment() {
			FragmentTransaction mCurTransaction = fragmentManager.beginTransaction();
			for (Map.Entry<Integer, Fragment> entry : fragmentCache.entrySet()) {
				Fragment fragment = entry.getValue();
				mCurTransaction.remove(fragment);
			}
			mCurTransaction.commit();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			String text = null;
			// Positions outside the four indexes give a null title.
			switch (position) {
			case INDEX_COMMOND:
				text = "推荐";
				break;
			case INDEX_GEDAN:
				text = "歌单";
				break;
			case INDEX_ORDER:
				text = "排行榜";
				break;
			case INDEX_RADIO:
				text = "电台";
				break;
			}
			return text;
		}

		@Override
		public int getCount() {
			// Must match the four INDEX_ constants and the cases in getItem and getPageTitle.
			return 4;
		}

		/**
		 * Does not call super, so pages leaving the screen are neither removed nor saved; together
		 * with the cache, this keeps each tab fragment alive.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
		}
	}

}
