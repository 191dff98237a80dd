/*
 * Shows a paged list of color-ring songs under a header view, with one placeholder row at the end
 * that triggers loading the next page when the user scrolls to it. loadNextPage sets the shared
 * loading flag and calls requestRings, which sends a CmdGetMyRing request for the current page.
 * The QuietHandler callbacks remove the old placeholder, append the songs plus a new placeholder,
 * advance page and clear loading. ListAdapter draws each song's play state from the CRPlayer
 * singleton, and its row buttons release that player before handing the song to menu or purchase
 * actions. Every method first asks PatchProxy whether a patch handles the call, and returns early
 * if it does.
 */
package com.telmerex.imusic.controller;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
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
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telmerex.imusic.controller.base.ProgressBaseActivity;
import com.telmerex.imusic.controller.menu.MenuAttribute;
import com.telmerex.imusic.controller.menu.MenuConverter;
import com.telmerex.imusic.controller.menu.MenuEvent;
import com.telmerex.imusic.cr.CRPlayer;
import com.telmerex.imusic.cr.CircleProgress;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.ServiceManager;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdGetMyRing;
import com.telmerex.net.imusic.element.ColorRing;
import com.telmerex.net.imusic.element.Song;
import com.telmerex.net.imusic.element.newSong;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.List;

public class RingPresentActivity extends ProgressBaseActivity {

	/**
	 * Robust redirect checked at the top of each method; when PatchProxy reports a supported
	 * patch, the patched result is used and the body below is skipped.
	 */
	public static ChangeQuickRedirect changeQuickRedirect;
	private View progressLayout;
	private View tipImage;
	private TextView progressText;
	private ProgressBar progressBar;
	private ListView listView;
	private Context context;
	private View headView;
	private ListAdapter adapter;
	/**
	 * Backing list shared with the adapter: songs from every loaded page, followed by one empty
	 * String placeholder whenever more pages may follow.
	 */
	private ArrayList<Object> items = new ArrayList<Object>();
	/**
	 * Next page number to request; starts at 1 and is only advanced after a response that carries
	 * songs.
	 */
	private int page = 1;
	/**
	 * Set before each request and cleared in both networkEnd and networkError, so scrolling cannot
	 * start a second request while one is pending.
	 */
	private boolean loading = false;
	/**
	 * Prefix taken from the "parentPath" intent extra; requestRings appends categoryId to it, and
	 * the row actions pass it on as it stands.
	 */
	private String parentPath = "";
	private String categoryId = "90038827";

	int refreshIconRes = R.drawable.refresh_ring;
	int pauseIconRes = R.drawable.ic_cr_pause;
	int playIconRes = R.drawable.ic_cr_play;

	@Override
	public boolean isShowTitleBar() {
		return true;
	}

	@Override
	public void initTitleBar(TitleBar mTitleBar) {
		if(PatchProxy.proxy(new Object[]{mTitleBar}, this, changeQuickRedirect, false, 6588, new Class[]{TitleBar.class}, Void.TYPE).isSupported){
			return;
		}
		mTitleBar.setTitle("彩铃新用户福利领取");
		mTitleBar.setOnBackIconClickListener(new TitleBar.OnBackIconClickListener() {
			@Override
			public void onBackIconClick() {
				if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6596, new Class[0], Void.TYPE).isSupported){
					return;
				}
				// The player is released before finishing; onDestroy releases it again.
				CRPlayer.getInstance().release();
				finish();
			}
		});
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		if(PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 6589, new Class[]{Bundle.class}, Void.TYPE).isSupported){
			return;
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ring_present_activity);

		try {
			this.context=RingPresentActivity.this;
			// Without the extra, parentPath stays empty, and the request path is just the category
			// id.
			if (getIntent().hasExtra("parentPath"))
				parentPath = getIntent().getStringExtra("parentPath");

			// initViews must run before loadData, because the first request calls showPregress,
			// which uses views that initViews looks up.
			initViews();
			loadData();
			// Loaded after the first request is sent; it is only used later, when a row is tapped.
			loadingAnimation= AnimationUtils.loadAnimation(context, R.anim.loading_rotate);
			LinearInterpolator lin = new LinearInterpolator();
			loadingAnimation.setInterpolator(lin);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onDestroy() {
		CRPlayer.getInstance().release();
		super.onDestroy();
	}

	private void loadData() {
		if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6590, new Class[0], Void.TYPE).isSupported){
			return;
		}
		loadNextPage();
	}

	private void initViews() {
		if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6591, new Class[0],
				Void.TYPE).isSupported){
			return;
		}
		try {
			progressLayout = findViewById(R.id.base_progress);
			progressText = (TextView) findViewById(R.id.base_progress_txt);
			progressBar = (ProgressBar) findViewById(R.id.base_progressbar);
			tipImage = findViewById(R.id.base_tipimg);

			listView = (ListView) findViewById(R.id.linlist);
			// A transparent selector, so rows show no highlight when pressed.
			listView.setSelector(new ColorDrawable(0));
			adapter = new ListAdapter(items);
			listView.setFooterDividersEnabled(true);
			headView = LayoutInflater.from(this).inflate(R.layout.ring_present_head, null);
			// The header takes list position 0, so every ListView index is one more than the
			// matching index in items.
			listView.addHeaderView(headView);
			listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
			listView.setAdapter(adapter);
			listView.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view,
						int scrollState) {

				}
				@Override
				public void onScroll(AbsListView view,
						int firstVisibleItem, int visibleItemCount,
						int totalItemCount) {
					if(PatchProxy.proxy(new Object[]{view, firstVisibleItem, visibleItemCount, totalItemCount}, this, changeQuickRedirect, false, 6597, new Class[]{AbsListView.class, int.class, int.class, int.class}, Void.TYPE).isSupported){
						return;
					}
					try {
						// With the header row, totalItemCount is items.size() + 1, so
						// items.get(totalItemCount - 2) is the last element of items. Example: 20
						// songs plus the placeholder give 21 items and 22 rows; the load fires
						// when firstVisibleItem + visibleItemCount == 21 and items.get(20) is the
						// String placeholder. The instanceof check stops loading once a response
						// brings no songs, because then no placeholder is appended.
						if (items != null
								&& items.size() > 0
								&& (firstVisibleItem + visibleItemCount == totalItemCount - 1)
								&& !loading
								&& (items.get(totalItemCount - 2) instanceof String)) {
							// 当滚动到最底部时自动加载
							loadNextPage();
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

	/**
	 * 加载下一页数据
	 */
	private void loadNextPage() {
		if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6592, new Class[0], Void.TYPE).isSupported){
			return;
		}
		try {
			// Set before the request so that scroll events arriving during the request are
			// ignored.
			loading = true;
			requestRings();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private List<Object> requestRings() {
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6593, new Class[0], List.class);
		if(proxyResult.isSupported){
			return (List<Object>)proxyResult.result;
		}
		// Only the first page covers the list with the full progress screen; later pages rely on
		// the placeholder row as their indicator.
		if (page == 1)
			showPregress("正在加载中, 请稍等...", true);
		CmdGetMyRing cmd = new CmdGetMyRing();
		// For example, page 2 gives "90038827_4_2_20".
		cmd.request.ids = categoryId + "_4_" + page + "_20";
		cmd.request.parentPath = parentPath + categoryId;
		NetworkManager.getInstance().connector(context, cmd,
				new QuietHandler(context) {
					@Override
					public void networkEnd(Object resID) {
						if(PatchProxy.proxy(new Object[]{resID}, this, changeQuickRedirect, false, 6598, new Class[]{Object.class}, Void.TYPE).isSupported){
							return;
						}
						try {
							closePregress();
							// Drops the trailing placeholder from the previous page before new
							// songs are appended, so items never holds more than one placeholder.
							if (items.size() > 0)
								items.remove(items.size() - 1);
							CmdGetMyRing cmdResult = (CmdGetMyRing) resID;
							if (cmdResult.response.songs != null
									&& cmdResult.response.songs.size() > 0) {
								items.addAll(cmdResult.response.songs);
								// Re-adds the placeholder after each non-empty page, which keeps
								// the scroll trigger armed for the next page.
								items.add(new String());
								page++;
							} else if (page == 1) {
								showPregress("未获取到数据", false);
							}
							// Passes the same items list back to the adapter, replacing any
							// separate list that networkCache installed.
							adapter.setData(items);
							loading = false;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void networkError(Object resID, String reason,
											 String hintMsg) {
						if(PatchProxy.proxy(new Object[]{resID, reason, hintMsg}, this, changeQuickRedirect, false, 6599, new Class[]{Object.class, String.class, String.class}, Void.TYPE).isSupported){
							return;
						}
						try {
							// On later pages the list stays visible and only the toast appears.
							if (page == 1) {
								closePregress();
								if (adapter.getCount() <= 0) {
									showPregress("未获取到数据", false);
								}
							}
							AppUtils.showToast(context, hintMsg);
							// Cleared without advancing page, so scrolling to the placeholder
							// again retries the same page.
							loading = false;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void networkCache(Object resID) {
						if(PatchProxy.proxy(new Object[]{resID}, this, changeQuickRedirect, false, 6600, new Class[]{Object.class}, Void.TYPE).isSupported){
							return;
						}
						try {
							if (resID instanceof CmdGetMyRing) {
								CmdGetMyRing cmdResult = (CmdGetMyRing) resID;
								// Cached songs are shown only while page is still 1; they go into
								// a new list so items itself is not changed until networkEnd.
								if (cmdResult.response.songs != null
										&& cmdResult.response.songs.size() > 0
										&& page == 1) {
									closePregress();
									List<Object> rings = new ArrayList<Object>();
									rings.addAll(cmdResult.response.songs);
									adapter.setData(rings);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
		// Returns items as it was before the response, because the request completes
		// asynchronously.
		return items;
	}

	@Override
	public void showPregress(String text, boolean showPregressbar) {
		if(PatchProxy.proxy(new Object[]{text, showPregressbar}, this, changeQuickRedirect, false, 6594, new Class[]{String.class, boolean.class}, Void.TYPE).isSupported){
			return;
		}
		try {
			listView.setVisibility(View.GONE);
			progressLayout.setVisibility(View.VISIBLE);
			// The two modes are exclusive: true shows the spinner, false shows the tip image, and
			// the text is shown in both.
			tipImage.setVisibility(showPregressbar ? View.GONE : View.VISIBLE);
			progressBar.setVisibility(showPregressbar ? View.VISIBLE
					: View.GONE);
			progressText.setText(text);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void closePregress() {
		if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6595, new Class[0], Void.TYPE).isSupported){
			return;
		}
		try {
			// Reverses showPregress, bringing the list back.
			listView.setVisibility(View.VISIBLE);
			progressLayout.setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	Animation loadingAnimation;
	/**
	 * Turns items into rows: String entries become a loading row, and every other entry is cast to
	 * newSong. The play icon and progress for each row come from the CRPlayer singleton.
	 */
	class ListAdapter extends BaseAdapter {

		private List<Object> data;
		private long stableId = 0;

		public ListAdapter(List<Object> data) {
			super();
			this.data = data;
		}

		/**
		 * Swaps the list reference and redraws; callers pass either items or a separate cached
		 * list.
		 */
		public void setData(List<Object> data) {
			if(PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 6601, new Class[]{List.class}, Void.TYPE).isSupported){
				return;
			}
			this.data = data;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6602, new Class[0], Integer.TYPE);
			if(proxyResult.isSupported){
				return ((Integer) proxyResult.result).intValue();
			}
			return data == null ? 0 : data.size();
		}

		@Override
		public Object getItem(int position) {
			PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 6603, new Class[]{Integer.TYPE}, Object.class);
			if(proxyResult.isSupported){
				return proxyResult.result;
			}
			return data == null ? null : data.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0.
			return 0L;
		}

		class ViewHolder{
			TextView mainText;
			TextView secondaryText;
			TextView ringAllText;
			TextView ringtoneText;
			TextView colorRingText;
			CircleProgress progressView;
		}

		/**
		 * Caches the row's child views and stores the holder as the view's tag, so a recycled view
		 * can skip the findViewById calls.
		 */
		private ViewHolder createHolder(View convertView){
			PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{convertView}, this, changeQuickRedirect, false, 6604, new Class[]{View.class}, ViewHolder.class);
			if(proxyResult.isSupported){
				return (ViewHolder) proxyResult.result;
			}

			ViewHolder holder=new ViewHolder();
			holder.mainText=(TextView)convertView.findViewById(R.id.item_main_text);
			holder.secondaryText=(TextView)convertView.findViewById(R.id.item_second_text);
			holder.ringAllText=(TextView)convertView.findViewById(R.id.ringall_tv);
			holder.ringtoneText=(TextView)convertView.findViewById(R.id.ringtone_tv);
			holder.colorRingText=(TextView)convertView.findViewById(R.id.colorring_tv);
			holder.progressView=(CircleProgress)convertView.findViewById(R.id.roundBar4);
			convertView.setTag(holder);
			return holder;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(position), convertView, parent}, this, changeQuickRedirect, false, 6605, new Class[]{Integer.TYPE, View.class, ViewGroup.class}, View.class);
			if(proxyResult.isSupported){
				return (View) proxyResult.result;
			}

			Object item = getItem(position);
			// The placeholder row gets a fresh layout each time and has no tag.
			if (item instanceof String) {
				return View.inflate(context,
						R.layout.song_comment_item_progress, null);
			}
			ViewHolder holder=null;
			if(convertView==null){
				convertView=LayoutInflater.from(context).inflate(R.layout.present_cr_index_item,null);
				holder= createHolder(convertView);
			}else{
				// A recycled view with no tag came from a placeholder row, so a song layout is
				// inflated in its place instead of being reused.
				Object tag=convertView.getTag();
				if(tag==null){
					convertView=LayoutInflater.from(context).inflate(R.layout.present_cr_index_item,null);
					holder= createHolder(convertView);
				}else{
					holder=(ViewHolder)tag;
				}
			}

			final ViewHolder clickHolder=holder;
			final newSong song = (newSong) item;
			holder.mainText.setText(song.resName);
			holder.secondaryText.setText(song.singer_name);
			holder.progressView.setImageResource(R.drawable.ic_cr_play);
			holder.progressView.setProgressColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());

			// Only the row whose song id matches the player's current resource id shows progress;
			// every other row is reset to play with zero progress, which also clears state left on
			// a recycled view.
			if ( song.song_id.intValue() == CRPlayer.getInstance().getResId()) {
				holder.progressView.setMainProgress(CRPlayer.getInstance()
						.getProcess());
				// Pause icon while playing; play icon when stopped; otherwise the tinted refresh
				// icon, the same one the row click shows while playback starts.
				if (CRPlayer.getInstance().GetPlayStatus()) {
					holder.progressView.clearColorFilter();
					holder.progressView.setImageResource(pauseIconRes);
					holder.progressView.clearAnimation();
				} else {
					if (CRPlayer.getInstance().isStop) {
						holder.progressView.clearColorFilter();
						holder.progressView.setImageResource(playIconRes);
					} else {
						holder.progressView.setColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
						holder.progressView.setImageDrawable(getResources().getDrawable(refreshIconRes));
					}

				}
			}else{
				holder.progressView.clearColorFilter();
				holder.progressView.setMainProgress(0);
				holder.progressView.setImageResource(R.drawable.ic_cr_play);
				holder.progressView.clearAnimation();
			}

			holder.ringAllText.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					if(PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 6606, new Class[]{View.class}, Void.TYPE).isSupported){
						return;
					}
					// Each action button stops playback first, then builds a Song from the newSong
					// fields for the menu converter.
					CRPlayer.getInstance().release();
					Song colorRing=new Song();
					colorRing.song_id=(int)song.resId;
					colorRing.song_name=song.resName;
					colorRing.singer_id=song.singer_id;
					colorRing.singer_name=song.singer_name;
					MenuAttribute menuAttribute=MenuConverter.getMenuAttribute(colorRing);
					// Sets type to 1 before dispatch; the ringtone button does the same.
					menuAttribute.type= 1;
					menuAttribute.parentPath=parentPath;
					MenuEvent.exeRingAndRBT(RingPresentActivity.this,menuAttribute);
				}
			});
			holder.ringtoneText.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					if(PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 6607, new Class[]{View.class}, Void.TYPE).isSupported){
						return;
					}
					CRPlayer.getInstance().release();
					Song colorRing=new Song();
					colorRing.song_id=(int)song.resId;
					colorRing.song_name=song.resName;
					colorRing.singer_id=song.singer_id;
					colorRing.singer_name=song.singer_name;
					MenuAttribute menuAttribute=MenuConverter.getMenuAttribute(colorRing);
					menuAttribute.type=1;
					menuAttribute.parentPath=parentPath;
					MenuEvent.exeSetRing(RingPresentActivity.this,menuAttribute);
				}
			});
			holder.colorRingText.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					if(PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 6608, new Class[]{View.class}, Void.TYPE).isSupported){
						return;
					}
					CRPlayer.getInstance().release();
					// Purchase goes straight to ServiceManager with the song's resId, passing 0L
					// as the second id and the screen's parentPath.
					ServiceManager.getInstance().purchaseCRBT(RingPresentActivity.this,song.resId,0L,parentPath);
				}
			});
			final View convertView1=convertView;
			convertView1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 6609, new Class[]{View.class}, Void.TYPE).isSupported){
						return;
					}
					// An empty listen URL only shows a warning; nothing else changes.
					if (TextUtils.isEmpty(song.m_zlListenURL.url)) {
						AppUtils.showToastWarn(context, "铃音地址不正确");
					} else {
						ImageView blueCd = clickHolder.progressView;
						blueCd.setColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
						// Shows the tinted refresh icon and spins it, until the next getView
						// redraws this row from CRPlayer's state.
						blueCd.setImageDrawable(getResources().getDrawable(refreshIconRes));
						if (null != blueCd)
							blueCd.startAnimation(loadingAnimation);
						ColorRing colorRing = new ColorRing();
						colorRing.resId = song.resId;
						colorRing.singer = song.singer_name;
						colorRing.resName = song.resName;
						colorRing.parentId = 0;

						// Passes the adapter to the player along with the song id and listen URL.
						CRPlayer.getInstance().playColorRing(context,
								adapter, song.resId, song.m_zlListenURL.url);
					}
				}
			});
			return convertView;
		}


	}

}
