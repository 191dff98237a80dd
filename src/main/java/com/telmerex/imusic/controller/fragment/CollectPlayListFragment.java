/*
 * Shows the user's favorited playlists, albums and song lists in a vertical RecyclerView whose
 * first row is a header with the count and a batch-edit button. PlayListManager delivers the list
 * to a Handler, which either fills the adapter or shows the empty view instead. The same reload
 * runs when FavoriteManager reports a change and when an UpdateCountEvent arrives on the main
 * thread. Row taps open a detail screen chosen by resource kind. The more button opens a menu
 * whose delete entry confirms, deletes the favorite online and then drops the row locally.
 */
package com.telmerex.imusic.controller.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telmerex.imusic.controller.UpdateCountEvent;
import com.telmerex.imusic.controller.base.BaseActivity;
import com.telmerex.imusic.controller.menu.MenuAttribute;
import com.telmerex.imusic.controller.menu.MenuItemView;
import com.telmerex.imusic.dialog.DialogManager;
import com.telmerex.imusic.service.FavoriteManager;
import com.telmerex.imusic.service.PlayListManager;
import com.telmerex.imusic.service.SettingManager;
import com.telmerex.imusic.service.handlers.ServiceResultHandler;
import com.telmerex.imusic.skinmanager.base.BaseSkinFragment;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.iting.musiclib.model.CommonData;
import com.telmerex.net.imusic.element.Album;
import com.telmerex.net.imusic.element.PlayList;
import com.telmerex.net.imusic.element.ResBase;
import com.telmerex.net.util.ImageLoaderUtils;
import com.fenberen.common.R;
import com.fenberen.view.IMSimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我收藏的歌单
 *
 */
public class CollectPlayListFragment extends BaseSkinFragment implements View.OnClickListener, SettingManager.SettingsChangedListenr{
	/**
	 * Inflated once in onCreateView; initViews finds every child view from it, so it must be set
	 * before initViews runs.
	 */
	private View rootView;
	private RecyclerView recyclerView;
	/**
	 * Shown in place of recyclerView when the loaded list is empty; setEmptyViewVisible always
	 * makes exactly one of the two visible.
	 */
	private View emptyView;
	/**
	 * Created in initViews and stays null if initViews throws, which is why the load and delete
	 * callbacks test it before use.
	 */
	private HomeMainRvAdapter adapter;
	/**
	 * The hosting activity, captured in onCreateView; batch edit casts it to BaseActivity, so this
	 * fragment must be hosted by one.
	 */
	Context context;

    /**
     * 监听收藏的歌单变化
     */
	FavoriteManager.OnFavoriteChangeListener favChangeListener = new FavoriteManager.OnFavoriteChangeListener(){
        @Override
        public void change() {
            loadFavPlayList();
        }
    };

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		rootView = inflater.inflate(R.layout.collect_common_fragment, null);
        // Registered outside the try block, so it stays registered even if view setup fails,
        // matching the unregister in onDestroyView.
        EventBus.getDefault().register(this);
		// Any exception from view setup, the first load or listener registration is only logged;
		// the root view is still returned, possibly with no data shown.
		try {
			initViews();
			loadFavPlayList();
			FavoriteManager.getInstance(context).setOnFavouriteChangeListener(favChangeListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rootView;
	}

	/**
	 * 初始化视图
	 */
	private void initViews() {
		emptyView = rootView.findViewById(R.id.home_song_nothing);
		
		recyclerView = (RecyclerView) rootView.findViewById(R.id.home_main_recyclerview);
		LinearLayoutManager llm = new LinearLayoutManager(context);
		llm.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(llm);
		adapter = new HomeMainRvAdapter(context);
		// The header's icon gets the batch-edit action, while rows get the tap and more-button
		// callbacks.
		adapter.setOnClickListener(this.batchEditClickListener);
		adapter.setOnPlayListItemClickListener(this.playListItemClickListener);
        //取消recyclerview删除条目时 抖动的效果
        recyclerView.setItemAnimator(null);
		recyclerView.setAdapter(adapter);
	}

	/**
	 * 取消收藏歌单
	 * 
	 * @param resBase
	 */
	private void cancelFavPlayList(final ResBase resBase) {
	    // Sets the same parent path used throughout this screen on the item before it is sent with
	    // the delete request.
	    resBase.parentPath = "101";
	    DialogManager.showAlertDialog(context, "提示", "确定需要取消收藏该歌单？", "确定",
	            new DialogManager.IClickListener() {
	        @Override
	        public boolean click(Dialog dialog, View v) {
	            //网络数据-删除收藏
                FavoriteManager.getInstance(context).delOnlineFavourite(resBase, new ServiceResultHandler(Looper.myLooper()) {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccessed(String resMsg, String resCode, Object data) {
                        if (adapter != null) {
                            // Removal is by equals, and the following full refresh also rebinds
                            // the header, so its count drops by one too.
                            adapter.removeFavPlayList(resBase);
                        }
                        AppUtils.showToast(context, resCode, Toast.LENGTH_LONG);
                    }

                    @Override
                    public void onError(String errorCode, String errorMessage, Object obj) {
                        AppUtils.showToast(context, errorMessage, Toast.LENGTH_LONG);
                    }
                });
	            return true;
	        }
	    }, "取消", null);
    }
	
	@Override
	public void settingsChanged(String value, Object obj) {
	}

	@Override
	public void onClick(View view) {
	}

    /**
     * recyclerview item点击监听
     */
    private OnPlayListItemClickListener playListItemClickListener = new OnPlayListItemClickListener(){

        // Checks the resource kind in this order: PlayList, then Album, then a plain resource with
        // resType 32; any other item opens nothing but is still logged to analytics. Every
        // exception is caught and logged so a bad item cannot crash the tap.
        @Override
        public void onFavPlayListItemClick(ResBase resBase) {
            try {
                if(resBase instanceof PlayList){// 歌单
                    String parentPath = "101";
                    String picUrl = null;
                    // Uses the first picture's big image when there is one; otherwise picUrl stays
                    // null and is passed on as null.
                    if(resBase.picture != null && resBase.picture.size() > 0){
                        picUrl = resBase.picture.get(0).bigImage;
                    }
                    CommonData.runToPlayList(context, resBase.resId, resBase.resName,
                            resBase.resDesc, picUrl, parentPath);
                }else if(resBase instanceof Album){
                    Album album = (Album)resBase;
                    // The album object is changed in place, and it is the same object held in the
                    // adapter's list, so that entry keeps the new pic_url and parentPath.
                    album.pic_url = resBase.getDefaultBigPic();
                    album.parentPath = "101";
                    CommonData.RunToPlayListForAlbumFromMine(context, album);
                }else if(resBase.resType == 32){	
                	String parentPath = "101";//我的页面->我的歌单 -》收藏的歌单
                    CommonData.runToSongOrder(context, resBase.resId, resBase.resName, resBase.resDesc, resBase.getDefaultBigPic(), parentPath);
                }
                // Analytics errors are caught separately so they cannot affect the navigation that
                // has already run.
                try {
                    CountlyAgent.onEvent(CollectPlayListFragment.this.getActivity(), "activity_collect_list", resBase.resName);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFavPlayListItemMoreClick(final ResBase resBase) {
            // Builds a one-off menu of type 5 for the tapped item; its delete entry routes to
            // cancelFavPlayList.
            new MenuItemView(context) {
                
                @Override
                public MenuAttribute initAttribute() {
                    MenuAttribute ma = new MenuAttribute();
                    ma.type = 5;
                    ma.parentPath = "101";
                    return ma;
                }

                @Override
                public void onDelItem() {
                    cancelFavPlayList(resBase);
                }

                @Override
                public void closeMenu() {
                    super.closeMenu();
                }
            }.showMenu(false, null);
        }
    };

    /**
     * Opens the batch editor only when at least one favorite is loaded, passing the adapter's own
     * backing list with mode 2; otherwise only a warning toast is shown.
     */
    private View.OnClickListener batchEditClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(adapter.getFavPlayList() != null && adapter.getFavPlayList().size() >= 1){
                PlayListEditFragment editFragment = new PlayListEditFragment();
                editFragment.setData(adapter.getFavPlayList(), 2);
                ((BaseActivity)context).addFragment(editFragment);

                CountlyAgent.onEvent(context, "activity_collect_list_batch");
            }else{
                AppUtils.showToastWarn(context, "无资源");
            }
        }
    };

    /**
     * 收藏的歌单
     */
    private void loadFavPlayList() {
        // The Handler is built with no looper argument, so it is bound to the looper of the thread
        // calling loadFavPlayList, and handleMessage runs on that thread.
        PlayListManager.getInstacne(context).getAllFavPlayList(new Handler() {
            @SuppressWarnings("unchecked")
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (adapter != null) {
                    // msg.obj is cast without a check; a null or empty list shows the empty view
                    // but leaves the adapter's current rows in place.
                    List<ResBase> pls = (List<ResBase>) msg.obj;
                    if (pls != null && pls.size() > 0) {
                        setEmptyViewVisible(false);
                        adapter.setFavPlayList(pls);
                    } else {
                        setEmptyViewVisible(true);
                    }
                }
            }
        });
    }

    /**
     * 更新 收藏的歌单
     */
    public void updateCount() {
        // Public refresh entry; it always does a full reload rather than changing the count alone.
        loadFavPlayList();
    }
    /**
     * Needs both views from initViews; callers reach it only after the adapter null check, which
     * holds only once initViews has run.
     */
    private void setEmptyViewVisible(boolean isVisible) {
        if(isVisible){
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }else{
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Both removals share one try block, so an exception from the EventBus unregister skips
     * removing the favorite listener.
     */
    @Override
    public void onDestroyView() {
        /*移除eventbus 监听*/
        try {
            EventBus.getDefault().unregister(this);
            FavoriteManager.getInstance(context).removeFavoriteChangeListener(favChangeListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroyView();
    }

    /**
     * EventBus delivers this on the main thread; a null event is ignored and any other reloads the
     * list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UpdateCountEvent event) {
        if (event != null) {
            updateCount();
        }
    }
	
	/**
	 * recycler 卡片布局，收藏歌单头部view
	 */
	class FavPlayListHeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView mTitleTv = null;
        public TextView mCountTv = null;
        public ImageView home_title_new = null;

        /**
         * Looks up the title, count and batch-edit icon once, so binding only sets their contents.
         */
        public FavPlayListHeaderViewHolder(View itemView) {
            super(itemView);
            mTitleTv = (TextView) itemView.findViewById(R.id.home_title_text);
            mCountTv = (TextView) itemView.findViewById(R.id.home_title_count);
            home_title_new = (ImageView)itemView.findViewById(R.id.home_title_new);
        }
    }

    /**
     * 收藏歌单 item view
     */
    class FavPlayListViewHolder extends RecyclerView.ViewHolder {
        public android.widget.LinearLayout mItemLayout;// 根元素
        public com.telmerex.globalLibrary.gwidget.IconCheckBox mIconCheckBox;// 勾选框
        public ImageView mMoreIv;// 更多按钮
        public ImageView mTopIv;// 置顶icon
        public IMSimpleDraweeView mPlayListPicSdv;// 图片
        public TextView mTitleTv;// 名称
        public TextView mSubtitleTv;// 歌单子标题
        public OnPlayListItemClickListener mOnPlayListItemClickListener;// 点击监听器

        public FavPlayListViewHolder(View itemView) {
            super(itemView);
            mItemLayout = (android.widget.LinearLayout) itemView.findViewById(R.id.playlist_item_layout);
            mIconCheckBox = (com.telmerex.globalLibrary.gwidget.IconCheckBox) itemView.findViewById(R.id.playlist_item_edit_icon);
            // Hidden when the holder is created, and this fragment never shows it again, so rows
            // here carry no selection state.
            mIconCheckBox.setVisibility(View.GONE);
            mMoreIv = (ImageView) itemView.findViewById(R.id.playlist_item_more);
            mTopIv = (ImageView) itemView.findViewById(R.id.playlist_item_top);
            mPlayListPicSdv = (IMSimpleDraweeView) itemView.findViewById(R.id.playlist_item_img);
            mTitleTv = (TextView) itemView.findViewById(R.id.playlist_item_title);
            mSubtitleTv = (TextView) itemView.findViewById(R.id.playlist_item_subtitle);
        }

        /**
         * 设置播放列表点击监听器
         * 
         * @param onPlayListItemClickListener
         */
        public void setOnPlayListItemClickListener(final OnPlayListItemClickListener onPlayListItemClickListener) {
            this.mOnPlayListItemClickListener = onPlayListItemClickListener;
            mItemLayout.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mOnPlayListItemClickListener != null && v.getTag() instanceof ResBase) {
                        mOnPlayListItemClickListener.onFavPlayListItemClick((ResBase) v.getTag());
                    }
                }
            });
            // Hidden each time listeners are set; bindPlayListHolder makes it visible right after
            // calling this method, so that order must be kept.
            mMoreIv.setVisibility(View.INVISIBLE);
            mMoreIv.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mOnPlayListItemClickListener != null && v.getTag() instanceof ResBase) {
                        mOnPlayListItemClickListener.onFavPlayListItemMoreClick((ResBase) v.getTag());
                    }
                }
            });
        }
    }

    /**
     * 收藏歌单适配器
     *
     */
    public class HomeMainRvAdapter extends RecyclerView.Adapter {
        private Context context = null;
        private OnPlayListItemClickListener itemClickListener = null;
        /**
         * Backs rows 1 to size; row 0 is always the header, so an adapter position is a list index
         * plus one.
         */
        private List<ResBase> favPlayList = new ArrayList<ResBase>();//我的歌单数据
        private com.telmerex.net.imusic.CmdGetUserFirstAddvip firstAddVip = null;//vip
        private OnClickListener headerClickListener = null;

        public HomeMainRvAdapter(Context context) {
            this.context = context;
        }

        public void setOnClickListener(OnClickListener headerClickListener) {
            this.headerClickListener = headerClickListener;
        }

        public void setOnPlayListItemClickListener(OnPlayListItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }

        public List<ResBase> getFavPlayList() {
            return favPlayList;
        }

        /**
         * Copies the items into the adapter's own list instead of keeping the caller's reference;
         * null or empty input clears the list.
         */
        public void setFavPlayList(List<ResBase> favPlayList) {
            this.favPlayList.clear();
            if (favPlayList != null && favPlayList.size() > 0) {
                this.favPlayList.addAll(favPlayList);
            }
            notifyDataSetChanged();
        }
        /**
         * List.remove(Object) drops only the first equal entry; a null argument changes nothing
         * and skips the refresh.
         */
        public void removeFavPlayList(ResBase favPlayList) {
            if (favPlayList != null) {
                this.favPlayList.remove(favPlayList);
                notifyDataSetChanged();
            }
        }
        /**
         * 更新VIP首刷数据
         * 
         * @param firstAddVipCmd
         */
        public void initVipBanner(com.telmerex.net.imusic.CmdGetUserFirstAddvip firstAddVipCmd) {
            // Returns early only when both the stored and the new value are null; any other call
            // replaces the stored value, even with null, and redraws every row.
            if (firstAddVip == null && firstAddVipCmd == null) {
                return;
            }
            firstAddVip = firstAddVipCmd;
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Type 4 builds the header holder and type 5 a favorite row, matching getItemViewType;
            // any other type returns null.
            RecyclerView.ViewHolder vh = null;
            if (viewType == 4) {// 收藏卡片头部
                android.view.View view = LayoutInflater.from(context).inflate(R.layout.home_fav_video_header, parent,
                        false);
                vh = new FavPlayListHeaderViewHolder(view);
            } else if (viewType == 5) {// 收藏歌单
                android.view.View view = LayoutInflater.from(context).inflate(R.layout.my_playlist_item, parent, false);
                vh = new FavPlayListViewHolder(view);
            }
            return vh;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Example: with 3 favorites the item count is 4; position 0 binds the header and
            // positions 1 to 3 bind list indexes 0 to 2.
            if (position == 0) {
                bindHeaderHolder(holder);
            } else if (position >= 1 && position < favPlayList.size() + 1) {
                bindPlayListHolder(holder, position, itemClickListener);
            }
        }

        @Override
        public int getItemCount() {
            // The extra row is the header, which is counted even when the list is empty.
            return favPlayList.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return 4;
            } else if (position >= 1 && position < favPlayList.size() + 1) {
                return 5;
            } else {
                return super.getItemViewType(position);
            }
        }

        /**
         * 绑定头部视图数据
         * 
         * @param holder
         */
        private void bindHeaderHolder(RecyclerView.ViewHolder holder) {
            if (holder instanceof FavPlayListHeaderViewHolder) {
                FavPlayListHeaderViewHolder headerViewHolder = (FavPlayListHeaderViewHolder) holder;
                // Example: with 3 favorites the title reads "3个歌单" and the count reads "(3)".
                headerViewHolder.mTitleTv.setText(favPlayList.size()+"个歌单");
                headerViewHolder.mCountTv.setText("(" + favPlayList.size() + ")");
                // Tints the batch-edit icon with the theme's primary color, read again on every
                // bind.
                headerViewHolder.home_title_new.setColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
                headerViewHolder.home_title_new.setOnClickListener(headerClickListener);
            }
        }

        /**
         * 绑定播放列表数据
         * 
         * @param holder
         * @param position
         * @param onPlayListItemClickListener
         */
        private void bindPlayListHolder(RecyclerView.ViewHolder holder, int position,
                OnPlayListItemClickListener onPlayListItemClickListener) {
            // Moves past the header row; if the resulting index falls outside the list, nothing is
            // bound.
            position = position - 1;
            if (position < 0 || position >= favPlayList.size()) {
                return;
            }
            ResBase data = favPlayList.get(position);
            if (holder instanceof FavPlayListViewHolder) {
                FavPlayListViewHolder plViewHolder = (FavPlayListViewHolder) holder;
                plViewHolder.mItemLayout.setTag(data);
                plViewHolder.setOnPlayListItemClickListener(onPlayListItemClickListener);
                plViewHolder.mMoreIv.setVisibility(View.VISIBLE);
                plViewHolder.mMoreIv.setTag(data);
                // 加载图片
                String picUrl = null;
                // Falls back to an empty URL, not null, when there is no first picture or it has
                // no small image.
                if (data.picture != null && data.picture.size() > 0 && data.picture.get(0).smallImage != null) {
                    picUrl = data.picture.get(0).smallImage;
                } else {
                    picUrl = "";
                }
                ImageLoaderUtils.load(CollectPlayListFragment.this, plViewHolder.mPlayListPicSdv, picUrl);
                // 名称
                plViewHolder.mTitleTv.setText(data.resName);
                // 子标题
                plViewHolder.mSubtitleTv.setText(data.childrenCount + "首");
            }
        }
    }

    /**
     * 收藏歌单条目点击回调
     */
    interface OnPlayListItemClickListener {
        /**
         * Called with the ResBase taken from the tapped row's tag.
         */
        void onFavPlayListItemClick(ResBase favPlayList);

        void onFavPlayListItemMoreClick(ResBase favPlayList);
    }
}
