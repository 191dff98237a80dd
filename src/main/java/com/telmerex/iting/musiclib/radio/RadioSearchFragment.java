/*
 * Searches radio stations by name through the Ximalaya open SDK and shows the results as a paged
 * list whose rows start playback. createView wires the search box, the list with its loading
 * footer, and the listeners; the search key, the search button and scrolling near the bottom lead
 * into search or loadMore, which send one page request at a time and append converted PlayModel
 * rows to dataList, the list the adapter also reads. The fields keyword, pageIndex, hasMore,
 * isLoading and searchSeq carry paging state between requests and their callbacks, and keyword
 * must be set before search runs. Most non-empty methods first call PatchProxy and, when it
 * reports isSupported, return its result instead of running their own body.
 */
package com.telmerex.iting.musiclib.radio;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telmerex.imusic.controller.base.BaseFragment;
import com.telmerex.imusic.model.PlayModel;
import com.telmerex.imusic.model.utils.DataConverter;
import com.telmerex.imusic.service.MusicPlayManager;
import com.telmerex.imusic.skinmanager.util.ITingStyleUtil;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.telmerex.net.util.ImageLoaderUtils;
import com.fenberen.view.IMSimpleDraweeView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.live.radio.Radio;
import com.ximalaya.ting.android.opensdk.model.live.radio.RadioList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜索
 */
public class RadioSearchFragment extends BaseFragment implements View.OnClickListener{
	/**
	 * Passed to every PatchProxy.proxy call made by the outer class; each anonymous class and
	 * ListAdapter declares its own field of this name.
	 */
	public static ChangeQuickRedirect changeQuickRedirect;
	private Context mContext;
	private View rootView;
	private EditText searchEditText;
	private InputMethodManager inputMethodManager;// 弹出键盘
	private ImageView cleanImageView;
	private ListView listView;
	private ListAdapter listAdapter;
	/**
	 * Holds PlayModel rows built by DataConverter; ListAdapter keeps this same list object, so
	 * clearing or appending here changes what the adapter shows once it is notified.
	 */
	private ArrayList<Object> dataList = new ArrayList<Object>();
	private View footerView;
	private MusicPlayManager musicPlayManager;
	/**
	 * True from the moment a page request is sent until its callback runs, or until a new search
	 * resets it.
	 */
	private boolean isLoading = false;
	private boolean hasMore = true;
	/**
	 * Read by loadMore for every page request, so callers store the text here before calling
	 * search.
	 */
	private String keyword = "";
	private int pageIndex = 1;//页索引 从1开始
	/**
	 * Incremented by each search; a callback whose captured value no longer matches belongs to an
	 * older search and is ignored.
	 */
	private int searchSeq = 0;

	@Override
	public boolean isShowTitleBar() {
		return true;
	}

	@Override
	public void initTitleBar(TitleBar titleBar) {
		if (PatchProxy.proxy(new Object[]{titleBar}, this, changeQuickRedirect, false, 20973, new Class[]{TitleBar.class}, Void.TYPE).isSupported) {
			return;
		}
		titleBar.setTitle("搜索");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 20974, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
			return;
		}
		super.onCreate(savedInstanceState);
		// Pans the window instead of resizing it, keeping the focused search box visible above the
		// keyboard.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 20975, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
		if (proxyResult.isSupported) {
			return (View) proxyResult.result;
		}
		this.mContext = getActivity();
		this.rootView = inflater.inflate(com.fenberen.common.R.layout.radio_search, container, false);
		musicPlayManager = MusicPlayManager.getInstance(mContext);


		searchEditText = (EditText) rootView.findViewById(com.fenberen.common.R.id.common_search_bar_edittext);
		searchEditText.setHint("电台名");
		inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Shows the keyboard whenever the search box gains focus and hides it when focus leaves,
		// so clearFocus in search also dismisses it.
		searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public static ChangeQuickRedirect changeQuickRedirect;

			public void onFocusChange(View v, boolean hasFocus) {
				if (PatchProxy.proxy(new Object[]{v, new Byte(hasFocus ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 20979, new Class[]{View.class, Boolean.TYPE}, Void.TYPE).isSupported) {
					return;
				}
				if (hasFocus) {// 获得焦点后弹出键盘
					inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
				} else {// 失去焦点直接隐藏键盘
					inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
		});
		// Requested after the focus listener is set, so that listener can raise the keyboard as
		// the view opens.
		searchEditText.requestFocus();
		searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public static ChangeQuickRedirect changeQuickRedirect;

			public boolean onEditorAction(TextView txtView, int action, KeyEvent event) {
				PatchProxyResult result = PatchProxy.proxy(new Object[]{txtView, new Integer(action), event}, this, changeQuickRedirect, false, 20980, new Class[]{TextView.class, Integer.TYPE, KeyEvent.class}, Boolean.TYPE);
				if (result.isSupported) {
					return ((Boolean) result.result).booleanValue();
				} else if (action == EditorInfo.IME_ACTION_SEARCH) { //搜索按钮
					// Stored in the field rather than only passed along, because loadMore reads
					// keyword and not search's argument.
					keyword = searchEditText.getText().toString();
					search(keyword);
					return true;
				}
				return false;
			}
		});
		searchEditText.addTextChangedListener(new TextWatcher() {
			public static ChangeQuickRedirect changeQuickRedirect;

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				// The watcher is attached before cleanImageView is looked up further down, so a
				// text change before that point would find it null.
				if (PatchProxy.proxy(new Object[]{s}, this, changeQuickRedirect, false, 20981, new Class[]{Editable.class}, Void.TYPE).isSupported || cleanImageView == null) {
					return;
				}
				// Text made only of spaces counts as empty and hides the clean icon.
				if (s == null || s.toString().trim().length() <= 0) {
					cleanImageView.setVisibility(View.GONE);
					return;
				}
				cleanImageView.setVisibility(View.VISIBLE);
			}
		});


		listView = (ListView) rootView.findViewById(com.fenberen.common.R.id.listview);
		// The footer shows progress below the rows; it is added with isSelectable false so tapping
		// it does nothing.
		footerView = LayoutInflater.from(mContext).inflate(com.fenberen.common.R.layout.song_comment_item_progress, null);
		footerView.findViewById(com.fenberen.common.R.id.split).setVisibility(View.VISIBLE);
		listView.addFooterView(footerView, null, false);


		listAdapter = new ListAdapter(dataList);
		listView.setAdapter(listAdapter);
		if (listAdapter != null) {
			listAdapter.notifyDataSetChanged();
		}
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			public static ChangeQuickRedirect changeQuickRedirect;

			public void onScrollStateChanged(AbsListView absListView, int i) {
			}

			public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// totalItemCount includes the footer, so with 20 rows plus footer (21),
				// firstVisibleItem 12 and visibleItemCount 8 give 20, equal to total minus one,
				// and a load is attempted.
				if (!PatchProxy.proxy(new Object[]{absListView, new Integer(firstVisibleItem), new Integer(visibleItemCount), new Integer(totalItemCount)}, this, changeQuickRedirect, false, 20982, new Class[]{AbsListView.class, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported && (firstVisibleItem + visibleItemCount == totalItemCount - 1 || firstVisibleItem + visibleItemCount == totalItemCount)) {
					try {
						// Scrolling only pages once more than one row is present; the first page
						// always comes from search.
						if (hasMore && !isLoading && dataList.size() > 1) {
							loadMore();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});


		cleanImageView = (ImageView) rootView.findViewById(com.fenberen.common.R.id.common_search_bar_clean_imageview);
		cleanImageView.setOnClickListener(this);
		rootView.findViewById(com.fenberen.common.R.id.common_search_bar_search_textview).setOnClickListener(this);

		ITingStyleUtil.setCommonSearchBarStyle(mContext, rootView.findViewById(com.fenberen.common.R.id.radio_search_bar_layout));
		return rootView;
	}


	/**
	 * 搜索电台
	 */
	private void search(final String addr) {
		if (PatchProxy.proxy(new Object[]{addr}, this, changeQuickRedirect, false, 20976, new Class[]{String.class}, Void.TYPE).isSupported) {
			return;
		}
		try {
			// 显示搜索结果
			if (addr == null || TextUtils.isEmpty(addr.trim())) {
				// Null, empty or whitespace-only input stops here with a toast and leaves the
				// previous results and paging state untouched.
				AppUtils.showToast(mContext, "无搜索关键词");
				return;
			}
			// Old rows are cleared and the adapter notified at once, so they vanish before the new
			// request returns.
			dataList.clear();
			if (listAdapter != null) {
				listAdapter.notifyDataSetChanged();
			}

			searchEditText.clearFocus();
			inputMethodManager.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
			listView.setVisibility(View.VISIBLE);

			hasMore = true;
			searchSeq++;
			isLoading = false;
			// Removing before adding leaves exactly one footer, whether or not the previous search
			// had removed it after its last page.
			listView.removeFooterView(footerView);
			listView.addFooterView(footerView, null, false);
			//分页加载
			pageIndex = 1;
			// isLoading was just cleared, so page 1 is sent even while a request from the previous
			// search is still pending; that older response is then dropped by the searchSeq check.
			loadMore();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * 加载更多
	 */
	private void loadMore() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20977, new Class[0], Void.TYPE).isSupported) {
			return;
		}
		try {
			// Together with the onScroll guard, this stops a second request for the same page
			// while one is pending. isLoading is cleared in the callbacks and by a new search.
			if (isLoading || !hasMore) {
				return;
			}
			isLoading = true;
			// Captured per request so the callbacks can tell whether a newer search has started
			// since it was sent.
			final int requestSeq = searchSeq;

			//调喜马拉雅sdk加载数据
			Map<String, String> map = new HashMap<String, String>();
			// The SDK receives the query under "q" and the one-based page number under "page" as
			// text.
			map.put("q", keyword);
			map.put("page", pageIndex + "");
			CommonRequest.getSearchedRadios(map, new IDataCallBack<RadioList>() {
				public static ChangeQuickRedirect changeQuickRedirect;

				public void onSuccess(RadioList object) {
					if (PatchProxy.proxy(new Object[]{object}, this, changeQuickRedirect, false, 20983, new Class[]{RadioList.class}, Void.TYPE).isSupported) {
						return;
					}
					// For example, search A sends with requestSeq 1, search B raises searchSeq to
					// 2, and A's late reply is discarded without touching dataList or isLoading.
					if (requestSeq != searchSeq) {
						return;
					}
					isLoading = false;
					try {
						if (object != null && object.getRadios() != null && object.getRadios().size() > 0) {
							List<Object> list = new ArrayList<Object>();
							for (Radio radio : object.getRadios()) {
								list.add(DataConverter.radioToPlayModule(mContext, radio, false));
							}
							dataList.addAll(list);
							// The page counter advances only after a non-empty page, so the next
							// loadMore asks for the following page.
							pageIndex++;
							listAdapter.setData(dataList);
							// A page with fewer than 20 radios is taken as the last one, ending
							// paging and removing the progress footer.
							if (list.size() < 20) {
								hasMore = false;
								listView.removeFooterView(footerView);
							}
						} else {
							// An empty first page means the search found nothing; an empty later
							// page means the results ran out.
							if (pageIndex == 1) {
								AppUtils.showToast(mContext, "没有搜索结果");
							} else {
								AppUtils.showToast(mContext, "没有更多了");
							}
							hasMore = false;
							listView.removeFooterView(footerView);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				public void onError(int code, String message) {
					if (PatchProxy.proxy(new Object[]{new Integer(code), message}, this, changeQuickRedirect, false, 20984, new Class[]{Integer.TYPE, String.class}, Void.TYPE).isSupported) {
						return;
					}
					if (requestSeq != searchSeq) {
						return;
					}
					isLoading = false;
					// A failure on any page ends paging until the next search sets hasMore back to
					// true.
					hasMore = false;
					try {
						AppUtils.showToast(mContext, "没有搜索结果");
						if (dataList != null && dataList.size() > 0) {
							listView.removeFooterView(footerView);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 20978, new Class[]{View.class}, Void.TYPE).isSupported) {
			return;
		}
		try {
			int viewId = v.getId();
			if (viewId == com.fenberen.common.R.id.common_search_bar_search_textview) {
				keyword = searchEditText.getText().toString();
				search(keyword);
			} else if (viewId == com.fenberen.common.R.id.common_search_bar_clean_imageview) { //清除搜索框内容
				if (searchEditText != null) {
					// Setting empty text fires afterTextChanged, which hides the clean icon again.
					searchEditText.setText("");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Binds result rows to radio_item views; items is normally the fragment's dataList itself,
	 * since setData is only given that list.
	 */
	class ListAdapter extends BaseAdapter {
		public static ChangeQuickRedirect changeQuickRedirect;
		private List<Object> items;

		public ListAdapter(List<Object> items) {
			this.items = items;
		}

		/**
		 * Replaces the backing list and redraws; passing dataList again only triggers the redraw.
		 */
		public void setData(List<Object> items) {
			if (PatchProxy.proxy(new Object[]{items}, this, changeQuickRedirect, false, 20985, new Class[]{List.class}, Void.TYPE).isSupported) {
				return;
			}
			this.items = items;
			notifyDataSetChanged();
		}

		public int getCount() {
			PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20986, new Class[0], Integer.TYPE);
			if (result.isSupported) {
				return ((Integer) result.result).intValue();
			} else if (this.items != null) {
				return this.items.size();
			} else {
				return 0;
			}
		}

		public Object getItem(int position) {
			PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 20987, new Class[]{Integer.TYPE}, Object.class);
			if (result.isSupported) {
				return result.result;
			} else if (this.items == null) {
				return null;
			} else {
				return this.items.get(position);
			}
		}

		/**
		 * Every row reports id 0.
		 */
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Stores the holder as the row's tag so later calls with this recycled view take the reuse
		 * branch in getView.
		 */
		private ViewHolder createViewHolder(View convertView) {
			PatchProxyResult result = PatchProxy.proxy(new Object[]{convertView}, this, changeQuickRedirect, false, 20988, new Class[]{View.class}, ViewHolder.class);
			if (result.isSupported) {
				return (ViewHolder) result.result;
			}
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.titleView = (TextView) convertView.findViewById(com.fenberen.common.R.id.txtfm);
			viewHolder.listenCountView = (TextView) convertView.findViewById(com.fenberen.common.R.id.fm_listen);
			viewHolder.imageView = (IMSimpleDraweeView) convertView.findViewById(com.fenberen.common.R.id.fm_img);
			viewHolder.playingIconView = (ImageView) convertView.findViewById(com.fenberen.common.R.id.music_playingicon);
			convertView.setTag(viewHolder);
			return viewHolder;
		}


		public View getView(final int position, View convertView, ViewGroup parent) {
			PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position), convertView, parent}, this, changeQuickRedirect, false, 20989, new Class[]{Integer.TYPE, View.class, ViewGroup.class}, View.class);
			if (result.isSupported) {
				return (View) result.result;
			}
			ViewHolder viewHolder;
			View targetView;
			final Object data = getItem(position);
			if (convertView == null) {
				targetView = LayoutInflater.from(mContext).inflate(com.fenberen.common.R.layout.radio_item, null);
				viewHolder = createViewHolder(targetView);
			} else {
				// A recycled view is reused only when it carries a holder; an untagged one is
				// replaced by a fresh inflation.
				Object holder = convertView.getTag();
				if (holder == null) {
					targetView = LayoutInflater.from(mContext).inflate(com.fenberen.common.R.layout.radio_item, null);
					viewHolder = createViewHolder(targetView);
				} else {
					targetView = convertView;
					viewHolder = (ViewHolder) holder;
				}
			}
			try {
				// Rows are expected to be PlayModel; any exception while binding is caught and the
				// view is returned as far as it was filled.
				PlayModel songVo = (PlayModel) data;

				viewHolder.titleView.setText(songVo.musicName);
				//播放量
				int playCount = songVo.playCount;
				// Counts above 10000 are shown in units of ten thousand, truncated: 25000 becomes
				// "2万", while exactly 10000 is still shown as "10000".
				if (playCount > 10000) {
					int w = playCount / 10000;
					viewHolder.listenCountView.setText(w + "万");
				} else {
					viewHolder.listenCountView.setText(playCount + "");
				}

				if (!TextUtils.isEmpty(songVo.singerPic)) {
					String avaterUrl = AppUtils.setUrlDomainProxy(songVo.singerPic);
					ImageLoaderUtils.load(RadioSearchFragment.this, viewHolder.imageView,avaterUrl);
				} else {
					// Clearing the image keeps a recycled row from showing the previous row's
					// picture.
					viewHolder.imageView.setImageDrawable(null);
				}

				// A new listener is bound on every call, so the captured position always matches
				// the row currently shown.
				targetView.setOnClickListener(new View.OnClickListener() {
					public static ChangeQuickRedirect changeQuickRedirect;

					public void onClick(View v) {
						if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 20990, new Class[]{View.class}, Void.TYPE).isSupported) {
							return;
						}
						try {
							if (musicPlayManager != null) {
								List<PlayModel> playModels = new ArrayList<PlayModel>();
								// Marks only the tapped row as playing and collects every row, in
								// list order, as the playback list.
								for (int i=0; i<items.size(); i++) {
									((PlayModel)items.get(i)).isPlaying = (position == i);
									playModels.add((PlayModel) items.get(i));
								}
								// The whole result list, not just the tapped row, is handed to
								// RadioManager.playFm.
								RadioManager.playFm(mContext, musicPlayManager, playModels);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
			return targetView;
		}

		class ViewHolder {
			TextView titleView;
			TextView listenCountView;
			ImageView playingIconView;
			IMSimpleDraweeView imageView;
		}
	}
}
