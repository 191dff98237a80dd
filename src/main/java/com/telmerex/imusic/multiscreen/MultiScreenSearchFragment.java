/*
 * Screen for searching content to cast, showing either a list of past keywords or a two-tab result
 * pager. createView inflates the layout, initViews wires the input, buttons, pager and history
 * list, and loadHistory then fills the list from shared preferences. search() hides the keyboard,
 * moves the keyword to the front of history, swaps the history panel for the tabs, and hands the
 * keyword to each page that implements IMultiScreenSearchKeywordChange. Editing the text away from
 * the last searched keyword switches back to the history panel.
 */
package com.telmerex.imusic.multiscreen;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telmerex.globalLibrary.util.AppUtil;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.skinmanager.util.ITingStyleUtil;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.SharedPreferencesUtil;
import com.telmerex.imusic.utils.ViewUtil;
import com.telmerex.imusic.view.PagerSlidingTabStrip;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.fenberen.common.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 投屏搜索界面
 *
 */
public class MultiScreenSearchFragment extends MultiScreenBaseFragment {
	
	/**
	 * Set from getActivity() in createView before initViews runs, because initViews and
	 * styleTabStrip read it.
	 */
	private Context context = null;
	
	private EditText searchInput = null;
	private ImageView cleanButton = null;
	private ImageView searchButton = null;
	private ImageView backButton = null;
	
	private PagerSlidingTabStrip resultTabStrip = null;
	private ViewPager viewPager = null;
	private MultiScreenSearchFragmentPagerAdapter pagerAdapter = null;
	/**
	 * Last keyword actually searched. search() compares against it to skip re-adding history and
	 * re-notifying pages, and afterTextChanged compares against it to decide whether the shown
	 * results still match the text.
	 */
	private String currentKeyword = null;
	
	private LinearLayout historyLayout = null;
	private TextView cleanHistoryText = null;
	private ListView historyList = null;
	
	/**
	 * Stored history is each keyword followed by this separator, so ["b","a"] is saved as
	 * "b##a##".
	 */
	private final String historySeparator = "##";
	
	/**
	 * Newest first and without duplicates. HistoryAdapter keeps its own copy, so every change here
	 * is followed by historyAdapter.setData.
	 */
	private List<String> history = new ArrayList<String>();
	private HistoryAdapter historyAdapter = null;
	
	/**
	 * Stays null if context was null; the focus listener checks for that before using it.
	 */
	private InputMethodManager inputMethodManager = null;

	@Override
	public boolean isShowTitleBar() {
		// Reports that no title bar is shown; the inflated search_head_layout, styled in
		// initViews, acts as the header.
		return false;
	}

	@Override
	public void initTitleBar(TitleBar titleBar) {
		titleBar.setTitle("搜索");
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		View view = inflater.inflate(R.layout.multi_screen_search_fragment, container, false);
		initViews(view);
		// Must follow initViews, since loadHistory uses historyAdapter and historyLayout created
		// there.
		loadHistory();
		return view;
	}
	
	private void initViews(View view) {
		if (context != null) {
			inputMethodManager = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
		}
		
		LinearLayout headLayout = (LinearLayout)view.findViewById(R.id.search_head_layout);
		ITingStyleUtil.setTitleBarStyle(getActivity(), headLayout);
		
		backButton = (ImageView)view.findViewById(R.id.search_back);
		backButton.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.tilte_menu_drawable));
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				backClick();
			}
		});
		
		searchInput = (EditText)view.findViewById(R.id.search_input_txt);
		searchInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Gaining focus forces the soft keyboard open, and losing it hides the keyboard
				// for this field's window.
				if (inputMethodManager == null) {
					return;
				}
				if (hasFocus) {
					inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
				} else {
					inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
		});
		searchInput.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// The clear button is visible only while there is text. When the text differs from
				// currentKeyword, the results are hidden and the history panel is shown if it has
				// entries. Example: after searching "abc", typing "abcd" hides the tabs; deleting
				// back to "abc" leaves them hidden, since the equal case changes nothing.
				String text = null;
				if (s != null) {
					text = s.toString();
				}
				if (TextUtils.isEmpty(text)) {
					// cleanButton is assigned further down in initViews, and this listener only
					// fires on later edits.
					cleanButton.setVisibility(View.GONE);
				} else {
					cleanButton.setVisibility(View.VISIBLE);
				}
				if (!TextUtils.equals(text, currentKeyword)) {
					resultTabStrip.setVisibility(View.GONE);
					viewPager.setVisibility(View.GONE);
					if (history.size() > 0) {
						historyLayout.setVisibility(View.VISIBLE);
					} else {
						historyLayout.setVisibility(View.GONE);
					}
					if(getTitleBar() != null){
						getTitleBar().setTitle("搜索");
					}
				}
			}
		});
		searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the keyboard's search action is consumed; other actions return false so
				// default handling continues.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					search(searchInput.getText().toString());
					return true;
				}
				return false;
			}
		});
		// Requesting focus here fires the focus listener above, so the keyboard opens when the
		// screen appears.
		searchInput.requestFocus();
		
		cleanButton = (ImageView)view.findViewById(R.id.search_clean_search_key);
		cleanButton.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.title_edittext_clean));
		cleanButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Setting empty text fires afterTextChanged, which hides the results because ""
				// never equals a non-null currentKeyword or null.
				clearInput();
				if (searchInput != null) {
					searchInput.requestFocus();
				}
			}
		});
		searchButton = (ImageView)view.findViewById(R.id.search_do);
		searchButton.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.title_search));
		searchButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (searchInput != null) {
					if (searchInput.getText() != null) {
						// Empty or blank text still goes to search(), which shows the prompt
						// toast.
						search(searchInput.getText().toString());
					} else {
						AppUtils.showToast(getActivity(), "请输入搜索关键字");
					}
				}
			}
		});
		
		resultTabStrip = (PagerSlidingTabStrip)view.findViewById(R.id.search_result_indicator);
		viewPager = (ViewPager)view.findViewById(R.id.viewpager);
		pagerAdapter = new MultiScreenSearchFragmentPagerAdapter(getChildFragmentManager());
		// There are only two pages, so a limit of 3 keeps both pages alive while switching tabs.
		viewPager.setOffscreenPageLimit(3);
		viewPager.setAdapter(pagerAdapter);
		resultTabStrip.setViewPager(viewPager);
		styleTabStrip(resultTabStrip);
		
		historyLayout = (LinearLayout)view.findViewById(R.id.search_history);
		cleanHistoryText = (TextView)view.findViewById(R.id.search_clean_history_tv);
		cleanHistoryText.setTextColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
		cleanHistoryText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				clearHistory();
			}
		});
		historyList = (ListView)view.findViewById(R.id.search_history_list);
		historyAdapter = new HistoryAdapter(getActivity());
		historyList.setAdapter(historyAdapter);
	}
	
	private void loadHistory() {
		// A non-empty saved value always ends with the separator, so the contains check only skips
		// the empty default. Splitting "b##a##" gives ["b","a"], and any empty pieces are dropped.
		String history = SharedPreferencesUtil.getStringConfig(getActivity(), "imusic", "multiscreensearchhistory", "");
		this.history.clear();
		if (history != null && history.contains(historySeparator)) {
			String[] items = history.split(historySeparator);
			if (items != null) {
				for (int i = 0; i < items.length; i ++) {
					if (!TextUtils.isEmpty(items[i])) {
						this.history.add(items[i]);
					}
				}
			}
		}
		historyAdapter.setData(this.history);
		// The panel is only made visible here; with no history it keeps whatever visibility the
		// layout gives it.
		if (this.history.size() > 0) {
			historyLayout.setVisibility(View.VISIBLE);
		}
	}
	
	private void addHistory(String keyword) {
		if (TextUtils.isEmpty(keyword)) {
			return;
		}
		// Removing before inserting at 0 moves a repeated keyword to the front. Searching "a"
		// again with ["b","a"] gives ["a","b"]. The list has no size limit.
		history.remove(keyword);
		history.add(0, keyword);
		StringBuilder builder = new StringBuilder();
		for (int i = 0, size = history.size(); i < size; i ++) {
			builder.append(history.get(i));
			builder.append(historySeparator);
		}
		SharedPreferencesUtil.setConfig(getActivity(), "imusic", "multiscreensearchhistory", builder.toString());
		historyAdapter.setData(history);
	}
	
	private void removeHistory(String keyword) {
		if (TextUtils.isEmpty(keyword)) {
			return;
		}
		history.remove(keyword);
		StringBuilder builder = new StringBuilder();
		for (int i = 0, size = history.size(); i < size; i ++) {
			builder.append(history.get(i));
			builder.append(historySeparator);
		}
		// The panel is hidden once the last entry is deleted, and the shortened list is saved in
		// the same separator format.
		historyAdapter.setData(this.history);
		if (this.history.size() == 0) {
			historyLayout.setVisibility(View.GONE);
		}
		SharedPreferencesUtil.setConfig(getActivity(), "imusic", "multiscreensearchhistory", builder.toString());
	}
	
	private void clearHistory() {
		history.clear();
		historyAdapter.setData(this.history);
		historyLayout.setVisibility(View.GONE);
		SharedPreferencesUtil.setConfig(getActivity(), "imusic", "multiscreensearchhistory", "");
	}
	
	/**
	 * 设置TabStrip的样式
	 */
	private void styleTabStrip(PagerSlidingTabStrip tabs) {
		final DisplayMetrics dm = getResources().getDisplayMetrics();
		// Expanding gives every tab an equal share of the width. The underline and indicator
		// heights are converted from 1dp and 2dp to pixels for the current density.
		tabs.setShouldExpand(true);
		// 去掉下面的分隔线
		tabs.setDividerColor(Color.TRANSPARENT);
		tabs.setUnderlineHeight((int) TypedValue.applyDimension(
		    TypedValue.COMPLEX_UNIT_DIP, 1, dm));
		tabs.setIndicatorHeight((int) TypedValue.applyDimension(
		    TypedValue.COMPLEX_UNIT_DIP, 2, dm));
		tabs.setTextSize(ViewUtil.dip2px(getActivity(), 16));
		// The indicator and selected-text colours follow the theme's primary colour. The
		// unselected text colour and the background depend on which app variant is running; other
		// variants keep the strip's defaults.
		if (AppUtil.isITingApp(context)) {
			tabs.setIndicatorColor(Colorful.getThemeDelegate().getPrimaryColor()
					.getColorRes());
			tabs.setTextColor(SkinManager.getInstance().getColor(R.color.tittle_text_color_normal));
			tabs.setSelectedTextColor(Colorful.getThemeDelegate().getPrimaryColor()
					.getColorRes());
		} else if (AppUtil.isIMusicApp(context)) {
			tabs.setBackgroundColor(SkinManager.getInstance().getColor(R.color.transparent));
			tabs.setIndicatorColor(Colorful.getThemeDelegate().getPrimaryColor()
					.getColorRes());
			tabs.setTextColor(SkinManager.getInstance().getColor(R.color.v6_gray_color));
			tabs.setSelectedTextColor(Colorful.getThemeDelegate().getPrimaryColor()
					.getColorRes());
		}
		tabs.setTabBackground(0);
		tabs.setTabSubtextColor(0xff999999, 14);
	}
	
	private void clearInput() {
		if(cleanButton != null) {
			cleanButton.setVisibility(View.GONE);
		}
		if (searchInput != null) {
			searchInput.setText("");
		}
	}
	
	private void search(String keyword) {
		// Blank or whitespace-only input is rejected with a toast. Otherwise the keyword is used
		// untrimmed, so " a" and "a" are separate history entries.
		if (keyword == null || keyword.trim().length() == 0) {
			AppUtils.showToast(getActivity(), "请输入搜索关键字");
			return;
		}
		if(getTitleBar() != null){
			getTitleBar().setTitle("搜索结果");
		}
		if (searchInput != null) {
			InputMethodManager manager = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			manager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
			// Clearing focus also fires the focus listener, which hides the keyboard again.
			searchInput.clearFocus();
		}
		// A new keyword is saved, shown and pushed to the pages. Repeating the current keyword
		// only re-shows the existing results, without querying again.
		if(!TextUtils.equals(keyword, currentKeyword)) {
			addHistory(keyword);
			currentKeyword = keyword;
			
			resultTabStrip.setVisibility(View.VISIBLE);
			viewPager.setVisibility(View.VISIBLE);
			
			historyLayout.setVisibility(View.GONE);
			if (pagerAdapter != null && pagerAdapter.getCount() > 0) {
				for (int i = 0, count = pagerAdapter.getCount(); i < count; i ++) {
					// getItem returns the adapter's cached fragment for the position and creates
					// it on the first call, so repeated searches reach the same instances.
					if (pagerAdapter.getItem(i) instanceof IMultiScreenSearchKeywordChange) {
						((IMultiScreenSearchKeywordChange)pagerAdapter.getItem(i)).searchKeywordChange(keyword);
					}
				}
			}
		} else {
			resultTabStrip.setVisibility(View.VISIBLE);
			viewPager.setVisibility(View.VISIBLE);
			historyLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Renders the history rows. Each row's text starts a search and its delete icon removes that
	 * keyword.
	 */
	class HistoryAdapter extends BaseAdapter {

		private LayoutInflater inflater = null;
		private List<String> data = new ArrayList<String>();
		
		public HistoryAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}
		
		public void setData(List<String> data) {
			this.data.clear();
			if (data != null) {
				this.data.addAll(data);
			}
			notifyDataSetChanged();
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final String key = getItem(position);
			ViewHolder holder = null;
			if (convertView == null) {
				// Inflated without a parent; convertView is then reused with its ViewHolder in the
				// tag.
				convertView = inflater.inflate(R.layout.search_history_list_item, null);
				holder = createViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder)convertView.getTag();
			}
			holder.keyText.setText(key);
			// The key travels in the button's tag, and the listener reads it at click time, so a
			// recycled row deletes the keyword it currently shows.
			holder.deleteButton.setTag(key);
			holder.deleteButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (v.getTag() instanceof String) {
						String key = (String)v.getTag();
						removeHistory(key);
					}
				}
			});
			holder.keyLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (!TextUtils.isEmpty(key)) {
						// Setting the text fires afterTextChanged, which may hide the results.
						// search() then shows them again and updates history.
						searchInput.setText(key);
						search(key);
					}
				}
			});
			return convertView;
		}
		
		@Override
		public int getCount() {
			return data.size();
		}
		
		@Override
		public String getItem(int position) {
			// Out-of-range positions return "", which the row click listener ignores through its
			// isEmpty check.
			if (position >= 0 && position < getCount()) {
				return data.get(position);
			}
			return "";
		}
		
		@Override
		public long getItemId(int position) {
			
			return position;
		}
		
		private ViewHolder createViewHolder(View convertView) {
			ViewHolder holder = null;
			if (convertView != null) {
				holder = new ViewHolder();
				holder.keyText = (TextView)convertView.findViewById(R.id.search_history_key_txt);
				holder.deleteButton = (ImageView)convertView.findViewById(R.id.search_history_clean_one);
				holder.keyLayout = (LinearLayout)convertView.findViewById(R.id.search_history_key);
			}
			return holder;
		}
		
	}
	
	class ViewHolder {
		
		TextView keyText;
		ImageView deleteButton;
		LinearLayout keyLayout;
		
	}
}
