/*
 * Lists the user's favourite songs of resource type 5 for casting to another screen. onCreateView
 * builds the handler, then the views and adapter, then registers favourite, province, playback and
 * user-info listeners; onDestroyView removes those same listeners. The list's load-more callback
 * fetches favourites with CmdGetfavSP and fills the adapter, the empty-state layout and the song
 * count. The listeners touch no views themselves: they post messages, and the handler applies
 * favourite adds or removes in place, reloads on province or user changes, and redraws rows when
 * the playing resource changes. Clicks pass the adapter's data to MultiScreenMainActivity for
 * casting, batch selection or jumping to recommendations.
 */
package com.telmerex.imusic.multiscreen;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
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

/**
 * 投屏 我喜欢的列表
 */

public class MultiScreenMySongFragment extends BaseSkinFragment implements View.OnClickListener {

    /**
     * Message codes for the handler: redraw the rows, reload the whole list, or apply a favourite
     * add or remove whose songs travel in Message.obj.
     */
    private final int msgRefreshAdapter = 0x01;
    private final int msgReload = 0x02;
    private final int msgFavoriteChange = 0x03;

    private TextView songCountText; //歌曲总数
    private LinearLayout noDataLayout;
    private Button jumpButton;
    private TextView playAllText;
    private ImageButton batchSelectButton;
    private MultiScreenLoadMoreListView songListView;
    private MultiScreenSongAdapter songAdapter;
    private Context context = null;
    /**
     * Created in initHandler on the thread running onCreateView, so messages posted from listener
     * callbacks are handled there; every listener checks it for null before posting.
     */
    private Handler handler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = this.getActivity();
        View contentView = inflater.inflate(R.layout.multi_screen_my_song_fragment, container, false);
        // 初始化
        initHandler();
        initViews(contentView);
        // 注册监听
        MultiSreenFavoriteManager.getInstance(context).setOnFavouriteChangeListener(favoriteChangeListener);
        MultiScreenProvinceManager.getInstance(context).addOnProvinceChangeListener(provinceChangeListener);
        MultiScreenPlayManager.getInstance().addMultiScreenResBaseChangeListener(resBaseChangeListener);
        UserInfoManager.getInstance().setOnUserInfoChangeListener(userInfoChangeListener);
        return contentView;
    }

    private void initHandler() {
        handler = new Handler(){

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                try {
                    switch (msg.what) {
                        // Favourite add or remove that favoriteChangeListener has already filtered
                        // to resource type 5 songs.
                        case msgFavoriteChange:
                            if (songAdapter != null) {
                                List<MultiScreenResBase> data = (List<MultiScreenResBase>)msg.obj;
                                // arg1 carries the mode set by favoriteChangeListener: modeFirst
                                // (1) for added songs, modeSecond (2) for removed ones. For
                                // example, an add event of two songs arrives with arg1 1 and is
                                // merged through addAllFilterSameRes.
                                boolean addMode = msg.arg1 == modeFirst?true:false;
                                if(addMode){
                                    songAdapter.addAllFilterSameRes(data);
                                }else{
                                    songAdapter.remove(data);
                                }
                                // The empty state follows the adapter count after the change, so
                                // removing the last favourite shows noDataLayout and hides the
                                // list, and adding one to an empty list shows it again.
                                if (noDataLayout != null) {
                                    if (songAdapter.getCount() == 0) {
                                        noDataLayout.setVisibility(View.VISIBLE);
                                        songListView.setVisibility(View.GONE);
                                    } else {
                                        noDataLayout.setVisibility(View.GONE);
                                        songListView.setVisibility(View.VISIBLE);
                                    }
                                }
                                // 修改歌曲总数
                                if(songCountText != null){
                                    // The count here comes from the adapter, so 4 rows gives
                                    // "(4首)". The network callback instead shows the server's sum.
                                    songCountText.setText("(" + songAdapter.getCount() + "首)");
                                }
                            }
                            break;
                        case msgReload:
                            if (songListView != null) {
                                // Province or user change: the list view is asked to reload its
                                // data.
                                songListView.reLoad();
                            }
                            break;
                        case msgRefreshAdapter:
                            if (songAdapter != null) {
                                songAdapter.notifyDataSetChanged();
                            }
                            break;
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        };
    }

    private void initViews(View contentView) {
        songCountText = (TextView) contentView.findViewById(R.id.playlist_song_count);
        noDataLayout = (LinearLayout) contentView.findViewById(R.id.layout_nodata);
        jumpButton = (Button) contentView.findViewById(R.id.btn_jump_to_recommend);
        // The jump button background is a pressed-state selector: the theme's primary colour when
        // normal and its dark variant when pressed.
        GradientDrawable jumpNormalDrawable = SkinManager.getInstance().getDrawable(0, Colorful.getThemeDelegate().getPrimaryColor().getColorRes(), 5);
        GradientDrawable jumpPressedDrawable = SkinManager.getInstance().getDrawable(0, Colorful.getThemeDelegate().getPrimaryColor().getDarkColorRes(), 5);
        StateListDrawable jumpDrawable = SkinManager.getInstance().getSelector(jumpNormalDrawable, jumpPressedDrawable);
        jumpButton.setBackgroundDrawable(jumpDrawable);
        jumpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click acts only when the host is MultiScreenMainActivity; under any other
                // host it does nothing.
                if(context instanceof MultiScreenMainActivity) {
                    ((MultiScreenMainActivity)context).jumpToRecommden(5);
                }
            }
        });
        playAllText = (TextView) contentView.findViewById(R.id.playlist_pall_text);
        playAllText.setText("全部投屏播放");
        Drawable drawable = SkinManager.getInstance().getDrawable(R.drawable.tilte_menu_drawable_gray);
        playAllText.setBackgroundDrawable(drawable);
        Drawable playDrawable = SkinManager.getInstance().getDrawable(R.drawable.playlist_play);
        // SRC_ATOP paints the primary colour over the icon's opaque pixels only, so the play icon
        // takes the theme colour and keeps its shape.
        playDrawable.setColorFilter(new PorterDuffColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes(), PorterDuff.Mode.SRC_ATOP));
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
        // minimum size first.
        playDrawable.setBounds(0, 0, playDrawable.getMinimumWidth(), playDrawable.getMinimumHeight());
        playAllText.setCompoundDrawables(playDrawable, null, null, null);
        playAllText.setOnClickListener(this);

        batchSelectButton = (ImageButton) contentView.findViewById(R.id.playlist_batch_select);
        batchSelectButton.setColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
        batchSelectButton.setOnClickListener(this);

        songListView = (MultiScreenLoadMoreListView) contentView.findViewById(R.id.lv_music);
        songListView.setPageSize(999);
        // Only the night skin gets an explicit one-pixel divider in home_line_color; other skins
        // keep the list view's default divider.
        if (SkinManager.getInstance().isNightNodeSkin()) {
            songListView.setDivider(new ColorDrawable(SkinManager.getInstance().getColor(R.color.home_line_color)));
            songListView.setDividerHeight(1);
        }

        songListView.setOnLoadMoreListener(new MultiScreenLoadMoreListView.OnLoadMoreListener(){

            @Override
            public void onLoadingMore(int pageNum, int maxRows) {
                // Each page request asks for resource type 5 favourites. It uses the page number
                // and row count supplied by the list and the currently selected province, so a
                // province change alters what is returned.
                CmdGetfavSP cmd = new CmdGetfavSP();
                cmd.request.resType = 5;
                cmd.request.maxRows = maxRows;
                cmd.request.pageNum = pageNum;
                cmd.request.province = MultiScreenProvinceManager.getInstance(context).getProvince();
                NetworkManager.getInstance().connector(context, cmd, new QuietHandler(context){

                    @Override
                    public void networkEnd(Object responseObj) {
                        // Responses of any other type are ignored, and loadingMoreEnd is not
                        // called for them.
                        if(responseObj instanceof CmdGetfavSP){
                            CmdGetfavSP cmd = (CmdGetfavSP)responseObj;
                            // A null or empty page shows the empty layout and the server's sum,
                            // ends loading and returns without touching the adapter.
                            if(cmd.response.resList == null || cmd.response.resList.size() == 0){
                                noDataLayout.setVisibility(View.VISIBLE);
                                songListView.setVisibility(View.GONE);
                                songCountText.setText("(" + cmd.response.sum + "首)");
                                if (songListView != null) {
                                    songListView.loadingMoreEnd();
                                }
                                return;
                            }
                            noDataLayout.setVisibility(View.GONE);
                            songListView.setVisibility(View.VISIBLE);

                            // Each page is appended to the adapter. The count shows the
                            // server-reported total, so sum 37 displays "(37首)" even if fewer rows
                            // are loaded.
                            songAdapter.addAll(cmd.response.resList);
                            songCountText.setText("(" + cmd.response.sum + "首)");
                            if (songListView != null) {
                                songListView.loadingMoreEnd();
                            }
                        }
                    }

                    @Override
                    public void networkError(Object request, String errorCode, String errorMsg) {
                        // On failure only the loading state ends; existing rows and the
                        // empty-state layout stay as they were.
                        super.networkError(request, errorCode, errorMsg);
                        if (songListView != null) {
                            songListView.loadingMoreEnd();
                        }
                    }
                });
            }
        });
        // item点击事件
        songListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Casting receives the adapter's full list plus the tapped position, not just the
                // tapped song.
                if(context instanceof MultiScreenMainActivity){
                    ((MultiScreenMainActivity)context).multiScreenPlay(songAdapter.getData(), position);
                }
            }
        });
        // The adapter is attached before reLoad because the load callback appends to songAdapter
        // and must find it already set.
        songAdapter = new MultiScreenSongAdapter(context, true);
        songListView.setAdapter(songAdapter);
        songAdapter.notifyDataSetChanged();
        songListView.reLoad();
    }

    @Override
    public void onDestroyView() {
        // The same four listener instances added in onCreateView are unregistered, so the
        // singletons stop posting to this fragment's handler once its view is gone.
        super.onDestroyView();
        // 移除注册监听
        MultiSreenFavoriteManager.getInstance(context).removeFavoriteChangeListener(favoriteChangeListener);
        MultiScreenProvinceManager.getInstance(context).removeOnProvinceChangeListener(provinceChangeListener);
        MultiScreenPlayManager.getInstance().removeMultiScreenResBaseChangeListener(resBaseChangeListener);
        UserInfoManager.getInstance().removeUserInfoChangeListener(userInfoChangeListener);
    }

    /**
     * Handles the two views registered with this listener. Batch select opens
     * BatchMultiScreenFragment with the current list and type 5, and play-all casts the whole list
     * from index 0. Both do nothing when the list is empty or the host is not
     * MultiScreenMainActivity.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.playlist_batch_select){
            if (songAdapter != null && songAdapter.getCount() > 0) {
                BatchMultiScreenFragment fragment = new BatchMultiScreenFragment();
                if(context instanceof MultiScreenMainActivity) {
                    fragment.setDatas(songAdapter.getResBaseList());
                    fragment.setType(5);
                    ((MultiScreenMainActivity)context).addFragment(fragment);
                }
            }
        } else if(id == R.id.playlist_pall_text){
            if (songAdapter != null && songAdapter.getCount() > 0) {
                if(context instanceof MultiScreenMainActivity) {
                    ((MultiScreenMainActivity)context).multiScreenPlay(songAdapter.getData(), 0);
                }
            }
        }
    }

    /**
     * A change of the playing resource posts msgRefreshAdapter, so notifyDataSetChanged runs on
     * the handler's thread and not on the caller's.
     */
    private MultiScreenPlayManager.MultiScreenResBaseChangeListener resBaseChangeListener = new MultiScreenPlayManager.MultiScreenResBaseChangeListener() {
        @Override
        public void multiScreenResBaseChange(MultiScreenResBase resBase) {
            if (handler != null) {
                handler.sendEmptyMessage(msgRefreshAdapter);
            }
        }
    };

    /**
     * Values written to Message.arg1: modeFirst for add events and modeSecond for remove events.
     */
    private final int modeFirst = 1;
    private final int modeSecond = 2;
    private MultiSreenFavoriteManager.OnFavoriteChangeListener favoriteChangeListener = new MultiSreenFavoriteManager.OnFavoriteChangeListener() {
        @Override
        public void change(List<MultiScreenResBase> list, boolean addMode) {
            if (handler != null) {
                // Null or empty lists are dropped. Only the first element's resType decides the
                // whole batch: type 5 is forwarded, and a list whose first item has type 4 is
                // skipped entirely.
                if (list == null || list.size() <= 0) {
                    return;
                }
                if(list.get(0).resType == 5){
                    Message message = new Message();
                    message.arg1 = addMode?modeFirst:modeSecond;
                    message.obj = list;
                    message.what = msgFavoriteChange;
                    handler.sendMessage(message);
                }
            }
        }

        @Override
        public void favListRefreshed(int picResId) {

        }
    };

    /**
     * A province change reloads the list, since each page request includes the province.
     */
    private MultiScreenProvinceManager.OnProvinceChangeListener provinceChangeListener = new MultiScreenProvinceManager.OnProvinceChangeListener() {
        @Override
        public void provinceChange(String province) {
            if (handler != null) {
                handler.sendEmptyMessage(msgReload);
            }
        }
    };

    /**
     * A user-info change also triggers a reload, so favourites are fetched again after the user
     * changes.
     */
    private UserInfoManager.OnUserInfoChangeListener userInfoChangeListener = new UserInfoManager.OnUserInfoChangeListener() {
        @Override
        public void change(UserInfo userInfo) {
            if (handler != null) {
                handler.sendEmptyMessage(msgReload);
            }
        }
    };

}
