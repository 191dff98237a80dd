/*
 * Shows at most three albums as square grid cells, each one third of the screen width after 30dp
 * is subtracted. The constructor works out that width once, and getView uses it as the size when
 * loading covers. getView reuses cached holders, fills the play count, title and cover, and
 * attaches a click listener to the cover image. That listener opens a XimalayaPlayListFragment
 * with the album's details, the announcer nickname, tagName and categoryId.
 */
package com.telmerex.imusic.ximalaya;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telmerex.imusic.controller.base.BaseFragment;
import com.telmerex.imusic.controller.base.MainBaseActivity;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.ViewUtil;
import com.telmerex.net.util.ImageLoaderUtils;
import com.telmerex.net.util.NetworkUtil;
import com.fenberen.common.R;
import com.fenberen.view.IMSimpleDraweeView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.ximalaya.ting.android.opensdk.model.album.Album;

import java.util.List;

public class XimalayaGridAdpter extends BaseAdapter {
	public static ChangeQuickRedirect changeQuickRedirect;
	private Context context;
	private String tagName = "";
	private long categoryId = 0;
	private List<Album> albums;
	/**
	 * Stays 0 when the context is null or the screen width is not positive, and 0 is then passed
	 * to the loader as both width and height.
	 */
	private int itemWidth = 0;

	public XimalayaGridAdpter(Context context, List<Album> albums, long categoryId, String tagName) {
		this.context = context;
		this.albums = albums;
		this.categoryId = categoryId;
		this.tagName = tagName;

		if (context != null) {
			int mScreenWidth = ViewUtil.getScreenWidth(context);
			if (mScreenWidth > 0) {
				// A worked example: a 1080px screen with dip2px(30) returning 90 gives (1080 - 90)
				// / 3 = 330px per cell.
				itemWidth = (mScreenWidth - ViewUtil.dip2px(context, 30)) / 3;
			}
		}
	}

	public void setData(List<Album> filmList) {
		if (PatchProxy.proxy(new Object[]{filmList}, this, changeQuickRedirect, false, 19900, new Class[]{List.class}, Void.TYPE).isSupported)
			return;
		this.albums = filmList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19901, new Class[0],
				Integer.TYPE);
		if (result.isSupported) {
			return ((Integer) result.result).intValue();
		} else {
			int count = 0;
			if (albums != null) {
				// The count is capped at three: five albums show three cells, elements past index
				// 2 are never shown, and a null list gives zero.
				if (albums.size() > 3) {
					count = 3;
				} else {
					count = albums.size();
				}
			}
			return count;
		}
	}

	@Override
	public Object getItem(int position) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{
				Integer.valueOf(position)}, this, changeQuickRedirect, false, 19902, new Class[]{Integer.TYPE}, Object.class);
		if (result.isSupported) {
			return result.result;
		} else {
			// Not limited by the cap of three; any index valid for the list is returned.
			return albums.get(position);
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{Integer.valueOf(position), convertView, parent}, this, changeQuickRedirect, false, 19903, new Class[]{Integer.TYPE, View.class, ViewGroup.class}, View.class);
		if (result.isSupported) {
			return (View) result.result;
		} else {
			final Album album = albums.get(position);
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.soundradio_radio_grid, null);
				holder = new ViewHolder();
				this.bindViews(convertView, holder);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			try {
				// Both views are hidden first because cells are recycled; the count view comes
				// back only for a positive play count, so 25000 shows "2万" and 10000 shows
				// "10000".
				holder.timestamp.setVisibility(View.GONE);
				holder.listenCount.setVisibility(View.GONE);
				long playCount = album.getPlayCount();
				if (playCount > 0) {
					holder.listenCount.setVisibility(View.VISIBLE);
					if (playCount > 10000) {
						long count = playCount / 10000;
						holder.listenCount.setText(count + "万");
					} else {
						holder.listenCount.setText("" + playCount);
					}

				}
				holder.desc.setText(album.getAlbumTitle());

				// Only the large and middle covers are tried, and both load as itemWidth by
				// itemWidth squares.
				if (!TextUtils.isEmpty(album.getCoverUrlLarge())) {
					int Width = itemWidth;
					int Height = itemWidth;
					String uri = AppUtils.setUrlDomainProxy(album.getCoverUrlLarge());
					ImageLoaderUtils.load(context,holder.image,uri,Width,Height);
				} else if (!TextUtils.isEmpty(album.getCoverUrlMiddle())) {
					int Width = itemWidth;
					int Height = itemWidth;
					String uri = AppUtils.setUrlDomainProxy(album.getCoverUrlMiddle());
					ImageLoaderUtils.load(context,holder.image,uri,Width,Height);
				} else {
					ImageLoaderUtils.load(context,holder.image,"");
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			// Only the cover image reacts to clicks, and its listener is replaced on every bind so
			// it follows the album now shown.
			holder.image.setOnClickListener(new View.OnClickListener() {
				public static ChangeQuickRedirect changeQuickRedirect;

				@Override
				public void onClick(View v) {
					if (!PatchProxy.proxy(new Object[]{
							v}, this, changeQuickRedirect, false, 19905, new Class[]{View.class}, Void.TYPE).isSupported) {
						try {
							if (context instanceof MainBaseActivity) {
								if (album != null) {
									// The network check comes after the album null check; without
									// connectivity a toast is shown and no fragment is added.
									if (!NetworkUtil.isNetworkConnectivity(context)) {
										AppUtils.showToast(context, "请检查网络连接");
										return;
									}

									BaseFragment soundradioChannelDetailFragment = new XimalayaPlayListFragment();
									Bundle args = new Bundle();
									Log.d("mAlbumId", "mAlbumId:" + album.getId());
									args.putLong("albumId", album.getId());
									args.putString("albumTitle", album.getAlbumTitle());
									args.putString("albumTags", album.getAlbumTags());
									args.putString("albumCoverUrl", album.getCoverUrlMiddle());
									args.putLong("albumPlayCount", album.getPlayCount());
									args.putLong("albumTrackCount", album.getIncludeTrackCount());
									args.putString("albumIntro", album.getAlbumIntro());
									// The nickname is left null when the album has no announcer.
									args.putString("albumNickname", album.getAnnouncer() != null ? album.getAnnouncer().getNickname() : null);
									args.putString("tag_name", tagName);
									args.putLong("category_id", categoryId);
									soundradioChannelDetailFragment.setArguments(args);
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
			// The cell itself is made non-focusable, leaving the cover image as the click target.
			convertView.setFocusable(false);
			return convertView;
		}
	}

	void bindViews(View convertView, ViewHolder holder) {
		// Each ID must exist in the soundradio_radio_grid layout; the method runs once per
		// inflated cell.
		if (PatchProxy.proxy(new Object[]{convertView, holder}, this, changeQuickRedirect, false, 19904, new Class[]{View.class
				, ViewHolder.class}, Void.TYPE).isSupported)
			return;
		holder.desc = (TextView) convertView.findViewById(R.id.txt_desc);
		holder.timestamp = (TextView) convertView.findViewById(R.id.txt_timestamp);
		holder.listenCount = (TextView) convertView.findViewById(R.id.txtlistencount);
		holder.image = (IMSimpleDraweeView) convertView.findViewById(R.id.imglogo);
	}

	class ViewHolder {

		IMSimpleDraweeView image;

		TextView desc;

		TextView listenCount;

		TextView timestamp;

	}

}
