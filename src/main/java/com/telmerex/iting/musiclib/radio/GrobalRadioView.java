/*
 * Shows a paged list of live radio stations for one region and starts playback when a station is
 * tapped. The region comes from saved preferences, from a CmdGetProvinceByIp lookup, or from a
 * GrobalRadioEvent. onCreateView builds the list with its header and footer, then
 * loadSavedProvince either reuses the saved region or asks the server for one. These paths end by
 * sending message 0 to handler, which requests the current page through CommonRequest.getRadios.
 * Scrolling near the end calls loadNextPage, and requestSeq, page, items, isLoading and hasMore
 * are shared by all of these paths.
 */
package com.telmerex.iting.musiclib.radio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telmerex.imusic.model.PlayModel;
import com.telmerex.imusic.model.utils.DataConverter;
import com.telmerex.imusic.service.MusicPlayManager;
import com.telmerex.imusic.skinmanager.base.BaseSkinFragment;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.EventHelper;
import com.telmerex.imusic.utils.SharedPreferencesUtil;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdGetProvinceByIp;
import com.telmerex.net.util.ImageLoaderUtils;
import com.fenberen.common.R;
import com.fenberen.view.IMSimpleDraweeView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.live.radio.Radio;
import com.ximalaya.ting.android.opensdk.model.live.radio.RadioList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GrobalRadioView extends BaseSkinFragment {

	/**
	 * When PatchProxy reports a redirect through this field, each method below hands its arguments
	 * to it and skips its own body.
	 */
	public static ChangeQuickRedirect changeQuickRedirect;
	private View footerView, headerView;
	/**
	 * Set from getActivity() in onCreateView; the header click later casts it to Activity.
	 */
	private Context activity;
	private TextView categoryText;
	private ListView listView;
	/**
	 * Holds the stations of all loaded pages. The adapter holds this same list object, so clearing
	 * it in resetPaging also empties the adapter's rows.
	 */
	private ArrayList<Object> items = new ArrayList<Object>();
	private ListAdapter adapter;
	/**
	 * Set by loadNextPage and cleared by current-generation callbacks, so scrolling cannot send a
	 * second page request while one is out.
	 */
	private boolean isLoading = false;
	/**
	 * Turns false once a page returns fewer than 20 stations, no stations, or an error; only
	 * resetPaging sets it back to true.
	 */
	private boolean hasMore = true;
	private MusicPlayManager musicPlayManager;
	/**
	 * Region code sent with radio_type 1 when no province is known; nothing in this class changes
	 * it.
	 */
	private String provinceCode = "440000";
	/**
	 * Number of the next page to request; it starts at 1 and goes up by one after each non-empty
	 * page.
	 */
	private int page = 1;
	/**
	 * Generation counter: each request captures it, and a callback whose captured value no longer
	 * matches is discarded.
	 */
	private int requestSeq = 0;
	/**
	 * -2 means nothing was stored or looked up, and -1 means no specific province. Any other value
	 * is sent as province_code with radio_type 2.
	 */
	private long provinceId = -2;
	/**
	 * True when provinceId names a real province; handler reads it to choose the request type.
	 */
	private boolean hasProvince = false;
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Order matters here: listView must be set before createHeaderView inflates against it,
		// and the header must exist before loadSavedProvince writes into categoryText.
		if (PatchProxy.isSupport(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 20899, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class)){
			return (View) PatchProxy.accessDispatch(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 20899, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
		} else {
			View view = inflater.inflate(R.layout.radio_catalog_fm, container, false);
			activity = getActivity();
			// Paired with the unregister in onDestroyView, so that onEventMainThread receives
			// region changes only while the view exists.
			EventBus.getDefault().register(this);
			musicPlayManager = MusicPlayManager.getInstance(activity);
			adapter = new ListAdapter();
			resetPaging();
			listView = (ListView) view.findViewById(R.id.listview);
			headerView = createHeaderView();
			// Header and footer are added as non-selectable rows before setAdapter, and both count
			// in the totalItemCount seen by the scroll listener.
			listView.addHeaderView(headerView, null, false);
			footerView = inflater.inflate(R.layout.song_comment_item_progress, null);
			footerView.findViewById(R.id.split).setVisibility(View.VISIBLE);
			listView.addFooterView(footerView, null, false);
			listView.setAdapter(adapter);
			listView.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView absListView, int i) {

				}

				@Override
				public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
					if (PatchProxy.isSupport(new Object[]{absListView, new Integer(firstVisibleItem), new Integer(visibleItemCount), new Integer(totalItemCount)}, this, changeQuickRedirect, false, 20906, new Class[]{AbsListView.class, int.class, int.class, int.class}, Void.TYPE)){
						PatchProxy.accessDispatch(new Object[]{absListView, new Integer(firstVisibleItem), new Integer(visibleItemCount), new Integer(totalItemCount)}, this, changeQuickRedirect, false, 20906, new Class[]{AbsListView.class, int.class, int.class, int.class}, Void.TYPE);
					} else if ((firstVisibleItem + visibleItemCount == totalItemCount - 1 || firstVisibleItem + visibleItemCount == totalItemCount) && hasMore && !isLoading) {
						// Fires when the last visible position reaches the final or next-to-last
						// row. For example, with header, 20 stations and footer, totalItemCount is
						// 22, so firstVisibleItem 10 with 12 visible rows triggers a load.
						try {
							// Skips loading while the list holds at most one station; the first
							// page comes from message 0 sent by the region lookup instead.
							if (items.size() > 1) {
								loadNextPage();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			});
			// Starts the first page request by way of the region lookup.
			loadSavedProvince();
			return view;
		}
	}

	/**
	 * Starts the list again from page 1. Bumping requestSeq makes callbacks of requests already
	 * sent drop their result.
	 */
	private void resetPaging() {
		requestSeq++;
		isLoading = false;
		page = 1;
		// The adapter shares this list, so its rows vanish as well once it redraws.
		items.clear();
		hasMore = true;
	}

	private void loadSavedProvince() {
		if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 20900, new Class[0], Void.TYPE)){
			PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 20900, new Class[0], Void.TYPE);
		} else {
			// Reads the region stored by onEventMainThread; the -2 default marks that none was
			// stored.
			provinceId = SharedPreferencesUtil.getLongConfig(activity, "imusic", "radio_province_code", -2L);
			String provinceName = SharedPreferencesUtil.getStringConfig(activity, "imusic", "radio_province_name", "");
			// A stored name with stored id -1 still counts as a choice: the default region list
			// loads without an IP lookup.
			if (!TextUtils.isEmpty(provinceName) && provinceId != -2) {
				if (provinceId != -1) {
					hasProvince = true;
				}
				categoryText.setText(provinceName);
				if (handler != null) {
					handler.sendEmptyMessage(0);
				}
			} else {
				// Falls back to the server lookup when the stored name is empty or no id was
				// stored.
				requestProvinceByIp();
			}
		}
	}

	private void requestProvinceByIp() {
		if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 20901, new Class[0], Void.TYPE)){
			PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 20901, new Class[0], Void.TYPE);
		} else {
			// Both the success and the error callbacks load the first page afterwards, so the list
			// fills even when the lookup fails.
			CmdGetProvinceByIp cmd = new CmdGetProvinceByIp();
			NetworkManager.getInstance().connector(activity, cmd, new QuietHandler(activity) {
				@Override
				public void networkEnd(Object o) {
					if (PatchProxy.isSupport(new Object[]{o}, this, changeQuickRedirect, false, 20907, new Class[]{Object.class}, Void.TYPE)){
						PatchProxy.accessDispatch(new Object[]{o}, this, changeQuickRedirect, false, 20907, new Class[]{Object.class}, Void.TYPE);
					} else {
						try {
							if (o instanceof CmdGetProvinceByIp) {
								provinceId = ((CmdGetProvinceByIp) o).response.provinceId;
								String provinceName = ((CmdGetProvinceByIp) o).response.provinceName;
								// This name marks an unresolved province, so the id is forced to
								// -1 and the default region list is used.
								if ("未知".equals(provinceName)) {
									provinceId = -1;
								}
								if (provinceId != -1) {
									hasProvince = true;
									if (categoryText != null && !TextUtils.isEmpty(provinceName)) {
										categoryText.setText(provinceName);
									}
								}
							}
							// Also runs when the response is of another type, which loads the
							// default region list.
							if (handler != null) {
								handler.sendEmptyMessage(0);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}

				@Override
				public void networkError(Object o, String url, String errorInfo) {
					if (PatchProxy.isSupport(new Object[]{o, url, errorInfo}, this, changeQuickRedirect, false, 20908, new Class[]{Object.class, String.class, String.class}, Void.TYPE)){
						PatchProxy.accessDispatch(new Object[]{o, url, errorInfo}, this, changeQuickRedirect, false, 20908, new Class[]{Object.class, String.class, String.class}, Void.TYPE);
					} else {
						super.networkError(o, url, errorInfo);
						// A failed lookup still loads the first page, with hasProvince left as it
						// was.
						if (handler != null) {
							handler.sendEmptyMessage(0);
						}
					}
				}
			});
		}
	}

	/**
	 * Handles only message 0, which requests the current page for the current region. First and
	 * later page loads all go through here.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (PatchProxy.isSupport(new Object[]{msg}, this, changeQuickRedirect, false, 20910, new Class[]{Message.class}, Void.TYPE)){
				PatchProxy.accessDispatch(new Object[]{msg}, this, changeQuickRedirect, false, 20910, new Class[]{Message.class}, Void.TYPE);
			} else {
				try {
					switch (msg.what) {
						case 0:
							// Captures the generation so the callbacks below can tell whether
							// resetPaging ran in the meantime.
							final int seq = requestSeq;
							// request the next page of radios for the current region
							Map<String, String> params = new HashMap<String, String>();
							params.put("radio_type", "1");
							params.put("province_code", provinceCode);
							params.put("page", "" + page);
							// radio_type 2 with the province id replaces the default pair. For
							// example, provinceId 12 on the third page sends radio_type=2,
							// province_code=12, page=3.
							if (hasProvince) {
								params.put("radio_type", "2");
								params.put("province_code", "" + provinceId);
							}
							CommonRequest.getRadios(params, new IDataCallBack<RadioList>() {
								@Override
								public void onSuccess(RadioList radioList) {
									if (PatchProxy.isSupport(new Object[]{radioList}, this, changeQuickRedirect, false, 20911, new Class[]{RadioList.class}, Void.TYPE)){
										PatchProxy.accessDispatch(new Object[]{radioList}, this, changeQuickRedirect, false, 20911, new Class[]{RadioList.class}, Void.TYPE);
									} else {
										// A stale response from before a region change is dropped
										// without touching the list or isLoading; resetPaging has
										// already cleared isLoading.
										if (seq != requestSeq) {
											return;
										}
										try {
											isLoading = false;
											if (radioList != null && radioList.getRadios() != null && radioList.getRadios().size() > 0) {
												List<PlayModel> pageItems = new ArrayList<PlayModel>();
												for (Radio radio : radioList.getRadios()) {
													// Each Radio becomes a PlayModel so that the adapter
													// and RadioManager.playFm can use it.
													PlayModel playModel = DataConverter.radioToPlayModule(activity, radio, false);
													pageItems.add(playModel);
												}
												items.addAll(pageItems);
												page++;
												adapter.setData(items);
												// A short page ends paging. For example, 13 stations
												// are appended and page moves on, then hasMore turns
												// false and the footer is removed.
												if (pageItems.size() < 20) {
													hasMore = false;
													listView.removeFooterView(footerView);
												}
											} else {
												// An empty or null page also ends paging and shows a
												// toast.
												isLoading = false;
												hasMore = false;
												listView.removeFooterView(footerView);
												AppUtils.showToast(activity, "暂无数据");
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}

								@Override
								public void onError(int i, String s) {
									if (PatchProxy.isSupport(new Object[]{i, s}, this, changeQuickRedirect, false, 20912, new Class[]{int.class, String.class}, Void.TYPE)){
										PatchProxy.accessDispatch(new Object[]{i, s}, this, changeQuickRedirect, false, 20912, new Class[]{int.class, String.class}, Void.TYPE);
									} else {
										if (seq != requestSeq) {
											return;
										}
										isLoading = false;
										// After an error no more pages load until the region
										// changes or the view is created again, since only then
										// is hasMore set back to true.
										hasMore = false;
										listView.removeFooterView(footerView);
										AppUtils.showToast(activity, "服务器连接失败，请稍后重试");
									}
								}
							});
							break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * Guarded again here; isLoading stays true until a current-generation callback clears it, or
	 * resetPaging does.
	 */
	private void loadNextPage() {
		if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 20902, new Class[0], Void.TYPE)){
			PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 20902, new Class[0], Void.TYPE);
		} else {
			try {
				if (!isLoading && hasMore) {
					isLoading = true;
					handler.sendEmptyMessage(0);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}


	private View createHeaderView() {
		if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 20903, new Class[0], View.class)){
			return (View) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 20903, new Class[0], View.class);
		} else {
			// Stays null if inflation fails, and the caller adds that result as the header.
			View header = null;
			try {
				header = LayoutInflater.from(activity).inflate(R.layout.radio_catalog_fm_header, listView, false);
				categoryText = ((TextView) header.findViewById(R.id.bt_category_fm));
				categoryText.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (PatchProxy.isSupport(new Object[]{view}, this, changeQuickRedirect, false, 20909, new Class[]{View.class}, Void.TYPE)){
							PatchProxy.accessDispatch(new Object[]{view}, this, changeQuickRedirect, false, 20909, new Class[]{View.class}, Void.TYPE);
						} else {
							// Opens the region picker and passes the current provinceId under
							// "tagName".
							Intent intent = new Intent(activity, FmCategoryActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.putExtra("tagName", provinceId);
							// The cast below assumes the context is the hosting Activity returned
							// by getActivity().
							activity.startActivity(intent);
							((Activity) activity).overridePendingTransition(R.anim.bottom_to_top_anim, R.anim.alpha_one_to_half_anim);
						}
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
			return header;
		}
	}

	/**
	 * Event code -1 selects the default region list; any other code selects that province.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(GrobalRadioEvent event) {
		if (PatchProxy.isSupport(new Object[]{event}, this, changeQuickRedirect, false, 20904, new Class[]{GrobalRadioEvent.class}, Void.TYPE)){
			PatchProxy.accessDispatch(new Object[]{event}, this, changeQuickRedirect, false, 20904, new Class[]{GrobalRadioEvent.class}, Void.TYPE);
		} else {
			if (event != null) {
				try {
					if (categoryText != null) {
						categoryText.setText(event.name);
					}
					provinceId = event.code;
					if (provinceId != -1) {
						hasProvince = true;
					} else {
						hasProvince = false;
					}
					// Order matters: resetPaging bumps requestSeq before the new request captures
					// it, so responses for the old region are ignored.
					resetPaging();
					adapter.setData(items);
					// Removing before adding leaves one footer, whether or not an earlier load had
					// removed it.
					listView.removeFooterView(footerView);
					listView.addFooterView(footerView, null, false);
					handler.sendEmptyMessage(0);
					// Saved so that loadSavedProvince restores this region the next time the view
					// is created.
					SharedPreferencesUtil.setConfig(activity, "imusic", "radio_province_code", event.code);
					SharedPreferencesUtil.setConfig(activity, "imusic", "radio_province_name", event.name);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onDestroyView() {
		if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 20905, new Class[0], Void.TYPE)){
			PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 20905, new Class[0], Void.TYPE);
		} else {
			super.onDestroyView();
			// Stops event delivery once the view is gone, matching the register in onCreateView.
			EventBus.getDefault().unregister(this);
		}
	}

	/**
	 * Shows PlayModel rows from the list handed to setData, keeping a reference to it rather than
	 * a copy.
	 */
	class ListAdapter extends BaseAdapter {
		private List<Object> items;

		public void setData(List<Object> data) {
			if (PatchProxy.isSupport(new Object[]{data}, this, changeQuickRedirect, false, 20913, new Class[]{List.class}, Void.TYPE)){
				PatchProxy.accessDispatch(new Object[]{data}, this, changeQuickRedirect, false, 20913, new Class[]{List.class}, Void.TYPE);
			} else {
				items = data;
				notifyDataSetChanged();
			}
		}

		@Override
		public int getCount() {
			if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 20914, new Class[0], Integer.TYPE)){
				return (int) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 20914, new Class[0], Integer.TYPE);
			} else {
				// Before setData is called the list is null, which shows as no rows.
				return items == null ? 0 : items.size();
			}
		}

		@Override
		public Object getItem(int i) {
			if (PatchProxy.isSupport(new Object[]{new Integer(i)}, this, changeQuickRedirect, false, 20915, new Class[]{int.class}, Object.class)){
				return PatchProxy.accessDispatch(new Object[]{new Integer(i)}, this, changeQuickRedirect, false, 20915, new Class[]{int.class}, Object.class);
			} else {
				return items == null ? null : items.get(i);
			}
		}

		@Override
		public long getItemId(int i) {
			return 0;
		}

		/**
		 * Caches the row's subviews in its tag so that recycled rows skip the lookups.
		 */
		private ViewHolder createViewHolder(View convertView) {
			if (PatchProxy.isSupport(new Object[]{convertView}, this, changeQuickRedirect, false, 20916, new Class[]{View.class}, ViewHolder.class)){
				return (ViewHolder) PatchProxy.accessDispatch(new Object[]{convertView}, this, changeQuickRedirect, false, 20916, new Class[]{View.class}, ViewHolder.class);
			} else {
				ViewHolder holder = new ViewHolder();
				holder.title = ((TextView) convertView.findViewById(R.id.txtfm));
				holder.playCount = ((TextView) convertView.findViewById(R.id.fm_listen));
				holder.image = (IMSimpleDraweeView) convertView.findViewById(R.id.fm_img);
				holder.playingIcon = ((ImageView) convertView.findViewById(R.id.music_playingicon));
				convertView.setTag(holder);
				return holder;
			}
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup viewGroup) {
			if (PatchProxy.isSupport(new Object[]{new Integer(position), convertView, viewGroup}, this, changeQuickRedirect, false, 20917, new Class[]{int.class, View.class, ViewGroup.class}, View.class)){
				return (View) PatchProxy.accessDispatch(new Object[]{new Integer(position), convertView, viewGroup}, this, changeQuickRedirect, false, 20917, new Class[]{int.class, View.class, ViewGroup.class}, View.class);
			} else {
				View view = convertView;
				Object item = getItem(position);
				try {
					ViewHolder holder;
					if (convertView == null) {
						view = LayoutInflater.from(activity).inflate(R.layout.radio_item, null);
						holder = createViewHolder(view);
					} else {
						view = convertView;
						Object tag = view.getTag();
						if (tag != null) {
							holder = (ViewHolder) tag;
						} else {
							view = LayoutInflater.from(activity).inflate(R.layout.radio_item, null);
							holder = createViewHolder(view);
						}
					}
					final PlayModel model = (PlayModel) item;
					if (model != null) {
						if (!TextUtils.isEmpty(model.musicName)) {
							holder.title.setText(model.musicName);
						} else {
							holder.title.setText("");
						}
						int count = model.playCount;
						// Counts above 10000 show whole ten-thousands with the 万 suffix,
						// truncated: 25300 becomes 2万, while exactly 10000 prints as 10000.
						if (count > 10000) {
							int tenThousands = count / 10000;
							holder.playCount.setText(tenThousands + "万");
						} else {
							holder.playCount.setText(count + "");
						}
						if (!TextUtils.isEmpty(model.singerPic)) {
							String url = AppUtils.setUrlDomainProxy(model.singerPic);
							ImageLoaderUtils.load(GrobalRadioView.this, holder.image, url);
						} else {
							// Clears the image so that a recycled row does not keep another
							// station's picture.
							holder.image.setImageURI((Uri) null);
						}
						// The playing icon is always hidden in this list.
						holder.playingIcon.setVisibility(View.GONE);
						view.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 20918, new Class[]{View.class}, Void.TYPE)){
									PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 20918, new Class[]{View.class}, Void.TYPE);
								} else if (!EventHelper.isRubbish(activity, "radio_item_click", 800L) && musicPlayManager != null) {
									// Once the EventHelper.isRubbish check passes, every loaded
									// station is marked not playing except the tapped one, and the
									// whole list goes to RadioManager.playFm. The flags are
									// written on the shared PlayModel objects.
									List<PlayModel> list = new ArrayList<PlayModel>();
									for (int i = 0; i < getCount(); i++) {
										((PlayModel) (getItem(i))).isPlaying = false;
										if (i == position) {
											((PlayModel) (getItem(i))).isPlaying = true;
										}
										list.add((PlayModel) (getItem(i)));
									}
									RadioManager.playFm(activity, musicPlayManager, list);
								}
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// A binding failure is logged and the view is still returned.
				return view;
			}
		}

		class ViewHolder {
			TextView title;
			TextView playCount;
			IMSimpleDraweeView image;
			ImageView playingIcon;
		}
	}
}
