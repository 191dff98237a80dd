/*
 * Shows a paged list of free ring entries fetched over the network and lets the user preview each
 * one or open a menu for it. onViewCreated binds the views and calls reload, which sets the
 * category and starts the first page; loadRings builds the request from categoryId, pageIndex and
 * parentPath. The handler callbacks append songs to dataList, advance pageIndex and switch between
 * the list and the progress/tip panel. Stopping a scroll with the footer in view requests the next
 * page, guarded by isLoading. ListAdapter draws each song row, mirrors CRPlayer state on the row
 * whose resId matches, and passes row clicks to CRPlayer.playColorRing.
 */
package com.telmerex.imusic.cr;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telmerex.imusic.controller.base.BaseFragment;
import com.telmerex.imusic.controller.menu.MenuAttribute;
import com.telmerex.imusic.controller.menu.MenuItemView;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.Umeng;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdGetMyRing;
import com.telmerex.net.imusic.element.ColorRing;
import com.telmerex.net.imusic.element.newSong;
import com.fenberen.common.R;

import java.util.ArrayList;
import java.util.List;

public class RingFreeFragment extends BaseFragment {

	private ListView listView;
	private Context context;
	private View rootView;
	private ListAdapter adapter;
	/**
	 * Shared list: networkEnd appends each page to it, and the adapter is built with this same
	 * reference and is handed it again after each page.
	 */
	private ArrayList<Object> dataList = new ArrayList<Object>();
	/**
	 * Replaced by reload before any request is built, so this initial value is never sent.
	 */
	private String categoryId = "63550948";
	/**
	 * One-based page number sent with each request; a value of 1 marks the first load, the only
	 * case that uses the full-panel progress and empty tip.
	 */
	private int pageIndex = 1;
	/**
	 * Set before each request and cleared in networkEnd or networkError; the scroll listener
	 * checks it so that page requests never overlap.
	 */
	private boolean isLoading = false;
	private View tipImageView;
	private TextView progressText;
	private ProgressBar progressBar;
	private View progressView;
	private View footerProgressView;

	Animation loadingAnimation;
	int firstPage=1;
	/**
	 * Requests send this value with categoryId appended; after every successful response it holds
	 * the server's returned parentPath, which the row menu also uses.
	 */
	String parentPath = "300_cr-free_";

	/**
	 * Icons for the row ring: loading, playing (shows pause) and stopped (shows play).
	 */
	int refreshIconRes =  R.drawable.refresh_ring;
	int pauseIconRes = R.drawable.ic_cr_pause;
	int playIconRes = R.drawable.ic_cr_play;

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		context = getActivity();
		// Kept in rootView because initViews looks up every child through it.
		rootView = inflater.inflate(R.layout.cr_ring_common, null);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// initViews must run before reload, since loadRings calls showPregress, which touches
		// listView and the progress views. The animation is loaded afterwards because only row
		// clicks use it, and those come later.
		try {
			initViews();
			reload();
			loadingAnimation = AnimationUtils.loadAnimation(context, R.anim.loading_rotate);
			LinearInterpolator lir = new LinearInterpolator();  
			loadingAnimation.setInterpolator(lir);  
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void reload(){
		try {
			categoryId = "63550949";
			startLoading();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initViews() {
		try {
			progressView = (View) rootView
					.findViewById(R.id.base_progress);
			if (progressView != null) {
				// Setting a listener, even a null one, marks the panel clickable, so taps on it
				// are consumed rather than reaching the list underneath.
				progressView.setOnClickListener(null);
			}
			progressText = (TextView) rootView
					.findViewById(R.id.base_progress_txt);
			progressBar = (ProgressBar) rootView
					.findViewById(R.id.base_progressbar);
			tipImageView = (View)rootView.findViewById(R.id.base_tipimg);

			listView = (ListView) rootView.findViewById(R.id.linlist);
			containerLayout = (LinearLayout) rootView.findViewById(R.id.lincontainer);

			adapter = new ListAdapter(dataList);
			listView.setFooterDividersEnabled(true);
			listView.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
			footerProgressView = getActivity().getLayoutInflater()
					.inflate(R.layout.song_comment_item_progress, null);

			// The footer is added before setAdapter. It shows progress while the next page loads
			// and is removed once no more data arrives or a request fails.
			listView.addFooterView(footerProgressView);
			listView.setAdapter(adapter);
			listView.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					try {
						if (adapter != null) {
							// The footer sits right after the last data row, so its position
							// equals the item count. Example: 20 songs occupy rows 0 to 19, so the
							// footer is row 20, and a page is requested when lastVisibleIndex
							// reaches 20 while the list is idle.
							int lastIndex = adapter.getCount() - 1 + 1;
							if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
									&& lastVisibleIndex == lastIndex && !isLoading) {
								isLoading = true;
								startLoading();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
					// Includes the footer row. Example: first visible row 15 with 6 rows visible
					// gives 20.
					lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void startLoading(){
		isLoading = true;
		loadRings();
	}

	private int lastVisibleIndex = 0;
	LinearLayout containerLayout;
	/**
	 * Returns dataList at once; the new page arrives later through the handler, so the returned
	 * list does not yet contain it.
	 */
	private List<Object> loadRings(){
		if(pageIndex==1){
			showPregress("\u6b63\u5728\u52a0\u8f7d\u4e2d, \u8bf7\u7a0d\u7b49...", true);
		}
		CmdGetMyRing getMyRing = new CmdGetMyRing();
		// Example: categoryId "63550949" on page 2 gives "63550949_4_2_20".
		getMyRing.request.ids =  categoryId  + "_4_" + pageIndex + "_20";
		getMyRing.request.parentPath = parentPath + categoryId;
		NetworkManager.getInstance().connector(context, getMyRing,
				new QuietHandler(context) {
					@Override
					public void networkEnd(Object cmd) {
						try {
							// The list is shown even when the page is empty; an empty first page
							// then brings the tip panel back below.
							closePregress();
							// The new page is appended after every entry already loaded.
							CmdGetMyRing temp = (CmdGetMyRing) cmd;
							parentPath = temp.response.parentPath;
							if (temp.response.songs != null
									&& temp.response.songs.size() > 0) {
								dataList.addAll(temp.response.songs);
								// The page number advances only after a non-empty page.
								pageIndex++;
							} else {
								if(pageIndex==1){
									showPregress("\u672a\u83b7\u53d6\u5230\u6570\u636e", false);
								}
								// With the footer gone, lastVisibleIndex can never reach the item
								// count, so no further scroll-triggered loads happen.
								listView.removeFooterView(footerProgressView);
								AppUtils.showToast(getActivity(), "\u6ca1\u6709\u66f4\u591a\u4e86");
							}
							// Points the adapter back at dataList, replacing any separate cached
							// list that networkCache displayed.
							adapter.setData(dataList);
							isLoading = false;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void networkError(Object result, String retcd, String retmsg) {
						try {
							// Only a first-page failure changes the panel; the tip appears only if
							// nothing, not even cached data, is on screen.
							if(pageIndex == 1) {
								closePregress();
								if (adapter.getCount() <= 0){
									showPregress("\u672a\u83b7\u53d6\u5230\u6570\u636e", false);
								}
							}
							// Removing the footer also stops scroll paging after an error.
							listView.removeFooterView(footerProgressView);
							AppUtils.showToast(context, retmsg);
							isLoading = false;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void networkCache(Object cmd) {
						// Cached data is applied only to a non-empty first page. It goes into a
						// separate copy so that dataList receives only live pages. isLoading stays
						// set, so paging waits for networkEnd or networkError.
						if (cmd == null) {
							return;
						}
						try {
							if (cmd instanceof CmdGetMyRing) {
								CmdGetMyRing cmdUser = (CmdGetMyRing) cmd;
								if (cmdUser.response.songs != null
										&& cmdUser.response.songs.size() > 0&&pageIndex==1) {
									closePregress();
									ArrayList<Object> _dataList = new ArrayList<Object>();
									_dataList.addAll(cmdUser.response.songs);
									adapter.setData(_dataList);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				});

		return dataList;
	}

	/**
	 * Hides the list and shows the panel: a spinner when inProgress is true, otherwise the tip
	 * image, with the text in both cases.
	 */
	public void showPregress(String txt, boolean inProgress) {
		try {
			listView.setVisibility(View.GONE);
			progressView.setVisibility(View.VISIBLE);
			tipImageView.setVisibility(inProgress ? View.GONE: View.VISIBLE);
			progressBar.setVisibility(inProgress ? View.VISIBLE : View.GONE);
			progressText.setText(txt);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void closePregress() {
		try {
			listView.setVisibility(View.VISIBLE);
			progressView.setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean isShowTitleBar() {
		return false;
	}

	@Override
	public void initTitleBar(TitleBar titleBar) {

	}

	/**
	 * Starts on the shared dataList; setData swaps in whatever list reference it is given.
	 */
	class ListAdapter extends BaseAdapter {
		private long stableId=0;
		private List<Object> items;
		public ListAdapter(List<Object> items) {
			this.items = items;
		}

		public void setData(List<Object> items){
			this.items = items;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// A null list counts as empty.
			return items == null ? 0 : items.size();
		}

		@Override
		public Object getItem(int position) {
			return items == null ? null : items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		class ViewHolder{
			TextView nameText;
			TextView listenCountText;
			TextView singerText;
			CircleProgress progressRing;
			ImageView icon;
		}

		private ViewHolder createViewHolder(View view){
			ViewHolder holder=new ViewHolder();
			holder.nameText = (TextView) view.findViewById(R.id.item_main_text);
			holder.singerText = (TextView)view.findViewById(R.id.item_second_text);
			holder.listenCountText=(TextView)view.findViewById(R.id.item_listencount);
			holder.icon = (ImageView) view.findViewById(R.id.item_right_icon);
			holder.progressRing = (CircleProgress) view.findViewById(R.id.roundBar4);
			view.setTag(holder);
			return holder;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Cast to newSong below; both dataList and the cache copy are filled only from
			// response.songs.
			final Object data = getItem(position);
			ViewHolder holder=null;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.cr_index_item, null);
				holder=createViewHolder(convertView);
			}else{
				// A recycled view without a ViewHolder tag is inflated anew instead of reused.
				Object tag = convertView.getTag();
				if(tag==null){
					convertView = LayoutInflater.from(context).inflate(
							R.layout.cr_index_item, null);
					holder=createViewHolder(convertView);
				}else{
					holder=(ViewHolder)tag;
				}
			}
			final newSong song = (newSong) data;
			holder.nameText.setText(song.resName);
			holder.singerText.setText(song.singer_name);
			holder.listenCountText.setText(song.listen_countstr);
			holder.progressRing.setProgressColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
			// On the row for the player's current song: while playing, show pause with the current
			// progress; while paused but not stopped, show the tinted loading icon; once stopped,
			// reset progress and show play. Every other row is reset to the untinted play state.
			if (song.resId == CRPlayer.getInstance().getResId()) {

				holder.progressRing.setMainProgress(CRPlayer.getInstance()
						.getProcess());
				if (CRPlayer.getInstance().GetPlayStatus()) {
					holder.progressRing.clearColorFilter();
					holder.progressRing.setImageResource(pauseIconRes);
					holder.progressRing.clearAnimation();
				}
				else {
					if (!CRPlayer.getInstance().isStop) {
						holder.progressRing
								.setImageResource(refreshIconRes);
						holder.progressRing.setColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
					}else{
						holder.progressRing.setMainProgress(0);
						holder.progressRing
								.setImageResource(playIconRes);
						holder.progressRing.clearAnimation();
					}
				}
			} else {
				holder.progressRing.clearColorFilter();
				holder.progressRing.setMainProgress(0);
				holder.progressRing
						.setImageResource(R.drawable.ic_cr_play);
				holder.progressRing.clearAnimation();
			}
			// Final copy so that the click listeners and the menu can reach this row's views.
			final ViewHolder capturedHolder = holder;
			/**
			 * 实时的监听菜单的开关，以改变右侧的图标
			 */
			holder.icon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opening the menu first releases the player.
					CRPlayer.getInstance().release();//关闭播放器
					Umeng.position = position;
					new MenuItemView(context){
						@Override
						public MenuAttribute initAttribute() {
							MenuAttribute menuAttribute = new MenuAttribute();
							menuAttribute.resId = song.resId;
							menuAttribute.resType = 4;
							menuAttribute.musicType = 0;
							menuAttribute.musicName = song.resName;
							menuAttribute.songerName = song.singer_name;
							menuAttribute.type = 1;
							menuAttribute.parentPath = parentPath;
							return menuAttribute;
						}

						@Override
						public void closeMenu(){
							super.closeMenu();
							// When the menu closes, this row's icon returns to the down arrow.
							capturedHolder.icon.setImageResource(R.drawable.icon_arrow_down_sign);
						}
					}.showMenu(false, null);
				}
			});
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A row with an empty listen URL only shows a warning and starts nothing.
					if (TextUtils.isEmpty(song.m_zlListenURL.url)) {
						AppUtils.showToastWarn(context, "\u94c3\u97f3\u5730\u5740\u4e0d\u6b63\u786e");
						return;
					} else {
						ColorRing colorRing = new ColorRing();
						colorRing.resId = song.resId;
						colorRing.singer = song.singer_name;
						colorRing.resName = song.resName;
						colorRing.parentId = song.parentId;
						final ImageView roundProgressBar = capturedHolder.progressRing;
						// Switches the ring to the tinted loading icon and spins it at constant
						// speed; later redraws replace it from CRPlayer state in getView.
						roundProgressBar.setColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
						roundProgressBar.setImageResource(refreshIconRes);
						if (roundProgressBar != null) {
							// 开始动画
							roundProgressBar.startAnimation(loadingAnimation);
						}
						Umeng.position = position;
						// The event is logged as a stop when this song is already playing and as a
						// play otherwise; in both cases playColorRing receives the adapter, resId
						// and URL.
						if(CRPlayer.getInstance().GetPlayStatus()&&CRPlayer
								.getInstance().getResId() == song.resId){
							Umeng.agentOnEvent(getContext(), "activity_crbt_play_stop", "" + song.resId);
						}else{
							Umeng.agentOnEvent(getContext(), "activity_crbt_play", "" + song.resId);
						}
						CRPlayer.getInstance().playColorRing(context,
								adapter, song.resId, song.m_zlListenURL.url);
					}
				}
			});

			return convertView;
		}

	}
}
