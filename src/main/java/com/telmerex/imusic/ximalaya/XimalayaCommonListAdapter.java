/*
 * Turns a list that mixes Album and PlayModel objects into rows of one shared, recycled layout,
 * filling each row according to the element's runtime type. getView inflates a row only when no
 * recycled view is given and caches its child views in a ViewHolder through bindViews. Clicking an
 * album row opens a XimalayaPlayListFragment whose arguments carry the album's details plus this
 * adapter's tagName and categoryId. Clicking a track row marks it as playing and hands every
 * PlayModel in the list to MusicPlayManager. setData, getCount, getItem, getView and bindViews
 * first call PatchProxy, and when its result is supported they return that result instead of
 * running their own body.
 */
package com.telmerex.imusic.ximalaya;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telmerex.globalLibrary.util.FormatTimeStampUtil;
import com.telmerex.imusic.controller.base.BaseFragment;
import com.telmerex.imusic.controller.base.MainBaseActivity;
import com.telmerex.imusic.controller.search.SearchResultFragment;
import com.telmerex.imusic.model.PlayModel;
import com.telmerex.imusic.service.MusicPlayManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.DateUtils;
import com.telmerex.net.util.ImageLoaderUtils;
import com.telmerex.net.util.NetworkUtil;
import com.fenberen.common.R;
import com.fenberen.view.IMSimpleDraweeView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.ximalaya.ting.android.opensdk.model.album.Album;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class XimalayaCommonListAdapter extends BaseAdapter {
	/**
	 * Passed to each PatchProxy.proxy call in the adapter's methods; the anonymous click listeners
	 * declare and pass their own field of the same name.
	 */
	public static ChangeQuickRedirect changeQuickRedirect;
	private Context context;
	private List<Object> data;
	/**
	 * Optional; when set, its clear() runs just before an album detail fragment is added.
	 */
	private SearchResultFragment.FoucusClearImp clearInputImpl;
	/**
	 * Fetched once here; the track click checks it for null but plays through a fresh
	 * MusicPlayManager.getInstance call.
	 */
	private MusicPlayManager musicPlayManager;
	/**
	 * tagName and categoryId play no part in rendering and are only forwarded as "tag_name" and
	 * "category_id" in the album fragment's arguments.
	 */
	private String tagName = "";
	private long categoryId = 0;

	public XimalayaCommonListAdapter(Context context, List<Object> data, long categoryId, String tagName) {
		this.context = context;
		// The caller's list is kept by reference, so later changes to it show up on the next
		// redraw.
		this.data = data;
		this.categoryId = categoryId;
		this.tagName = tagName;
		musicPlayManager = MusicPlayManager.getInstance(context);
	}

	public void setCLearInputImpl(SearchResultFragment.FoucusClearImp CLearInputImpl) {
		this.clearInputImpl = CLearInputImpl;
	}

	public void setData(List<Object> filmList) {
		// When PatchProxy does not take over, the list reference is swapped and
		// notifyDataSetChanged makes the view ask again for the count and the rows.
		if (PatchProxy.proxy(new Object[]{filmList}, this, changeQuickRedirect, false, 19893, new Class[]{List.class}, Void.TYPE).isSupported)
			return;
		this.data = filmList;
		notifyDataSetChanged();
	}


	public List<Object> getData() {
		return data;
	}

	@Override
	public int getCount() {
		PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19894, new Class[0], Integer.TYPE);
		if (result.isSupported) {
			return ((Integer) result.result).intValue();
		} else {
			// A null list yields zero rows instead of failing.
			int count = 0;
			if (data != null) {
				count = data.size();
			}
			return count;
		}
	}

	@Override
	public Object getItem(int position) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{Integer.valueOf(position)}, this, changeQuickRedirect, false, 19895, new Class[]{Integer.TYPE}, Object.class);
		if (result.isSupported) {
			return result.result;
		} else {
			// No range or null check: a position outside 0..size-1 makes List.get throw.
			return data.get(position);
		}
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable across setData.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{Integer.valueOf(position), convertView, parent}, this, changeQuickRedirect, false, 19896, new Class[]{Integer.TYPE, View.class, ViewGroup.class}, View.class);
		if (result.isSupported) {
			return (View) result.result;
		} else {
			ViewHolder holder = null;
			// A recycled row must carry the ViewHolder that was stored with setTag when it was
			// inflated.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.ximalaya_common_listview_item, null);
				holder = new ViewHolder();
				this.bindViews(convertView, holder);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Elements that are neither Album nor PlayModel get no new content, so the row keeps
			// whatever the recycled view last showed.
			Object obj = data.get(position);
			if (obj instanceof Album) {
				final Album album = (Album) obj;
				// Covers are tried large, then middle, then small, and each URL passes through
				// AppUtils.setUrlDomainProxy; with none present an empty URL is loaded and the
				// default album drawable becomes the placeholder.
				if (!TextUtils.isEmpty(album.getCoverUrlLarge())) {
					String uri = AppUtils.setUrlDomainProxy(album.getCoverUrlLarge());
					ImageLoaderUtils.load(context,holder.image,uri);
				} else if (!TextUtils.isEmpty(album.getCoverUrlMiddle())) {
					String uri = AppUtils.setUrlDomainProxy(album.getCoverUrlMiddle());
					ImageLoaderUtils.load(context,holder.image,uri);
				} else if (!TextUtils.isEmpty(album.getCoverUrlSmall())) {
					String uri = AppUtils.setUrlDomainProxy(album.getCoverUrlSmall());
					ImageLoaderUtils.load(context,holder.image,uri);
				} else {
					ImageLoaderUtils.load(context,holder.image,"");
					holder.image.setPlaceholderImageResourceId(R.drawable.album_default_bg);
				}

				// Rows are recycled, so when a field is empty the previous row's text is cleared;
				// the same holds for desc and count below.
				if (!TextUtils.isEmpty(album.getAlbumTitle())) {
					holder.title.setText(album.getAlbumTitle());
				} else {
					holder.title.setText("");
				}

				if (!TextUtils.isEmpty(album.getAlbumIntro())) {
					holder.desc.setText(album.getAlbumIntro());
				} else {
					holder.desc.setText("");
				}

				// A worked example: 25000 plays gives 25000/10000 = 2 (integer division) and shows
				// "2万"; exactly 10000 shows "10000" because the test is strictly greater; zero or
				// negative clears the text.
				if (album.getPlayCount() > 0) {
					if (album.getPlayCount() > 10000) {
						long count = album.getPlayCount() / 10000;
						holder.count.setText(String.valueOf(count) + "万");
					} else {
						holder.count.setText(String.valueOf(album.getPlayCount()));
					}
				} else {
					holder.count.setText("");
				}

				holder.logo.setVisibility(View.VISIBLE);
				// A recycled track row may still carry the clock icon, so it is removed; the size
				// field then shows the track count followed by "集", and the timestamp is hidden.
				holder.size.setCompoundDrawables(null, null, null, null);
				holder.size.setText(String.valueOf(album.getIncludeTrackCount()) + "集");
				holder.timestamp.setVisibility(View.GONE);

				// A new listener replaces the old one on every bind, so a recycled row always
				// opens the album it currently shows.
				holder.layout.setOnClickListener(new View.OnClickListener() {
					public static ChangeQuickRedirect changeQuickRedirect;

					@Override
					public void onClick(View v) {
						if (!PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 19898, new Class[]{View.class}, Void.TYPE).isSupported) {
							try {
								// Navigation needs a MainBaseActivity context; without network
								// connectivity a toast is shown and nothing is added.
								if (context instanceof MainBaseActivity) {
									if (!NetworkUtil.isNetworkConnectivity(context)) {
										AppUtils.showToast(context, "请检查网络连接");
										return;
									}

									BaseFragment soundradioChannelDetailFragment = new XimalayaPlayListFragment();
									Bundle args = new Bundle();
									if (album != null) {
										args.putLong("albumId", album.getId());
										args.putString("albumTitle", album.getAlbumTitle());
										args.putString("albumTags", album.getAlbumTags());
										// The middle cover is sent even when the row displayed the
										// large or small one.
										args.putString("albumCoverUrl", album.getCoverUrlMiddle());
										args.putLong("albumPlayCount", album.getPlayCount());
										args.putLong("albumTrackCount", album.getIncludeTrackCount());
										args.putString("albumIntro", album.getAlbumIntro());
										args.putString("tag_name", tagName);
										args.putLong("category_id", categoryId);
										soundradioChannelDetailFragment.setArguments(args);
										// The input's clear() runs before the fragment is added.
										if (clearInputImpl != null) {
											clearInputImpl.clear();
										}
										((MainBaseActivity) context).addFragment(soundradioChannelDetailFragment);
									}
								} else {
									AppUtils.showToastWarn(context, "抱歉, 无法跳转");
								}

							} catch (Exception e) {
								e.printStackTrace();
							}
						}

					}
				});
			} else if (obj instanceof PlayModel) {
				final PlayModel model = (PlayModel) obj;
				// Unlike album rows, an empty singer picture loads an empty URL without setting a
				// placeholder.
				if (!TextUtils.isEmpty(model.singerPic)) {
					String playUri = AppUtils.setUrlDomainProxy(model.singerPic);
					ImageLoaderUtils.load(context,holder.image,playUri);
				}else {
					ImageLoaderUtils.load(context,holder.image,"");
				}
				if (!TextUtils.isEmpty(model.musicName)) {
					holder.title.setText(model.musicName);
				} else {
					holder.title.setText("");
				}
				if (!TextUtils.isEmpty(model.songerName)) {
					// The artist line is forced to a single line; album rows do not undo this.
					holder.desc.setText("by " + model.songerName + "\t\t\t\t内容来自喜马拉雅FM");
					holder.desc.setSingleLine();
				} else {
					holder.desc.setText("");
				}
				// Hides the logo for tracks; album rows show it again.
				holder.logo.setVisibility(View.GONE);

				if (model.playCount > 0) {
					if (model.playCount > 10000) {
						long count = model.playCount / 10000;
						holder.count.setText(count + "万");
					} else {
						holder.count.setText("" + model.playCount);
					}

				} else {
					holder.count.setText("");
				}

				try {
					// setCompoundDrawables draws only within the drawable's bounds, so the bounds
					// are set to its minimum size first.
					Drawable drawableLeft = context.getResources().getDrawable(R.drawable.ximalaya_song_time);
					drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
					holder.size.setCompoundDrawables(drawableLeft, null, null, null);
					holder.size.setText(FormatTimeStampUtil.formatSoundRadioSongTime(model.duration));
					holder.timestamp.setVisibility(View.VISIBLE);

					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					// updateTime is read as milliseconds since the epoch and formatted before
					// DateUtils.getOnTime converts it; an exception here leaves the remaining
					// fields of this step as the recycled row had them.
					String sb = sdf.format(new Date(model.updateTime));
					holder.timestamp.setText(DateUtils.getOnTime(sb));
				} catch (Exception e) {
					e.printStackTrace();
				}

				holder.layout.setOnClickListener(new View.OnClickListener() {
					public static ChangeQuickRedirect changeQuickRedirect;

					@Override
					public void onClick(View v) {
						if (!PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 19899, new Class[]{View.class}, Void.TYPE).isSupported) {
							try {
								if (musicPlayManager != null) {
									// The queue holds only PlayModel elements, while isPlaying
									// compares the index in data; for example, with data [Album,
									// A, B] and position 2, B is marked playing, A is not, and the
									// queue is [A, B].
									List<PlayModel> tmpList = new ArrayList<PlayModel>();
									// Only PlayModel elements are queued, so Album entries in a
									// mixed list are skipped.
									for (int i = 0; i < data.size(); i++) {
										if (data.get(i) instanceof PlayModel) {
											((PlayModel) data.get(i)).isPlaying = position == i ? true : false;
											tmpList.add((PlayModel) data.get(i));
										}
									}
									// savePlayModel runs before setLastPlayer records the value
									// 111, and only then does the new queue start playing.
									musicPlayManager.savePlayModel(context);
									AppUtils.setLastPlayer(context, 111);
									MusicPlayManager.getInstance(context).play(tmpList);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

					}
				});
			}
			return convertView;
		}
	}

	private void bindViews(View convertView, ViewHolder holder) {
		// Runs once per inflated row; every ID must exist in ximalaya_common_listview_item, and
		// layout is the view that receives clicks.
		if (PatchProxy.proxy(new Object[]{convertView, holder}, this, changeQuickRedirect, false, 19897, new Class[]{View.class, ViewHolder.class}, Void.TYPE).isSupported)
			return;
		holder.desc = (TextView) convertView.findViewById(R.id.ximalaya_listview_item_content_desc);
		holder.title = (TextView) convertView.findViewById(R.id.ximalaya_listview_item_content_title);
		holder.timestamp = (TextView) convertView.findViewById(R.id.ximalaya_listview_item_timestamp);
		holder.count = (TextView) convertView.findViewById(R.id.ximalaya_listview_item_count);
		holder.size = (TextView) convertView.findViewById(R.id.ximalaya_listview_item_size);
		holder.logo = (TextView) convertView.findViewById(R.id.ximalaya_listview_item_logo);
		holder.image = (IMSimpleDraweeView) convertView.findViewById(R.id.ximalaya_listview_item_image);
		holder.layout = convertView.findViewById(R.id.ximalaya_listview_item_layout);

	}

	/**
	 * Holds the row's child views so recycled rows skip findViewById.
	 */
	private class ViewHolder {
		TextView title;

		TextView desc;

		TextView count;

		TextView timestamp;

		TextView size;

		TextView logo;

		IMSimpleDraweeView image;

		View layout;
	}

}
