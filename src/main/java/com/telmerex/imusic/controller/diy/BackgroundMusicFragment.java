/*
 * Shows the tracks of one category in a ListView and reports taps to the hosting activity. The
 * track list arrives in the arguments under "key", the activity is taken as
 * OnBgMusicSelectCallBack in onAttach, and setPlayingMusic records the item whose row shows the
 * playing icon, then redraws the list.
 */
package com.telmerex.imusic.controller.diy;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telmerex.net.imusic.element.BackgroundMusic;
import com.fenberen.imusicdiy.R;

import java.util.List;

public class BackgroundMusicFragment extends Fragment {

	private ListView mListView = null; // 列表

	private List<BackgroundMusic> mDataList = null; // 数据
	private BgMusicListViewAdapter mAdapter = null;
	/**
	 * Stays null if the host does not implement the interface, in which case taps are ignored.
	 */
	private OnBgMusicSelectCallBack mCallBack = null;
	/**
	 * Matched by reference in getView, so only the identical object shows the icon, not an equal
	 * copy.
	 */
	private BackgroundMusic mPlayingMusic = null; // 当前播放的歌曲
	
	/* --Callback接口--start */
	interface OnBgMusicSelectCallBack {
		void onBgMusicSelect(BackgroundMusic item);
	}
	/* --Callback接口--end */
	
	/* --Activity的生命周期--start */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		if (activity instanceof OnBgMusicSelectCallBack) {
			mCallBack = (OnBgMusicSelectCallBack) activity;
		}
	}

	/**
	 * 初始化UI
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.diy_background_music_fragment, container, false);
		mListView = (ListView) root.findViewById(R.id.lv_background_music);

		// A missing list leaves the adapter empty, since getCount returns 0 for null.
		mDataList = (List<BackgroundMusic>) getArguments()
				.getSerializable("key");

		mAdapter = new BgMusicListViewAdapter(getActivity());
		mListView.setAdapter(mAdapter);
		mAdapter.setDatas(mDataList);
		mAdapter.notifyDataSetChanged();

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Checks that the position is in range, that the item is not null and that a
				// callback is present.
				if (position >= 0 && mDataList != null
						&& position < mDataList.size()
						&& mDataList.get(position) != null && mCallBack != null) {
					mCallBack.onBgMusicSelect(mDataList.get(position));
				}
			}
		});

		return root;
	}
	/* --Activity的生命周期--end */

	/* --Public Set/Get方法--start */
	public void setPlayingMusic(BackgroundMusic item) {
		// May arrive before onCreateView; then only the field is set, and the rows read it when
		// they are first drawn.
		mPlayingMusic = item;
		if (mAdapter != null)
			mAdapter.notifyDataSetChanged();
	}
	/* --Public Set/Get方法--end */

	/**
	 * 背景音乐列表的适配器
	 */
	class BgMusicListViewAdapter extends BaseAdapter {
		private Context context;
		private List<BackgroundMusic> mList;

		public BgMusicListViewAdapter(Context context) {
			this.context = context;
		}

		public void setDatas(List<BackgroundMusic> list) {
			this.mList = list;
		}

		@Override
		public int getCount() {
			return mList == null ? 0 : mList.size();
		}

		@Override
		public Object getItem(int position) {
			// Unlike getCount, this does not check for a null list.
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Recycled rows reuse the holder stored in their tag, which saves the layout inflation
			// and view lookups.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.diy_item_background_music, null);

				holder = new ViewHolder();
				holder.tv_title = (TextView) convertView
						.findViewById(R.id.tv_bg_music_title);
				holder.iv_playing = (ImageView) convertView
						.findViewById(R.id.iv_playing);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			BackgroundMusic bgMusic = mList.get(position);
			if (bgMusic == mPlayingMusic) {
				holder.iv_playing.setVisibility(View.VISIBLE);
				// Theme 0 uses the red playing icon, any other theme the green one.
				if (DIYMainActivity.mTheme == 0) {
					holder.iv_playing.setBackgroundResource(R.drawable.diy_icon_bg_music_playing_red);
				} else {
					holder.iv_playing.setBackgroundResource(R.drawable.diy_icon_bg_music_playing_green);
				}
			} else {
				holder.iv_playing.setVisibility(View.GONE);
			}

			holder.tv_title.setText(bgMusic.bgMusicName);
			return convertView;
		}
	}

	class ViewHolder {
		public TextView tv_title;
		public ImageView iv_playing;
	}
}
