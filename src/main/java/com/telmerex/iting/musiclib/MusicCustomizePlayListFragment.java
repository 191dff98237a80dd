/*
 * Shows a two-column, paged grid of playlists for one label, each card with cover, play count,
 * title and, when present, the uploader's name and avatar. The label id and name come from the
 * fragment arguments in onCreate; the base class then calls onLoadMore with a page index and size,
 * and the network callback passes the page to onLoadMoreSuccess or onLoadMoreFail. The title comes
 * from labelName when a label id is given, otherwise from the server response. Tapping a card
 * opens that playlist and logs an analytics event with its 1-based position.
 */
package com.telmerex.iting.musiclib;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmerex.imusic.controller.base.AbstractLoadMoreFragment;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.imusic.utils.ViewUtil;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.telmerex.iting.musiclib.cmd.CmdGetUserCustomizePlaylist;
import com.telmerex.iting.musiclib.model.CommonData;
import com.telmerex.iting.musiclib.model.CustomizeGuessyoulike;
import com.telmerex.iting.musiclib.model.Guessyoulike;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.util.ImageLoaderUtils;
import com.fenberen.common.R;
import com.fenberen.view.IMSimpleDraweeView;

/**
 * 音乐库-自定义歌单列表
 */
public class MusicCustomizePlayListFragment extends AbstractLoadMoreFragment<Guessyoulike>{
	/**
	 * Stays 0 when there are no arguments or no "label_id"; 0 means the title is taken from the
	 * server response rather than from labelName.
	 */
	private int labelId;
	private String labelName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if(bundle != null) {
			labelId = bundle.getInt("label_id", 0);
			// The default name applies only when the key is absent, and initTitleBar shows it only
			// when labelId is nonzero.
			labelName = bundle.getString("label_name", "自定义专区");
		}
	}

	@Override
	public void initRecyclerViewPadding(RecyclerView recyclerView){
		if(recyclerView == null) {
			return;
		}
		// 5dp side padding plus each item's own 5dp side padding gives 10dp at the outer edges and
		// 10dp between the two columns.
		recyclerView.setPadding(ViewUtil.dip2px(mContext, 5),
				ViewUtil.dip2px(mContext, 10), ViewUtil.dip2px(mContext, 5), 0);
		// With clipping off, cards scroll through the 10dp top padding instead of being cut at it.
		recyclerView.setClipToPadding(false);
	}

	@Override
	public void onLoadMore(int index, int limit) {
		CmdGetUserCustomizePlaylist netCall = new CmdGetUserCustomizePlaylist();
		netCall.request.page = index;
		netCall.request.size = limit;
		netCall.request.labelId = labelId;
		NetworkManager.getInstance().connector(mContext, netCall, new QuietHandler(mContext) {
			@Override
			public void networkEnd(Object req) {
				if(req instanceof CmdGetUserCustomizePlaylist){
					CmdGetUserCustomizePlaylist netCall = (CmdGetUserCustomizePlaylist)req;

					// With a fixed label the title was already set from labelName, so the server
					// title is used only when labelId is 0.
					if(labelId==0 && !TextUtils.isEmpty(netCall.response.title)){
						setTitle(netCall.response.title);
					}
					onLoadMoreSuccess(netCall.response.data);
				}
			}

			@Override
			public void networkError(Object req, String errorCode, String errorMsg) {
				super.networkError(req, errorCode, errorMsg);
				// Reports the failed page to the base class first, then shows the server's error
				// message as a toast.
				onLoadMoreFail();
				AppUtils.showToast(mContext, errorMsg);
			}
		});
	}

	@Override
	public boolean isLoadingMoreAfterCreateView() {
		// Returning true makes the first page load as soon as the view is created.
		return true;
	}

	@Override
	public int initNumOfColumn() {
		return 2;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(mContext).inflate(
				R.layout.ksong_recommend_accompany_item,parent,false);
		// Half of the 10dp gutter; the other half comes from the neighbouring item or the
		// RecyclerView padding.
		itemView.setPadding(ViewUtil.dip2px(mContext, 5), 0,
				ViewUtil.dip2px(mContext, 5), 0);
		return new ViewHolder(itemView);
	}

	@Override
	public int getItemViewType(int position) {
		return 1;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if(holder instanceof ViewHolder){
			((ViewHolder)holder).bindData(position, getItem(position));
		}
	}

	@Override
	public boolean isShowTitleBar() {
		return true;
	}

	@Override
	public void initTitleBar(TitleBar titleBar) {
		// For labelId 0 the title is left alone here and set later in onLoadMore from the
		// response.
		if(labelId!=0 && !TextUtils.isEmpty(labelName)){
			titleBar.setTitle(labelName);
		}
	}

	/**
	 * Card holder; bindData stores the item in the root view's tag and the adapter position in a
	 * field, so the single click listener set in the constructor always acts on the latest bound
	 * item.
	 */
	private static class ViewHolder extends RecyclerView.ViewHolder{
		private View rootView;
		private Context context;
		private IMSimpleDraweeView picView;
		private TextView playTimesView;
		private TextView titleView;
		//用户信息布局
		private LinearLayout userInfoLayout;
		//用户头像
		private IMSimpleDraweeView userImgView;
		//用户名
		private TextView userNameView;
		/**
		 * Last bound adapter position, reported 1-based in the click event.
		 */
		private int position;

		public ViewHolder(View itemView) {
			super(itemView);
			rootView = itemView;
			context = rootView.getContext();
			picView = (IMSimpleDraweeView) itemView.findViewById(R.id.recommend_item_pic);
			playTimesView = (TextView)itemView.findViewById(R.id.recommend_item_play_times);
			titleView = (TextView)itemView.findViewById(R.id.recommend_item_title);
			userNameView = (TextView)itemView.findViewById(R.id.recommend_item_userName);
			userImgView = (IMSimpleDraweeView)itemView.findViewById(R.id.recommend_item_userImg);
			userInfoLayout = (LinearLayout) itemView.findViewById(R.id.user_info_layoutA);

			rootView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The tag is unset until the first bind, so clicks before that are ignored.
					if(v.getTag() instanceof Guessyoulike && context!=null){
						Guessyoulike item = ((Guessyoulike)v.getTag());
						CommonData.runToPlayList(context, item.resId, item.name, item.desc, item.pic_url, "");
						// Event value is the 1-based position joined to the name, e.g. position 0
						// named "A" gives "1_A".
						CountlyAgent.onEvent(context, "activity_define_info", (position+1)+"_"+item.name);
					}
				}
			});
		}

		public void bindData(int index,Guessyoulike item){
			if (null == item) {
				return;
			}
			ImageLoaderUtils.load(context, picView, item.pic_url);
			// Counts above 10000 are shown in whole 万 units, truncated: 25800 becomes "2万", while
			// exactly 10000 stays "10000".
			if (item.listen_count > 10000) {
				playTimesView.setText(item.listen_count / 10000 + "万");
			} else {
				playTimesView.setText(item.listen_count + "");
			}
			titleView.setText(item.name);
			rootView.setTag(item);
			position = index;
			CustomizeGuessyoulike.User user = null;
			if(item instanceof CustomizeGuessyoulike){
				user = ((CustomizeGuessyoulike)item).user;
			}
			if (user != null) {
				userInfoLayout.setVisibility(View.VISIBLE);
				userNameView.setText(user.nick_name);
				ImageLoaderUtils.load(context, userImgView, user.pic_url);
			} else {
				// Holders are reused, so the user row must be hidden explicitly or a recycled card
				// would keep the previous uploader.
				userInfoLayout.setVisibility(View.GONE);
			}
		}
	}
}
