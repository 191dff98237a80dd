/*
 * Runs a search screen with a search bar, a panel listing stored history or suggestion words, and
 * a two-tab pager of result pages. createView inflates root and then builds the SearchHistory and
 * SearchResultLayout helpers, which find their views under root. Three actions lead to searchDo:
 * the keyboard's search action, the search button, and a tap on a history row. searchDo hides the
 * panel, shows the pager and has the current page run the query, which also stores the key in
 * history. Clearing the input goes back to the panel, and a key passed in the arguments starts a
 * search as soon as the view is made.
 */
package com.telmerex.imusic.o2ting.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.telmerex.imusic.controller.base.BaseFragment;
import com.telmerex.imusic.controller.more.feedback.FeedBackWriteActivityNew;
import com.telmerex.imusic.o2ting.element.SuggestWord;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.skinmanager.util.ITingStyleUtil;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.ViewUtil;
import com.telmerex.imusic.view.PagerSlidingTabStrip;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.fenberen.common.R;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class YQSearchResultFragment extends BaseFragment implements OnClickListener {
	/**
	 * Argument key read in createView; when present it is put in the input and searched at once
	 * instead of focusing the input.
	 */
	public static final String SEARCH_KEY_EXTRAL = "search_key_extral";
	/**
	 * 整个页面的view
	 */
	private View root;
	/**
	 * 搜索框
	 */
	private EditText searchInput;
	
	/**
	 * 查询关键词
	 */
	private String searchKey;
	
	/**
	 * Clear button returned by setOnclick; afterTextChanged checks it for null because the try
	 * block in createView can fail before it is assigned.
	 */
	private View cleanSearchKey;
	private Context context;
	/**
	 * Set to an empty string in createView and passed to every result page's searchDatas call.
	 */
	private String parentPath;
	private SearchHistory history;
	private SearchResultLayout resultLayout;
    /**
     * Used by the focus listener to show or hide the keyboard, so clearing the input's focus
     * anywhere also closes the keyboard.
     */
    private InputMethodManager imm;
	
	private static interface onSearchKeyTipsLoadListener {
		void onSearchKeyTipsLoaded(List<SuggestWord> tips);
	}
	
	@Override
	public boolean isShowTitleBar() {
		return true;
	}

	@Override
	public void initTitleBar(TitleBar titleBar) {
		titleBar.setTitle("搜索");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Pans the whole activity window instead of resizing it when the keyboard opens, so the
		// layout keeps its size while the input stays in view.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
	}
	
	
	@Override
	public View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.yq_search_result, container, false);

		parentPath = "";
		context = getActivity();
		// Both helpers look up views under root in their constructors, so they must be built after
		// root is inflated; they are rebuilt on each view creation so their view references follow
		// the current root. The pager adapter is carried over, as the child fragment manager
		// re-attaches the pages it made.
		try {
			history = new SearchHistory();
			resultLayout = new SearchResultLayout(resultLayout);
			searchInput = (EditText) root.findViewById(R.id.common_search_bar_edittext);
			searchInput.setHint("书名");
            cleanSearchKey = setOnclick(R.id.common_search_bar_clean_imageview, this);

            imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            setOnclick(R.id.common_search_bar_search_textview, this);
            ITingStyleUtil.setCommonSearchBarStyle(context,
                    root.findViewById(R.id.yq_search_bar_layout));
		}catch(Exception e) {
			e.printStackTrace();
		}
		
		// Focus gain forces the keyboard open and focus loss hides it; searchDo, onPause and the
		// argument path rely on clearFocus to close it.
		searchInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                } else {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
			}
		});
		
		searchInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {	
				
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
                if (cleanSearchKey == null) {
                    return;
                }
                // Uses the trimmed text, so input of only spaces such as "   " still hides the
                // clear button.
                if (s != null && s.toString().trim().length() > 0) {
                    cleanSearchKey.setVisibility(View.VISIBLE);
                } else {
                    cleanSearchKey.setVisibility(View.GONE);
                }
			}
		});
		
		searchInput.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				 boolean handled = false;
				// Only the keyboard's search action is consumed; other actions return false so the
				// default editor handling still runs.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					try {
						String thisKey = searchInput.getText().toString();
						searchDo(thisKey);
					}catch(NullPointerException e) {
						e.printStackTrace();
					}
					handled = true;
				}
				return handled;
			}
		});
		Bundle bundle = getArguments();
		if(bundle != null) {
			String key = bundle.getString(SEARCH_KEY_EXTRAL);
			// A key of "" still reaches searchDo, which rejects it with a toast after the text has
			// been set.
			if(key != null) {
				searchKey = key;
				searchInput.setText(key);
				searchInput.clearFocus();
				searchDo(key);
			} else {
				//搜索框获取焦点
				searchInput.requestFocus();
			}
		} else {
			//搜索框获取焦点
			searchInput.requestFocus();
		}
		return root;
	}
	
	@Override
    public void onPause() {
        super.onPause();
        if (searchInput != null) {
            // Clearing focus fires the focus listener, which hides the keyboard before the
            // fragment leaves the screen.
            searchInput.clearFocus();
        }

    }

	/**
	 * Looks the id up under root, so it only works after createView has inflated root; a missing
	 * id makes the setOnClickListener call throw.
	 */
	private View setOnclick(int resId, OnClickListener listener) {
		View v = root.findViewById(resId);
		v.setOnClickListener(listener);
		
		return v;
	}
	
	/*
	 * 开始搜索
	 */
	private void searchDo(String key) {
		// Blank keys such as "  " are rejected, but a key that passes is forwarded untrimmed, so
		// surrounding spaces reach the search and the stored history.
		if(key == null || TextUtils.isEmpty(key.trim())) {
			AppUtils.showToast(getActivity(), "无搜索关键词");
			return;
		}
		searchInput.clearFocus();
		if(getTitleBar() != null) {
			getTitleBar().setTitle("搜索结果");
		}
		// Swaps the history panel for the result pager before loading, so results are fetched into
		// the tab that is current at that moment.
		history.hide();
		resultLayout.show();
		resultLayout.getSearchData(key);
	}
	
	private void searchDo() {
		String key = searchInput.getText().toString();
		searchDo(key);
	}
	
	
	@Override
	public void onClick(View v) {
		try {
			int vid = v.getId();
			// Clear button: empties the input and focuses it, which opens the keyboard, then
			// brings back the history panel in place of the results.
			if(vid == R.id.common_search_bar_clean_imageview) {
				searchInput.setText("");
				searchInput.requestFocus();
				resultLayout.hide();
				history.show();
			} else if(vid == R.id.common_search_bar_search_textview) {
				// Sends the analytics event before the search runs, so it is also logged for blank
				// input that searchDo then rejects.
				MobclickAgent.onEvent(getActivity(), "activity_search_edit_click");
				if(v.getId() == R.id.search_history_key) {
					searchKey = (String) v.getTag();
					searchInput.setText(searchKey);
				}
				searchDo();
			} else if(vid == R.id.search_history_key) {
				if(v.getId() == R.id.search_history_key) {
					searchKey = (String) v.getTag();
					searchInput.setText(searchKey);
				}
				searchDo();
			} else if(vid == R.id.search_result_tip_layout) {
				Bundle bundle = new Bundle();
				bundle.putInt("type", 1);
				FeedBackWriteActivityNew.show(getActivity(), bundle);
			} else if(vid == R.id.common_search_bar_clean_imageview){
				if(searchInput != null){
					searchInput.setText("");
				}
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Does nothing for a view that is already visible; otherwise makes it visible first and then
	 * fades it in, or shows it without animation if loading the animation fails.
	 */
	private void showView(View v) {
		if(v == null) {
			return ;
		}
		try {
			if(v.getVisibility() != View.VISIBLE) {
				Animation anim = null;
				try {
					anim = AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in);
				}catch(NullPointerException e) {
					e.printStackTrace();
				} catch(Exception e) {
					e.printStackTrace();
				}
				v.setVisibility(View.VISIBLE);
				if(anim != null) {
					v.startAnimation(anim);
				}
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns early for a view already GONE; otherwise fades it out, or hides it at once when the
	 * animation cannot be loaded.
	 */
	private void hideView(final View view) {
		if(view == null) {
			return;
		}
		if(view.getVisibility() == View.GONE) {
			return ;
		}
		try {
			Animation anim = null;
			try {
				anim = AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out);
			}catch(NullPointerException e) {
				e.printStackTrace();
			} catch(Exception e) {
				e.printStackTrace();
			}
			
			if(anim != null) {
				anim.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
					@Override
					public void onAnimationEnd(Animation animation) {
						// GONE is set only after the fade ends; setting it before would make the
						// view vanish with no visible fade.
						view.setVisibility(View.GONE);
					}
				});
				view.startAnimation(anim);
			} else {
				view.setVisibility(View.GONE);
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
	}

	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(resultLayout != null) {
			try {
				// Has the adapter remove its pages from the pager, then drops both references so
				// the old pager and pages are not held.
				resultLayout.adapter.destroyAll(resultLayout.viewPager);
			} catch(Exception e) {
				e.printStackTrace();
			}
			resultLayout.adapter = null;
			resultLayout.viewPager = null;
		}
	}
	
	@SuppressLint("ResourceAsColor")
	private class SearchHistory implements OnClickListener {
		 private LinearLayout historyLayout;
		 private YQSearchHistoryManager shm;
		 private ListView historyList;
		 private HistoryListAdapter historyListAdapter;
		 private View historyRL;
		 /**
		  * Marks that suggestions took over the panel, so the switch away from the results happens
		  * once until hide or show resets it.
		  */
		 private boolean searchKeyTipsShowed;
		 
		private SearchHistory() {
			shm = YQSearchHistoryManager.getInstance(getActivity());
			historyLayout = (LinearLayout) root.findViewById(R.id.search_history);
			historyList = (ListView) root.findViewById(R.id.search_history_list);
			historyListAdapter = new HistoryListAdapter(getActivity());
			// Block whose visibility getHistories ties to whether any stored history exists.
			historyRL = (RelativeLayout) root.findViewById(R.id.search_history_rl);
			TextView cleanAll = (TextView) root.findViewById(R.id.search_clean_history_tv);
			cleanAll.setTextColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
			setOnclick(R.id.search_clean_history_tv, this);
			historyList.setAdapter(historyListAdapter);
			getHistories();
		 }
		
		
		/**
		 * Hides at once, with no fade, so the pager that searchDo fades in does not overlap it.
		 */
		private void hide() {
			historyLayout.setVisibility(View.GONE);
			searchKeyTipsShowed = false;
		}

		
		private void show() {
			showView(historyLayout);
			// Reloads from storage each time, since every search adds an entry.
			getHistories();
			searchKeyTipsShowed = false;
		}
		
		private void showSearchKeyTips(List<SuggestWord> List) {
			try {
				// On the first call, hides the results, shows the panel and hides the history
				// block; later calls only replace the items.
				if(!searchKeyTipsShowed) {
					resultLayout.hide();
					showView(historyLayout);
					historyRL.setVisibility(View.GONE);
					searchKeyTipsShowed = true;
				}
				historyListAdapter.clear();
				for(SuggestWord tip : List) {
					HistoryListItem item = new HistoryListItem();
					item.type = 1;
					// Suggestion items keep id 0; getView hides their delete icon, so the id is
					// never used.
					item.key = tip.suggest;
					
					historyListAdapter.add(item);
				}
			}catch(Exception e) {
				e.printStackTrace();
			}
		}
		
		class HistoryListItem {
			int id;
			String key;
			int type;// 0 搜索历史  1 搜索建议
		}
		
		/**
		 * At most 10 stored entries are requested for display.
		 */
		private final int historiesShowLimit = 10;
		
		 private void getHistories() {
			List<YQSearchHistoryModel> historyList = shm.getSearchHistories(historiesShowLimit);
			// The history block is visible only when the manager returns at least one entry.
			if(historyList == null || historyList.size() == 0) {
				historyRL.setVisibility(View.GONE);
			} else {
				historyRL.setVisibility(View.VISIBLE);
			}
			historyListAdapter.clear();
			for(YQSearchHistoryModel history : historyList) {
				HistoryListItem item = new HistoryListItem();
				item.type = 0;
				item.id = history.getId();
				item.key = history.getSearchKey();
				historyListAdapter.add(item);
			}
		}
		 
		 @Override
		public void onClick(View v) {
			int vid = v.getId();
			if(vid == R.id.search_clean_history_tv) {
				shm.clearSearchHistoryAll();
				historyListAdapter.clear();
				historyRL.setVisibility(View.GONE);
			} else if(vid == R.id.search_history_clean_one) {
				// The tag is the Integer item id set in getView; the list is reloaded from storage
				// after the delete.
				shm.deleteSearchHistory((Integer)v.getTag());
				getHistories();
			}
		}
		 
		class HistoryListAdapter extends ArrayAdapter<HistoryListItem> {
			 public HistoryListAdapter(Context context) {
				// Resource id 0 is passed because getView inflates its own row layout.
				super(context, 0);
			}
			@SuppressLint({ "InflateParams", "ResourceAsColor" })
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = LayoutInflater.from(getContext()).inflate(R.layout.search_history_list_item, null);
				}
				TextView keyTxt = (TextView) convertView.findViewById(R.id.search_history_key_txt);
				ImageView cleanOne = (ImageView) convertView.findViewById(R.id.search_history_clean_one);

				HistoryListItem item = getItem(position);

				keyTxt.setText(item.key);
				// Listeners and tags are set on every bind because a reused convertView may last
				// have shown an item of the other type.
				if(item.type == 1) {
					cleanOne.setVisibility(View.GONE);
				} else {
					cleanOne.setVisibility(View.VISIBLE);
					cleanOne.setOnClickListener(SearchHistory.this);
					cleanOne.setTag(item.id);
				}
				
				View key = convertView.findViewById(R.id.search_history_key);
				// The tag carries the key text, and YQSearchResultFragment.onClick reads it to
				// search again.
				key.setTag(item.key);
				key.setOnClickListener(YQSearchResultFragment.this);
				
				return convertView;
			}
		}
	}
	
	/**
	 * Owns the result pager and its tab strip; selecting a tab runs the current input again in
	 * that tab.
	 */
	private class SearchResultLayout implements OnPageChangeListener {
		private ViewPager viewPager;
		private YQSearchResultListFragmentPagerAdapter adapter;
		/**
		 * Tab title resources passed to the pager adapter, one per tab, giving two tabs.
		 */
		private int[] tabStrings = { R.string.yq_search_result_tabs_song, R.string.yq_search_result_tabs_lrc};

		private SearchResultLayout(SearchResultLayout previous) {
			if(previous != null) {
				// Keeps the earlier adapter so recreating the view reuses the pages the child
				// fragment manager already holds.
				adapter = previous.adapter;
			}
			try {
				initPager();
			}catch(Exception e) {
				e.printStackTrace();
			}
		}

		private PagerSlidingTabStrip mIndicator = null;
		private void hide() {
			if(mIndicator != null) {
				mIndicator.setVisibility(View.GONE);
			}
			viewPager.setVisibility(View.GONE);
		}
		private void show() {
			System.out.println("tabStrings:"+getResources().getString(tabStrings[0]));
			showView(viewPager);
		}
		
		private YQSearchResultListFragment getCurrentFrame() {
			// Depends on the adapter's getItem returning the page fragment for the current
			// position, cast to the result list type.
			return (YQSearchResultListFragment) adapter.getItem(viewPager.getCurrentItem());
			
		}
		 String[] tittleData = {"所有","书名"};
		private void initPager() {
			try {
				viewPager = (ViewPager) root.findViewById(R.id.search_result_pager);

				// A new adapter is made only on first creation; later calls reuse the one carried
				// over by the constructor.
				if(adapter == null) {
					adapter = new YQSearchResultListFragmentPagerAdapter(getChildFragmentManager(), tabStrings,getActivity());
				}
				viewPager.setAdapter(adapter);
				viewPager.setOnPageChangeListener(SearchResultLayout.this);
				// An offscreen limit of 3 is above the one neighbour a two-tab pager has, so both
				// pages stay alive while the user switches tabs.
				viewPager.setOffscreenPageLimit(3);//设置缓冲3个页面
				viewPager.setCurrentItem(0);

				mIndicator = (PagerSlidingTabStrip) root.findViewById(R.id.search_result_indicator);
				mIndicator.setViewPager(viewPager);
				setTabsValue(mIndicator);
				mIndicator.setOnPageChangeListener(this);

			}catch(Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Sizes are given in dp and turned into pixels: at a density of 2.0 the underline is 2 px
		 * and the indicator 4 px, with the int cast dropping fractions.
		 */
		private void setTabsValue(PagerSlidingTabStrip tabs) {
			// 设置Tab是自动填充满屏幕的
			DisplayMetrics dm = getResources().getDisplayMetrics();
			tabs.setShouldExpand(true);
			tabs.setDividerColor(0);
			// 设置Tab底部线的高度
			tabs.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, dm));
			// 设置Tab Indicator的高度
			tabs.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, dm));
			// 设置Tab标题文字的大小
			tabs.setTextSize(ViewUtil.dip2px(getActivity(), 16));
			// 设置Tab Indicator的颜色
			tabs.setIndicatorColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());

			// 设置选中Tab文字的颜色
			tabs.setSelectedTextColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
			// 取消点击Tab时的背景色
			tabs.setTabBackground(0);
			tabs.setTextColor(SkinManager.getInstance().getColor(R.color.tittle_text_color_normal));
		}
		
		@Override
		public void onPageScrollStateChanged(int state) {
		}
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}
		@Override
		public void onPageSelected(int position) {
			// Runs the current input in the newly selected tab; isEmpty does not trim, so text of
			// only spaces still triggers a search here.
			String key = searchInput.getText().toString();
			if(!TextUtils.isEmpty(key)) {
				getSearchData(key);
			}
		}
		
		/**
		 * The current page runs the search first, then its search type and the key are stored, so
		 * every tab switch with text also adds a history entry.
		 */
		void getSearchData(String key) {
			getCurrentFrame().searchDatas(key, parentPath, getActivity());
			int searchType= getCurrentFrame().getSearchType();
			YQSearchHistoryManager.getInstance(getActivity()).addSearchHistory(searchType, key);
		}
	}
}
