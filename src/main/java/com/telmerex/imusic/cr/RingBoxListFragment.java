/*
 * Shows a paged list of ring boxes fetched from the server and opens a tapped box in one of two
 * screens, depending on whether the user already owns it. onViewCreated sets up the views and
 * requests page 1. The scroll listener requests the next page once the footer row settles into
 * view, and each reply appends to ringBoxes, which the adapter reads directly. On each resume the
 * handler fetches the user's own boxes into myRingBoxes when someone is logged in, and the click
 * handler matches taps against that list. Every method first asks PatchProxy whether
 * changeQuickRedirect supplies a replacement body and, if so, runs that instead.
 */
package com.telmerex.imusic.cr;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telmerex.globalLibrary.util.PhoneUtil;
import com.telmerex.imusic.service.ActivityFunctionManager;
import com.telmerex.imusic.service.MyCRingManager;
import com.telmerex.imusic.service.UserInfoManager;
import com.telmerex.imusic.skinmanager.base.BaseSkinFragment;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.imusic.utils.DeviceUtil;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdGetMusicboxTopList;
import com.telmerex.net.imusic.CmdSendAdvise;
import com.telmerex.net.imusic.crbt.CmdCrList;
import com.telmerex.net.imusic.element.RingBox;
import com.telmerex.net.imusic.element.UserInfo;
import com.telmerex.net.util.ImageLoaderUtils;
import com.fenberen.common.R;
import com.fenberen.view.IMSimpleDraweeView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RingBoxListFragment extends BaseSkinFragment {


	public static ChangeQuickRedirect changeQuickRedirect;
	private TextView progressText;
	private ProgressBar progressBar;
	private View tipImage;
	private ListView listView;
	private View progressContainer;
	/**
	 * Backing list shared by reference with the adapter; network and cache replies append to it
	 * and then the adapter is told to redraw.
	 */
	private List<RingBox> ringBoxes = new ArrayList<RingBox>();
	private Context context;
	/**
	 * Prefix for the request's parentPath; it is replaced by the server's parentPath after each
	 * completed page and is also handed to the detail screen on click.
	 */
	String parentPath = "300_cr-musicbox_";
	private String baseId = "63368041";
	/**
	 * Set while a page request is in flight so the scroll listener does not start a second one;
	 * both networkEnd and networkError clear it.
	 */
	private boolean loading = false;
	/**
	 * Joined with page to build the request ids, e.g. page 3 gives 63368041_33_3_10.
	 */
	private String idPrefix ="63368041_33_";
	/**
	 * Next page to request, starting at 1; only networkEnd raises it, so an error leaves it
	 * unchanged.
	 */
	private int page = 1;
	/**
	 * Adapter position of the bottom visible row, counting the footer; onScroll keeps it current.
	 */
	private int lastVisiblePos = 0;
	/**
	 * Boxes the logged-in user already has; loadMyRingBoxes fills it and the item click handler
	 * reads it.
	 */
	List<RingBox> myRingBoxes = new ArrayList<RingBox>();
	/**
	 * Loading row placed after the items; removing it is what ends paging.
	 */
	private View footerView;
	private ListAdapter adapter;
	private View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (PatchProxy.isSupport(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 14043, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class)) {
			return (View) PatchProxy.accessDispatch(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 14043, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
		} else {
			context = getActivity();
			rootView = inflater.inflate(R.layout.cr_ring_common, null);
			return rootView;
		}
	}


	@Override
	public void onResume() {
		if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 14044, new Class[0], Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 14044, new Class[0], Void.TYPE);
		} else {
			super.onResume();
			// Message 1 makes the handler reload the user's own boxes each time the fragment
			// returns to the front.
			if (handler != null)
				handler.sendEmptyMessage(1);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		if (PatchProxy.isSupport(new Object[]{view, savedInstanceState}, this, changeQuickRedirect, false, 14045, new Class[]{View.class, Bundle.class}, Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[]{view, savedInstanceState}, this, changeQuickRedirect, false, 14045, new Class[]{View.class, Bundle.class}, Void.TYPE);
		} else {
			super.onViewCreated(view, savedInstanceState);

			try {

				// initViews must run first, because loadBoxList and its callbacks use listView,
				// adapter and the progress views it looks up.
				initViews();

				loadBoxList();

				// Only in inside-test mode, sends an advice message holding the IMEI, IMSI and
				// current time, e.g. user:<imei>,<imsi>,date=yyyy-MM-dd HH:mm:ss; with a null
				// handler, no reply is processed here.
				if (PhoneUtil.getInstance(context).isInsideTest()) {
					SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					String date = formatter.format(new Date());
					String content = "user:" + DeviceUtil.getIMEI(context) +","+ PhoneUtil.getInstance(context).getIMSI();
					content = content + ",date=" + date;
					CmdSendAdvise s = new CmdSendAdvise();
					s.request.content = content;
					NetworkManager.getInstance().connector(context, s, null);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}


	private void initViews() {
		if(PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 14046, new Class[0], Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 14046, new Class[0], Void.TYPE);
		} else {
			try {
				// All lookups go through rootView, so onCreateView must have run; an exception is
				// printed and leaves the remaining fields null.
				progressContainer = rootView.findViewById(R.id.base_progress);
				progressText = (TextView) rootView.findViewById(R.id.base_progress_txt);
				progressBar = (ProgressBar) rootView.findViewById(R.id.base_progressbar);
				tipImage = rootView.findViewById(R.id.base_tipimg);

				listView = (ListView) rootView.findViewById(R.id.linlist);
				// Pixel padding and a transparent 20px divider space the rows apart.
				listView.setPadding(10, 10, 10, 10);
				listView.setDivider(new ColorDrawable(getResources().getColor(R.color.transparent)));
				listView.setDividerHeight(20);
				listView.setFooterDividersEnabled(true);
				listView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);

				listView.setOnScrollListener(new AbsListView.OnScrollListener() {
					@Override
					public void onScrollStateChanged(AbsListView view, int scrollState) {
						if (PatchProxy.isSupport(new Object[]{view, new Integer(scrollState)}, this, changeQuickRedirect, false, 14051, new Class[]{AbsListView.class, Integer.TYPE}, Void.TYPE)) {
							PatchProxy.accessDispatch(new Object[]{view, new Integer(scrollState)}, this, changeQuickRedirect, false, 14051, new Class[]{AbsListView.class, Integer.TYPE}, Void.TYPE);
						} else {
							try {
								if (adapter != null) {
									int itemsLastIndex = adapter.getCount() - 1;    //数据集最后一项的索引
									int lastIndex = itemsLastIndex + 1;             //加上底部的loadMoreView项
									// Loads only when scrolling stops with the footer as the
									// bottom visible row and no request pending. For example, with
									// 20 boxes lastIndex is 20; once the footer is removed,
									// lastVisiblePos tops out at 19, so paging ends.
									if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastVisiblePos == lastIndex && !loading) {
										loading = true;
										loadBoxList();
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
						if (PatchProxy.isSupport(new Object[]{view, new Integer(firstVisibleItem), new Integer(visibleItemCount), new Integer(totalItemCount)}, this, changeQuickRedirect, false, 14052, new Class[]{AbsListView.class, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
							PatchProxy.accessDispatch(new Object[]{view, new Integer(firstVisibleItem), new Integer(visibleItemCount), new Integer(totalItemCount)}, this, changeQuickRedirect, false, 14052, new Class[]{AbsListView.class, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE);
						} else {
							// Index of the bottom visible row; e.g. first row 15 with 6 visible
							// gives 20.
							lastVisiblePos = firstVisibleItem + visibleItemCount - 1;
						}
					}
				});

				footerView = this.getActivity().getLayoutInflater().inflate(R.layout.song_comment_item_progress, null);
				footerView.setOnClickListener(null);
				// 设为不可点击
				footerView.setEnabled(false);
				// Added before setAdapter, which older Android versions require for footers.
				listView.addFooterView(footerView);

				// The adapter holds the same ringBoxes object, so later appends appear after
				// notifyDataSetChanged.
				adapter = new ListAdapter(ringBoxes);
				listView.setAdapter(adapter);

			} catch (Exception e) {
				e.printStackTrace();
			}


		}
	}

	/**
	 * Fetches the user's own ring boxes with parentPath 100, hands the whole reply to
	 * MyCRingManager and appends its ringBoxList to myRingBoxes. The progress view is shown and
	 * closed only when isRefresh is true; the resume handler passes false, so that load runs
	 * without it.
	 */
	private void loadMyRingBoxes(final boolean isRefresh, boolean isShowProgress, String msg) {
		if(PatchProxy.isSupport(new Object[]{new Byte(isRefresh?(byte)1:(byte)0), new Byte(isShowProgress?(byte)1:(byte)0), msg}, this, changeQuickRedirect, false, 14047, new Class[]{Boolean.TYPE, Boolean.TYPE, String.class}, Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[]{new Byte(isRefresh?(byte)1:(byte)0), new Byte(isShowProgress?(byte)1:(byte)0), msg}, this, changeQuickRedirect, false, 14047, new Class[]{Boolean.TYPE, Boolean.TYPE, String.class}, Void.TYPE);
		} else {
			final CmdCrList cmd = new CmdCrList();
			cmd.request.parentPath = "100";
			if (isRefresh) {
				showPregress(msg, true);
			}

			NetworkManager.getInstance().connector(context, cmd, new QuietHandler(context) {
				@Override
				public void networkEnd(Object result) {
					if (PatchProxy.isSupport(new Object[]{result}, this, changeQuickRedirect, false, 14053, new Class[]{Object.class}, Void.TYPE)) {
						PatchProxy.accessDispatch(new Object[]{result}, this, changeQuickRedirect, false, 14053, new Class[]{Object.class}, Void.TYPE);
					} else {
						// Hides the progress view it showed, whether or not the reply holds data.
						if (isRefresh) {
							closePregress();
						}

						if (result instanceof CmdCrList) {
							CmdCrList res = (CmdCrList) result;
							// Stored before the null check, so the manager receives the reply even
							// when it has no list.
							MyCRingManager.getInstance().setMyCRing(res);
							if (res.response.ringBoxList != null) {
								for (int i = 0; i < res.response.ringBoxList.size(); i++) {
									RingBox ringBox = res.response.ringBoxList.get(i);
									myRingBoxes.add(ringBox);
								}
							}
						}
					}
				}

				@Override
				public void networkError(Object result, String status, String msg) {
					if (PatchProxy.isSupport(new Object[]{result, status, msg}, this, changeQuickRedirect, false, 14054, new Class[]{Object.class, String.class, String.class}, Void.TYPE)) {
						PatchProxy.accessDispatch(new Object[]{result, status, msg}, this, changeQuickRedirect, false, 14054, new Class[]{Object.class, String.class, String.class}, Void.TYPE);
					} else {
						if (isRefresh) {
							closePregress();
						}
						// In this handler, errors show the server's message as a toast whether or
						// not isRefresh is set.
						AppUtils.showToast(context, msg);
					}
				}
			});
		}
	}

	/**
	 * Requests the current page of ring boxes. The cache callback may deliver rows first and the
	 * network reply later; both replace everything from startSize on, so the page appears once.
	 * Only networkEnd raises page and adopts the server's parentPath. networkError leaves page
	 * unchanged, removes the footer and, if nothing was ever shown, displays an empty-state
	 * message.
	 */
	private void loadBoxList () {
		if(PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 14048, new Class[0], Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 14048, new Class[0], Void.TYPE);
		} else {
			try {
				// Set here as well, because the first call comes from onViewCreated rather than
				// from the scroll listener.
				loading = true;

				// Only the first page covers the list with the progress view; later pages rely on
				// the footer row.
				if (page == 1) {
					showPregress("正在加载中", true);
				}
				CmdGetMusicboxTopList cmd = new CmdGetMusicboxTopList();
				cmd.request.ids = idPrefix + page + "_10";
				// The first request sends 300_cr-musicbox_63368041; later ones send the server's
				// parentPath plus baseId.
				cmd.request.parentPath = parentPath + baseId;
				// List size at request time, so cache and network results for this page both start
				// at the same index.
				final int startSize = ringBoxes.size();

				NetworkManager.getInstance().connector(context, cmd, new QuietHandler(context) {
					@Override
					public void networkEnd(Object result) {
						if (PatchProxy.isSupport(new Object[]{result}, this, changeQuickRedirect, false, 14055, new Class[]{Object.class}, Void.TYPE)) {
							PatchProxy.accessDispatch(new Object[]{result}, this, changeQuickRedirect, false, 14055, new Class[]{Object.class}, Void.TYPE);
						} else {
							try {
								// Runs before the type check, so any completed reply, even one of
								// another type, frees paging and advances page.
								loading = false;
								page++;
								closePregress();
								if (result != null && result instanceof CmdGetMusicboxTopList) {
									CmdGetMusicboxTopList res = (CmdGetMusicboxTopList) result;
									// Taken before the boxlist check, so even a reply without
									// boxes changes the path used by later pages and by clicks.
									parentPath = res.response.parentPath;
									if (res.response.boxlist != null) {
										// Drops rows this page already added from the cache.
										ringBoxes.subList(startSize, ringBoxes.size()).clear();
										for (RingBox ringBox : res.response.boxlist) {
											ringBoxes.add(ringBox);
										}
										adapter.setData(ringBoxes);
									}

									// page has already been raised by this point, so the first
									// page shows here as 2.
									if (ringBoxes.size() == 0 && page == 2) {
										showPregress("音乐盒列表数据为空", false);
									}

									// A missing list or fewer than 10 boxes ends paging by
									// removing the footer, so the scroll check can no longer
									// match; e.g. 7 boxes on page 3 stop here.
									if (res.response.boxlist == null || res.response.boxlist.size() < 10) {
										AppUtils.showToast(getActivity(), "没有更多了");
										listView.removeFooterView(footerView);
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void networkError(Object result, String status, String msg) {
						if (PatchProxy.isSupport(new Object[]{result, status, msg}, this, changeQuickRedirect, false, 14056, new Class[]{Object.class, String.class, String.class}, Void.TYPE)) {
							PatchProxy.accessDispatch(new Object[]{result, status, msg}, this, changeQuickRedirect, false, 14056, new Class[]{Object.class, String.class, String.class}, Void.TYPE);
						} else {
							try {
								loading = false;
								closePregress();
								AppUtils.showToast(context, msg);
								// page is still 1 here because errors do not raise it, so this
								// message appears only when the first page fails and the cache
								// supplied nothing.
								if (adapter.getCount() <= 0 && page == 1) {
									showPregress("未获取到音乐盒数据", false);
								}
								// Removing the footer on error also stops further scroll-triggered
								// loads.
								listView.removeFooterView(footerView);

							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void networkCache(Object result) {
						if (PatchProxy.isSupport(new Object[]{result}, this, changeQuickRedirect, false, 14057, new Class[]{Object.class}, Void.TYPE)) {
							PatchProxy.accessDispatch(new Object[]{result}, this, changeQuickRedirect, false, 14057, new Class[]{Object.class}, Void.TYPE);
						} else if (result != null) {
							try {
								if (result instanceof CmdGetMusicboxTopList) {
									CmdGetMusicboxTopList res = (CmdGetMusicboxTopList) result;
									if (res.response.boxlist != null) {
										// Progress closes only when the cache holds a list, so an
										// empty cache keeps the first-page spinner until the
										// network replies.
										closePregress();
										ringBoxes.subList(startSize, ringBoxes.size()).clear();
										for (RingBox ringBox : res.response.boxlist) {
											ringBoxes.add(ringBox);
										}
										adapter.setData(ringBoxes);
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Swaps the list for the progress container. True shows the spinner for a wait, false shows
	 * the tip image for an empty or error state, and msg is the text in both cases.
	 */
	public void showPregress(String msg, boolean isShowProgress) {
		if(PatchProxy.isSupport(new Object[]{msg, new Byte(isShowProgress?(byte)1:(byte)0)}, this, changeQuickRedirect, false, 14049, new Class[]{String.class, Boolean.TYPE}, Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[]{msg, new Byte(isShowProgress ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 14049, new Class[]{String.class, Boolean.TYPE}, Void.TYPE);
		} else {
			try {
				listView.setVisibility(View.GONE);
				progressContainer.setVisibility(View.VISIBLE);

				tipImage.setVisibility(isShowProgress ? View.GONE : View.VISIBLE);
				progressBar.setVisibility(isShowProgress ? View.VISIBLE : View.GONE);
				progressText.setText(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Brings the list back and hides the container; the spinner and tip image keep their last
	 * state until the next showPregress sets them.
	 */
	public void closePregress() {
		if(PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 14050, new Class[0], Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 14050, new Class[0], Void.TYPE);
		} else {
			try {
				listView.setVisibility(View.VISIBLE);
				progressContainer.setVisibility(View.GONE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Bound to the looper of the creating thread. On message 1 it loads the user's own boxes only
	 * when a positive loginAccountId shows a login.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (PatchProxy.isSupport(new Object[]{msg}, this, changeQuickRedirect, false, 14058, new Class[]{Message.class}, Void.TYPE)) {
				PatchProxy.accessDispatch(new Object[]{msg}, this, changeQuickRedirect, false, 14058, new Class[]{Message.class}, Void.TYPE);
			} else {
				if (msg.what == 1) {
					try {
						UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
						if (userInfo == null || userInfo.loginAccountId == null || userInfo.loginAccountId <= 0) {// 未登陆
						} else {
							loadMyRingBoxes(false, true, null);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	};
	/**
	 * 适配器
	 *
	 */
	class ListAdapter extends BaseAdapter {

		/**
		 * The same list object as ringBoxes after construction and after each setData call from
		 * this fragment.
		 */
		private List<RingBox> data;

		public ListAdapter(List<RingBox> data) {
			this.data = data;
		}

		/**
		 * Called with the list it already holds; the point of the call is the redraw from
		 * notifyDataSetChanged.
		 */
		public void setData(List<RingBox> data) {
			if (PatchProxy.isSupport(new Object[]{data}, this, changeQuickRedirect, false, 14059, new Class[]{List.class}, Void.TYPE)) {
				PatchProxy.accessDispatch(new Object[]{data}, this, changeQuickRedirect, false, 14059, new Class[]{List.class}, Void.TYPE);
			} else {
				this.data = data;
				notifyDataSetChanged();
			}
		}

		@Override
		public int getCount() {
			// Counts only the boxes; the ListView adds the footer position itself.
			return PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 14060, new Class[0], Integer.TYPE) ? ((Integer) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 14060, new Class[0], Integer.TYPE)).intValue() : data == null ? 0 : data.size();
		}

		@Override
		public RingBox getItem(int position) {
			return PatchProxy.isSupport(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 14061, new Class[]{Integer.TYPE}, RingBox.class) ? (RingBox) PatchProxy.accessDispatch(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 14061, new Class[]{Integer.TYPE}, RingBox.class) : data == null ? null : data.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0.
			return 0;
		}

		class ViewHolder {
			TextView title;
			TextView subtitle;

			IMSimpleDraweeView icon;

		}

		/**
		 * Looks up the three row views once and tags convertView with them, so recycled rows skip
		 * findViewById.
		 */
		private ViewHolder createViewHolder(View convertView) {
			if(PatchProxy.isSupport(new Object[]{convertView}, this, changeQuickRedirect, false, 14062, new Class[]{View.class}, RingBoxListFragment.ListAdapter.ViewHolder.class)) {
				return (RingBoxListFragment.ListAdapter.ViewHolder)PatchProxy.accessDispatch(new Object[]{convertView}, this, changeQuickRedirect, false, 14062, new Class[]{View.class}, RingBoxListFragment.ListAdapter.ViewHolder.class);
			} else {
				RingBoxListFragment.ListAdapter.ViewHolder viewHolder = new RingBoxListFragment.ListAdapter.ViewHolder();
				viewHolder.title = (TextView) convertView.findViewById(R.id.item_main_text);
				viewHolder.subtitle = (TextView) convertView.findViewById(R.id.item_second_text);
				viewHolder.icon = (IMSimpleDraweeView) convertView.findViewById(R.id.item_left_icon);

				convertView.setTag(viewHolder);
				return viewHolder;
			}
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if(PatchProxy.isSupport(new Object[]{new Integer(position), convertView, parent}, this, changeQuickRedirect, false, 14063, new Class[]{Integer.TYPE, View.class, ViewGroup.class}, View.class)) {
				return (View)PatchProxy.accessDispatch(new Object[]{new Integer(position), convertView, parent}, this, changeQuickRedirect, false, 14063, new Class[]{Integer.TYPE, View.class, ViewGroup.class}, View.class);
			} else {
				RingBoxListFragment.ListAdapter.ViewHolder viewHolder;
				// A recycled view is reused only if it carries a ViewHolder tag; otherwise a fresh
				// row is inflated.
				if (convertView != null) {
					Object tag = convertView.getTag();
					if (tag == null) {
						// 复用的视图没有ViewHolder时重新创建
						convertView = LayoutInflater.from(context).inflate(R.layout.cr_ringbox_item, null);
						viewHolder = createViewHolder(convertView);
					} else {
						viewHolder = (RingBoxListFragment.ListAdapter.ViewHolder) tag;
					}
				} else {
					convertView = LayoutInflater.from(context).inflate(R.layout.cr_ringbox_item, null);
					viewHolder = createViewHolder(convertView);
				}

				final RingBox ringBox = getItem(position);

				if (ringBox != null) {
					ImageLoaderUtils.load(RingBoxListFragment.this, viewHolder.icon, ringBox.getDefaultSmallPic());

					viewHolder.title.setText(ringBox.resName);
					viewHolder.subtitle.setText(ringBox.resDesc);

					convertView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							if (PatchProxy.isSupport(new Object[]{view}, this, changeQuickRedirect, false, 14064, new Class[]{View.class}, Void.TYPE)) {
								PatchProxy.accessDispatch(new Object[]{view}, this, changeQuickRedirect, false, 14064, new Class[]{View.class}, Void.TYPE);
							} else {
								// Ownership is matched by colorRingId against myRingBoxes, which
								// stays empty until the resume load finishes, so an early tap
								// opens the general screen.
								boolean isMy = false;
								if (myRingBoxes != null) {
									for (RingBox myRing : myRingBoxes) {
										if (ringBox.colorRingId.equals(myRing.colorRingId)) {
											isMy = true;
											break;
										}
									}
								}

								// Logs the tap as resId_position, e.g. box 501 at position 3 gives
								// 501_3.
								CountlyAgent.onEvent(getContext(), "activity_crbt_box", String.valueOf(ringBox.resId + "_" + position));

								// Owned boxes open the user's own view; others open the general
								// view with the current parentPath.
								if (isMy) {
									ActivityFunctionManager.showRingBoxForMy(context, ringBox);
								} else {
									ActivityFunctionManager.showRingBox(context, ringBox, parentPath);
								}
							}
						}
					});
				}

				return convertView;
			}
		}
	}


}
