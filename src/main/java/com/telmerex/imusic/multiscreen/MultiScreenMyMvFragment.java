/*
 * Fragment that lists the user's favourites of resource type 6, fetched with CmdGetfavSP in a
 * single page of up to 999 rows, and hands a tapped item to MultiScreenMainActivity for
 * multi-screen playback. onCreateView creates the handler, wires the views and starts the first
 * load, then registers four listeners with singleton managers that onDestroyView removes again.
 * Those listeners only post messages, and the handler does the UI work on the thread that created
 * it. Message 1 redraws the rows, 2 reloads the list, and 3 applies a favourite add or remove and
 * refreshes the empty state and count label. The adapter, list view, empty layout and count label
 * are shared by the handler, the network callback and the click handlers.
 */
package com.telmerex.imusic.multiscreen;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmerex.imusic.multiscreen.cmd.CmdGetfavSP;
import com.telmerex.imusic.multiscreen.cmd.element.MultiScreenResBase;
import com.telmerex.imusic.service.MultiSreenFavoriteManager;
import com.telmerex.imusic.service.UserInfoManager;
import com.telmerex.imusic.skinmanager.base.BaseSkinFragment;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.element.UserInfo;
import com.fenberen.common.R;

import java.util.List;

public class MultiScreenMyMvFragment extends BaseSkinFragment implements View.OnClickListener{
	private final int tabTypeA = 1;
	private final int tabTypeB = 2;
	private final int tabTypeC = 3;
	private final int tabTypeD = 1;
	private final int tabTypeE = 2;
	private Context activityContext = null;
	
	private MultiScreenLoadMoreListView loadMoreListView;
	private MultiScreenMVAdapter mvAdapter;
	private LinearLayout noDataLayout;
    private Button jumpToRecommendButton;
	private TextView playlistPallText;
	private TextView songCountText;
	private ImageButton batchSelectButton;
    private Handler handler = null;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
    	activityContext = getActivity();
        View contentView = inflater.inflate(R.layout.multi_screen_my_mv_fragment, container, false);
        // The handler is created before any listener is registered, so every callback that checks
        // handler != null can post to it from the first change on.
        initHandler();
        initViews(contentView);
        
        // Each registration here has a matching removal in onDestroyView, so the managers do not
        // keep calling into a destroyed view.
        MultiSreenFavoriteManager.getInstance(activityContext).setOnFavouriteChangeListener(favoriteChangeListener);
        MultiScreenProvinceManager.getInstance(activityContext).addOnProvinceChangeListener(provinceChangeListener);
        MultiScreenPlayManager.getInstance().addMultiScreenResBaseChangeListener(resBaseChangeListener);
        UserInfoManager.getInstance().setOnUserInfoChangeListener(userInfoChangeListener);
        return contentView;
    }
    
    /**
     * 初始化Handler
     */
    private void initHandler() {
		// The no-argument Handler binds to the Looper of the thread running onCreateView, so
		// listener callbacks posted from elsewhere are handled there.
		handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                try {
                    switch (msg.what) {
                        // Sent by resBaseChangeListener. The rows are only redrawn and no data is
                        // reloaded.
                        case 1:
                            if(mvAdapter != null){
                                mvAdapter.notifyDataSetChanged();
                            }
                            break;
                        // Sent by both the province and the user listeners. It reloads through the
                        // list's load-more callback, which reads the current province.
                        case 2: //省份或用户变化，重新加载
                            if(loadMoreListView != null){
                                loadMoreListView.reLoad();
                            }
                            break;
                        case 3: //收藏改变
                        	if(mvAdapter != null){
                        		// obj is a non-empty list whose first item has resType 6, and arg1
                        		// is 1 for add or 2 for remove, as set in
                        		// favoriteChangeListener.change.
                        		List<MultiScreenResBase> addResBaseList = (List<MultiScreenResBase>)msg.obj;
                        		if(msg.arg1 == 1){//添加
                        			mvAdapter.addAllFilterSameRes(addResBaseList);
                        		}else{//删除
                        			mvAdapter.remove(addResBaseList);
                        		}
                        		if(noDataLayout != null){
									// The list and the no-data layout are toggled so that exactly
									// one of them is visible, depending on whether any item is
									// left after the change.
									if(mvAdapter.getCount() == 0){
										noDataLayout.setVisibility(View.VISIBLE);
										loadMoreListView.setVisibility(View.GONE);
									}else{
										noDataLayout.setVisibility(View.GONE);
										loadMoreListView.setVisibility(View.VISIBLE);
									}
                        		}
								if(songCountText != null){
									// The count is read again after the add or remove. For
									// example, 2 items plus 1 added gives "(3首)".
									songCountText.setText("("+mvAdapter.getCount()+"首)");
								}
                        	}
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        };
	}

	private void initViews(View contentView){
		songCountText = (TextView) contentView.findViewById(R.id.playlist_song_count);
		noDataLayout = (LinearLayout) contentView.findViewById(R.id.layout_nodata);
		jumpToRecommendButton = (Button) contentView.findViewById(R.id.btn_jump_to_recommend);
		
		// The button background is a pressed-state selector built from the theme's primary colour
		// and its dark variant.
		GradientDrawable gradientColor = SkinManager.getInstance().getDrawable(0,
                Colorful.getThemeDelegate().getPrimaryColor().getColorRes(), 5);
        GradientDrawable gradientColor2 = SkinManager.getInstance().getDrawable
                (0, Colorful.getThemeDelegate().getPrimaryColor()
                        .getDarkColorRes(), 5);
        StateListDrawable listDrawable = SkinManager.getInstance().getSelector(gradientColor,
                gradientColor2);
        jumpToRecommendButton.setBackgroundDrawable(listDrawable);
		jumpToRecommendButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The jump only happens when the fragment is hosted by MultiScreenMainActivity.
				// Any other host ignores the click.
				if (activityContext instanceof MultiScreenMainActivity) {
					((MultiScreenMainActivity) activityContext).jumpToRecommden(6);
				}
			}
		});
			
		playlistPallText = (TextView) contentView.findViewById(R.id.playlist_pall_text);
		songCountText = (TextView) contentView.findViewById(R.id.playlist_song_count);
		batchSelectButton = (ImageButton) contentView.findViewById(R.id.playlist_batch_select);
		batchSelectButton.setColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
		batchSelectButton.setOnClickListener(this);

		loadMoreListView = (MultiScreenLoadMoreListView) contentView.findViewById(R.id.lv_mv);
        // With a page size of 999, the whole favourite list normally arrives in one request,
        // because pageSize is passed through as maxRows.
        loadMoreListView.setPageSize(999);
        loadMoreListView.setOnLoadMoreListener(new MultiScreenLoadMoreListView.OnLoadMoreListener() {
			
			@Override
			public void onLoadingMore(int pageNum, int pageSize) {
        		// Each load builds a new command. The province is read at request time, so a
        		// reload after a province change uses the new value.
        		CmdGetfavSP cmdGetfavSP = new CmdGetfavSP();
        		cmdGetfavSP.request.resType = 6;
        		cmdGetfavSP.request.maxRows = pageSize;
        		cmdGetfavSP.request.pageNum = pageNum;
        		cmdGetfavSP.request.province = MultiScreenProvinceManager.getInstance(activityContext).getProvince();
        		NetworkManager.getInstance().connector(activityContext, cmdGetfavSP, new QuietHandler(activityContext) {
					
					@Override
					public void networkEnd(Object resObj) {
						if(resObj instanceof CmdGetfavSP){
							CmdGetfavSP cmdGetfavSP = (CmdGetfavSP) resObj;
							// A null or empty resList is treated as no data: the empty layout is
							// shown and the count is set to "(0首)".
							if(cmdGetfavSP.response.resList != null && cmdGetfavSP.response.resList.size() != 0){
								noDataLayout.setVisibility(View.GONE);
								loadMoreListView.setVisibility(View.VISIBLE);
								if(mvAdapter != null){
									// The items are appended to what the adapter already holds,
									// and the count label is then taken from the adapter's new
									// size.
									mvAdapter.addAll(cmdGetfavSP.response.resList);
									songCountText.setText("("+mvAdapter.getCount()+"首)");
								}
								if(loadMoreListView != null){
									// loadingMoreEnd is called in each branch and in networkError,
									// so the list leaves its loading state whatever the outcome.
									loadMoreListView.loadingMoreEnd();
								}
							}else{
								noDataLayout.setVisibility(View.VISIBLE);
								loadMoreListView.setVisibility(View.GONE);
								songCountText.setText("(0首)");
								if(loadMoreListView != null){
									loadMoreListView.loadingMoreEnd();
								}
							}
						}
					}
					@Override
					public void networkError(Object resObj, String i, String s) {
						// The base QuietHandler error handling runs first, then the list's loading
						// state is cleared.
						super.networkError(resObj, i, s);
						if(loadMoreListView != null){
							loadMoreListView.loadingMoreEnd();
						}
					}
				});
			}
		});
        loadMoreListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes straight into the adapter's items, and the chosen item is
				// passed to the activity for playback.
				if(activityContext instanceof MultiScreenMainActivity){
					((MultiScreenMainActivity) activityContext).multiScreenPlay(mvAdapter.getItem(position));
				}
			}
		});
        // The adapter is attached before reLoad starts the first fetch, so the network callback
        // always finds a non-null mvAdapter to add to.
        mvAdapter = new MultiScreenMVAdapter(activityContext,true);
        loadMoreListView.setAdapter(mvAdapter);
        mvAdapter.notifyDataSetChanged();
        loadMoreListView.reLoad();
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
		// These removals mirror the four registrations in onCreateView.
		MultiSreenFavoriteManager.getInstance(activityContext).removeFavoriteChangeListener(favoriteChangeListener);
		MultiScreenProvinceManager.getInstance(activityContext).removeOnProvinceChangeListener(provinceChangeListener);
		MultiScreenPlayManager.getInstance().removeMultiScreenResBaseChangeListener(resBaseChangeListener);
		UserInfoManager.getInstance().removeUserInfoChangeListener(userInfoChangeListener);
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.playlist_batch_select){
			// The batch screen opens only when there is at least one item. It receives the
			// adapter's current list and type 6.
			if(mvAdapter != null && mvAdapter.getCount() > 0){
			BatchMultiScreenFragment fragment = new BatchMultiScreenFragment();
				if(activityContext instanceof MultiScreenMainActivity){
					fragment.setDatas(mvAdapter.getResBaseList());
					fragment.setType(6);
					((MultiScreenMainActivity) activityContext).addFragment(fragment);
				}
			}
		}
	}
	
	private MultiScreenPlayManager.MultiScreenResBaseChangeListener resBaseChangeListener = new MultiScreenPlayManager.MultiScreenResBaseChangeListener() {
		
		@Override
		public void multiScreenResBaseChange(MultiScreenResBase resBase) {
			if(handler != null){
				// A playing-resource change only needs a redraw of the rows, so it posts message 1
				// without data.
				handler.sendEmptyMessage(1);
			}
		}
	};
	
	private MultiSreenFavoriteManager.OnFavoriteChangeListener favoriteChangeListener = new MultiSreenFavoriteManager.OnFavoriteChangeListener() {
		@Override
		public void favListRefreshed(int listSize) {
			
		}
		
		@Override
		public void change(List<MultiScreenResBase> list, boolean isAdd) {
			if(handler != null){
				// Only type 6 changes are forwarded, and the first element's type decides for the
				// whole list. Empty or null lists are dropped.
				if(list != null && list.size() > 0 && list.get(0).resType == 6){
					Message msg = new Message();
					// arg1 tells case 3 of the handler whether to merge the items in (1) or remove
					// them (2).
					msg.arg1 = isAdd ? 1 : 2;
					msg.obj = list;
					msg.what = 3;
					handler.sendMessage(msg);
				}
			}
		}
	};
	
	private MultiScreenProvinceManager.OnProvinceChangeListener provinceChangeListener = new MultiScreenProvinceManager.OnProvinceChangeListener() {
		@Override
		public void provinceChange(String province) {
			if(handler != null){
				// A province change and a user change both post message 2, because either can
				// change which favourites the server returns.
				handler.sendEmptyMessage(2);
			}
		}
	};
	
	private UserInfoManager.OnUserInfoChangeListener userInfoChangeListener = new UserInfoManager.OnUserInfoChangeListener() {
		@Override
		public void change(UserInfo userInfo) {
			if(handler != null){
				handler.sendEmptyMessage(2);
			}
		}
	};

}
