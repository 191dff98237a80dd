/*
 * Lists a singer's songs, marks the one now playing, and plays the whole list from the tapped
 * song. getView binds a Ring per row through a tagged ViewHolder, highlighting the current track,
 * choosing quality and MV badges, graying removed songs and showing a downloaded marker. The menu
 * icon opens a MenuItemView built from the row's Ring. A row tap posts work to the main-thread
 * Handler, which warns when offline and rejects removed songs. It then rebuilds playModels from
 * every playable Ring, hands them to MusicPlayManager and refreshes the list so the highlight
 * moves.
 */
package com.telmerex.imusic.controller.search.singer.detaillistadapters;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telmerex.imusic.controller.search.resultadapters.SearchResultBaseAdapter;
import com.telmerex.imusic.controller.menu.MenuAttribute;
import com.telmerex.imusic.controller.menu.MenuConverter;
import com.telmerex.imusic.controller.menu.MenuItemView;
import com.telmerex.imusic.model.PlayModel;
import com.telmerex.imusic.model.utils.DataConverter;
import com.telmerex.imusic.service.DownloadManager;
import com.telmerex.imusic.service.MusicPlayManager;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.imusic.utils.Umeng;
import com.telmerex.net.imusic.element.Ring;
import com.telmerex.net.util.NetworkUtil;
import com.fenberen.common.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Row objects are expected to be Ring instances; items is the constructor's list or the inherited
 * mObjects list.
 */
public class SingerSongsListAdapter extends SearchResultBaseAdapter<Object> {
    protected Context mContext;
    private List<Object> items;
    public SingerSongsListAdapter(Context context, List<Object> items) {
        super(context);
        this.mContext = context;
        this.items = items;
    }

    public SingerSongsListAdapter(Context context) {
        this(context, null);
        // Delegates with a null list, then shares the inherited mObjects list.
        this.items = mObjects;
    }

    /**
     * Rows handle their own clicks (see getView).
     */
    @Override
    public void onClick(View v) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }
    /**
     * Reused for every row tap: cleared and refilled each time, so it only holds the queue built
     * by the latest tap.
     */
    private List<PlayModel> playModels = new ArrayList<PlayModel>();
    @Override
    public int getCount() {
        return (items != null ? items.size() : 0);
    }
    @Override
    public Object getItem(int position) {
        return (items != null && position < items.size() ? items.get(position) : null);
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
	public View getView(final int position, View convertView, ViewGroup parent) {
        // The cast assumes every row object is a Ring.
        final Ring ring = (Ring)getItem(position);
		ViewHolder holder = null;
		if(convertView == null){
		    holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.search_singer_detail_songs_item, parent,false);
            holder.showPopIcon = (ImageView)convertView.findViewById(R.id.show_pop_window_icon);
            holder.hqIcon = (ImageView)convertView.findViewById(R.id.hq_icon);
            holder.name = (TextView)convertView.findViewById(R.id.song_name);
			holder.singer = (TextView)convertView.findViewById(R.id.song_singer);
            holder.playingView = convertView.findViewById(R.id.playing_view);
            // The playing marker's color is set once at inflate time, so a recycled row keeps the
            // theme color it was created with.
            holder.playingView.setBackgroundColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
            holder.mvIcon = (ImageView)convertView.findViewById(R.id.mv_icon);
            holder.downloadedIcon = convertView.findViewById(R.id.downloaded_icon);
			holder.layout = (RelativeLayout)convertView.findViewById(R.id.song_item_layout);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}

        MusicPlayManager manager = MusicPlayManager.getInstance(mContext);
        // A row counts as playing when its resId equals the current play model's resID; otherwise
        // the default skin colors are restored, because a recycled row may carry the highlight.
        if(manager!=null && manager.getPlayModel() !=null && ring.resId == manager.getPlayModel().resID){
            holder.playingView.setVisibility(View.VISIBLE);

            holder.name.setTextColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
            holder.singer.setTextColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
        }else{
            holder.playingView.setVisibility(View.INVISIBLE);

            holder.name.setTextColor(SkinManager.getInstance().getColor(R.color.v6_deep_color));
            holder.singer.setTextColor(SkinManager.getInstance().getColor(R.color.v6_light_gray_color));
        }

        // check marks a removed song; it selects the grayed variant of each badge below.
        boolean check = (ring.flag.overdueFlag==1);
        // Only one quality badge is shown, chosen in the order surpass, sq, hq. For example
        // surpassFlag=1 with hqFlag=1 shows only the lossless icon.
        if(ring.flag.surpassFlag==1){
            holder.hqIcon.setVisibility(View.VISIBLE);
            if(check){
                holder.hqIcon.setImageResource(R.drawable.lossless_over_icon);
            }else{
                holder.hqIcon.setImageResource(R.drawable.lossless_icon);
            }
        }else if(ring.flag.sqFlag==1){
            holder.hqIcon.setVisibility(View.VISIBLE);
            if(check){
                holder.hqIcon.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.sq_over_icon));
            }else{
                holder.hqIcon.setImageResource(R.drawable.sq_icon);
            }
        }else if(ring.flag.hqFlag==1){
            holder.hqIcon.setVisibility(View.VISIBLE);
            if(check){
                holder.hqIcon.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.hq_over_icon));
            }else{
                holder.hqIcon.setImageResource(R.drawable.hq_icon);
            }
        }else{
            holder.hqIcon.setVisibility(View.GONE);
        }
        // The MV badge is independent of the quality badge and uses the same grayed variant for
        // removed songs.
        if(ring.flag.mvFlag==1){
            holder.mvIcon.setVisibility(View.VISIBLE);
            if(check){
                holder.mvIcon.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.mv_over_icon));
            }else{
                holder.mvIcon.setImageResource(R.drawable.mv_icon);
            }
        }else{
            holder.mvIcon.setVisibility(View.GONE);
        }
        // Runs after the playing highlight, so a removed song is grayed even when it is the
        // current track; the gray depends on whether the night skin is active.
        if(ring.flag.overdueFlag==1){
            if(SkinManager.getInstance().isNightNodeSkin()) {
                holder.singer.setTextColor(mContext.getResources().getColor(R.color.gray_5d));
                holder.name.setTextColor(mContext.getResources().getColor(R.color.gray_5d));
            } else {
                holder.singer.setTextColor(mContext.getResources().getColor(R.color.over_gray_color));
                holder.name.setTextColor(mContext.getResources().getColor(R.color.over_gray_color));
            }
        }
        // Downloaded state is looked up by song name and singer, not by resId.
        if(DownloadManager.getInstance().isDoenload(mContext, ring.resName, ring.singer)){
            holder.downloadedIcon.setVisibility(View.VISIBLE);
        }else{
            holder.downloadedIcon.setVisibility(View.GONE);
        }
        // The Ring is stored on the icon so the listener reads the row's current song from the
        // view's tag.
        holder.showPopIcon.setTag(ring);
        holder.showPopIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Ring tag = (Ring)v.getTag();
                int viewId = v.getId();
                if(viewId == R.id.show_pop_window_icon){
                    // Umeng.source, searchPosition and position are shared static fields, set
                    // before the menu opens so later handlers can read them.
                    Umeng.source = "歌手_" + tag.singer;
                    Umeng.searchPosition = position;
                    Umeng.position = position;
                    // The value joins resId, source and position, e.g. resId 7 at position 2 gives
                    // "7_歌手_<singer>_2".
                    Umeng.addDownPull(mContext, tag.resId+"_"+Umeng.source+"_"+position);
                    // The anonymous MenuItemView supplies its menu attributes from the tapped
                    // Ring.
                    new MenuItemView(mContext) {
                        @Override
                        public MenuAttribute initAttribute() {
                            return MenuConverter.getMenuAttribute(tag);
                        }
                    }.showMenu(false,null);
                }
            }
        });
		holder.layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // The handler is bound to the main looper and receives an empty message, so the
                // work runs later on the main thread, after the current click dispatch returns.
                new Handler(Looper.getMainLooper()){
                    @Override
                    public void handleMessage(Message msg) {
                        try {
                            // The item is read again when the message is handled, not from the
                            // Ring captured at bind time.
                            Object obj = getItem(position);
                            if (obj instanceof Ring) {
                                Ring ring = (Ring) obj;
                                // offline: warn unless the song has been downloaded
                                if(!NetworkUtil.isNetworkConnectivity(mContext) && ring.musicType==0){
									MenuAttribute menuAttribute = MenuConverter.getMenuAttribute(ring);
									menuAttribute.isDownload = DownloadManager.getInstance().isDoenload(mContext, menuAttribute.musicName, menuAttribute.songerName);
									if (!menuAttribute.isDownload) {
										AppUtils.showToast(mContext,"无可用网络连接");
									}
                                }
                                // A removed song is never played; the toast is shown and no queue
                                // is built.
                                if (ring.flag.overdueFlag == 1) {
                                    AppUtils.showToast(mContext, "因版权方要求，该资源暂时下架");
                                    return;
                                }
                            }
                            // The whole list becomes the queue, with removed songs skipped. For
                            // example, five songs where index 1 is removed and index 2 tapped give
                            // four models, items 0, 2, 3 and 4, with index 2 marked selected.
                            playModels.clear();
                            int size = getCount();
                            for (int i = 0; i < size; i++) {
                                Object item = getItem(i);
                                if (item instanceof Ring) {
                                    Ring ring = (Ring) item;
                                    // isSelect compares list positions, so exactly the tapped row
                                    // is marked selected when it is a Ring.
                                    boolean isSelect = position == i;
                                    if (ring.flag.overdueFlag != 1) {
                                        playModels.add(DataConverter.RingToPlayModule(ring, 0, isSelect));
                                    }
                                }
                            }
                            // Playback starts only when at least one playable song exists; the
                            // numeric source and player arguments are passed as given.
                            if(playModels.size()>0) {
                                MusicPlayManager.getInstance(mContext).setPlayOperateSource(4);
                                AppUtils.setLastPlayer(mContext, 100);
                                MusicPlayManager.getInstance(mContext).play(playModels);
                            }

                            // Rebinding every row moves the playing highlight to the new current
                            // track.
                            notifyDataSetChanged();

                            // Kept in its own try, so a null or non-Ring obj only drops this
                            // report; playback and the refresh have already run.
                            try {
                                // Reports the tapped song's id together with its list position.
                                CountlyAgent.onEvent(mContext, "activity_source_online", ((Ring) obj).resId+"_歌手页_"+position);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }catch (Exception e){
                            // Any other failure in the tap handling is printed and swallowed.
                            e.printStackTrace();
                        }
                    }
                }.sendEmptyMessage(0);

			}
		});
        holder.name.setText(ring.resName);
        holder.singer.setText(ring.singer);
		return convertView;
	}
	private class ViewHolder {
        ImageView showPopIcon;
        ImageView hqIcon;
        ImageView mvIcon;
		TextView name;
        TextView singer;
        View playingView;
        View downloadedIcon;
        RelativeLayout layout;
	}
}
