/*
 * Lists colour-ring search results, each row with its own play button. getView binds each Ring and
 * compares the row with CRPlayer's current resId and status to show a pause, buffering or play
 * state and its progress. Tapping a row shows a spinning loading icon and asks CRPlayer to stream
 * a ColorRing built from that Ring, passing this adapter along. Tapping the right icon releases
 * the player and opens a MenuItemView for the ring. A String item marks the load-more placeholder
 * row, and onItemClick only logs an analytics event.
 */
package com.telmerex.imusic.controller.search.resultadapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmerex.imusic.controller.menu.MenuAttribute;
import com.telmerex.imusic.controller.menu.MenuConverter;
import com.telmerex.imusic.controller.menu.MenuItemView;
import com.telmerex.imusic.cr.CRPlayer;
import com.telmerex.imusic.cr.CircleProgress;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.imusic.utils.Umeng;
import com.telmerex.net.imusic.element.ColorRing;
import com.telmerex.net.imusic.element.Ring;
import com.telmerex.net.imusic.element.Song;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

/**
 * 彩铃结果adapter
 */
public class SearchResultRingAdapter extends SearchSongsListAdapter {
    /**
     * PatchProxy reads this redirect at the start of each method below, including the anonymous
     * listeners. When the proxy reports support, the normal body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Keeps a reference to this adapter so the anonymous click listener can pass it to CRPlayer,
     * because this inside the listener means the listener itself.
     */
    private SearchResultRingAdapter selfAdapter;
    /**
     * The constructor context, used to inflate rows, build menus and load drawables.
     */
    private Context hostContext;
    /**
     * Drawable ids for a row's button in the buffering, pause and play states.
     */
    int refreshIconRes = R.drawable.refresh_ring;
    int pauseIconRes = R.drawable.ic_cr_pause;
    int playIconRes = R.drawable.ic_cr_play;
    /**
     * A single rotation animation that every row shares. The constructor gives it a linear
     * interpolator so it turns at a constant speed.
     */
    Animation loadingAnimation;

    public SearchResultRingAdapter(Context context) {
        super(context);
        hostContext = context;
        selfAdapter = this;
        loadingAnimation = AnimationUtils.loadAnimation(context, R.anim.loading_rotate);
        LinearInterpolator lin = new LinearInterpolator();
        loadingAnimation.setInterpolator(lin);
    }

    /**
     * Child views of a ring row, kept on the row's tag.
     */
    class ViewHolder {
        TextView title;
        TextView singer;
        TextView listenCount;
        ImageView icon;
        CircleProgress progress;
    }
    
    /**
     * Finds the row's views and stores the holder as the view's tag. getView relies on that tag to
     * tell ring rows apart from placeholder rows.
     */
    private ViewHolder createViewHolder(View convertView){
    	PatchProxyResult result = PatchProxy.proxy(new Object[]{convertView}, this, changeQuickRedirect, false, 12490, new Class[]{View.class}, ViewHolder.class);
    	if (result.isSupported) {
			return (ViewHolder) result.result;
		}
    	ViewHolder viewHolder = new ViewHolder();
    	viewHolder.title = (TextView) convertView.findViewById(R.id.item_main_text);
    	viewHolder.singer = (TextView) convertView.findViewById(R.id.item_second_text);
    	viewHolder.icon = (ImageView) convertView.findViewById(R.id.item_right_icon);
		viewHolder.listenCount = (TextView) convertView.findViewById(R.id.item_listencount);
		viewHolder.progress = (CircleProgress) convertView.findViewById(R.id.roundBar4);
		convertView.setTag(viewHolder);
		return viewHolder;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
    	PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position), convertView, parent}, this, changeQuickRedirect, false, 12491, new Class[]{Integer.TYPE, View.class, ViewGroup.class}, View.class);
    	if (result.isSupported) {
			return (View) result.result;
		}
        Object o = getItem(position);
        // The load-more placeholder is inflated fresh on every call and carries no ViewHolder tag.
        if (o instanceof String) {  //加载更多的icon
            convertView = View.inflate(getContext(), R.layout.song_comment_item_progress, null);
        } else { //铃声item
        	ViewHolder viewHolder;
            if (convertView == null) {
            	convertView = LayoutInflater.from(hostContext).inflate(R.layout.search_result_list_cr_item, null);
            	viewHolder = createViewHolder(convertView);
			}else{
				// A recycled view with no tag is a placeholder row, so a new ring row is inflated
				// instead of casting a null tag.
				Object tempHolder = convertView.getTag();
				if(tempHolder == null){
					convertView = LayoutInflater.from(hostContext).inflate(R.layout.search_result_list_cr_item, null);
					viewHolder = createViewHolder(convertView);
				}else{
					viewHolder = (ViewHolder) tempHolder;
				}
			}
            final Ring ringItem = (Ring) o;
            viewHolder.title.setText(ringItem.resName);
            viewHolder.singer.setText(ringItem.singer);
            viewHolder.listenCount.setText(ringItem.listenCount + "");
            // The button is first reset to the play icon and the theme colour, so a recycled row
            // does not show another ring's state.
            viewHolder.progress.setImageResource(R.drawable.ic_cr_play);
            viewHolder.progress.setProgressColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
            
            // Only the row whose resId matches CRPlayer's shows the player state. While playing it
            // shows the pause icon. When not playing and not stopped it counts as buffering and
            // shows the tinted refresh icon. When stopped its progress is set to 0 and it shows
            // the play icon.
            if (ringItem.resId == CRPlayer.getInstance().getResId()) {  //有可能是正在播放
            	viewHolder.progress.setMainProgress(CRPlayer.getInstance().getProcess());
            	if(CRPlayer.getInstance().GetPlayStatus()){//首先看看是否正在播放
            		viewHolder.progress.clearColorFilter();
            		viewHolder.progress.setImageResource(pauseIconRes);
            		viewHolder.progress.clearAnimation();
            	} else if (!CRPlayer.isStop){ //看是否正在缓冲中
            		// The refresh icon is set here without starting the rotation; only the row
            		// click starts loadingAnimation.
            		viewHolder.progress.setImageDrawable(hostContext.getResources().getDrawable(refreshIconRes));
            		viewHolder.progress.setColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
            	}else{
            		viewHolder.progress.clearColorFilter();
            		viewHolder.progress.setMainProgress(0);
            		viewHolder.progress.setImageResource(playIconRes);
            		viewHolder.progress.clearAnimation();
            	}
			}else{
				// Rows for other rings are reset to zero progress, no tint, the play icon and no
				// animation.
				viewHolder.progress.setMainProgress(0);
				viewHolder.progress.clearColorFilter();
				viewHolder.progress.setImageResource(R.drawable.ic_cr_play);
				viewHolder.progress.clearAnimation();
			}
            // A final copy of the holder so the anonymous listeners and the menu can reach this
            // row's views.
            final ViewHolder viewHolder0 = viewHolder;
            //更多按钮事件
            viewHolder.icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 12493, new Class[]{View.class}, Void.TYPE).isSupported) {
            			return;
            		}
                    // Any ring that is playing is released before the menu opens.
                    CRPlayer.getInstance().release();
                    MenuItemView menuView = new MenuItemView(hostContext) {
                        @Override
                        public MenuAttribute initAttribute() {
                        	PatchProxyResult patchResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12494, new Class[0], MenuAttribute.class);
                        	if (patchResult.isSupported) {
                    			return (MenuAttribute) patchResult.result;
                    		}
                            // The menu is built from a Song that carries the ring's id, name and
                            // singer. The resulting attribute is then marked type 1 and given the
                            // Ring's parentPath.
                            Song song = new Song();
							song.song_id = (int)ringItem.resId;
							song.song_name  = ringItem.resName;
							song.singer_name = ringItem.singer;
                            MenuAttribute item = MenuConverter.getMenuAttribute(song);
                            item.type = 1;
                            item.parentPath = ringItem.parentPath;
							System.out.println("===song.parentPath=" + ringItem.parentPath);
                            return item;
                        }

                        @Override
                        public void closeMenu() {
                        	if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12495, new Class[0], Void.TYPE).isSupported) {
                    			return;
                    		}
                            // After the base close runs, the row's icon is set back to the
                            // down-arrow drawable.
                            super.closeMenu();
                            viewHolder0.icon.setImageResource(R.drawable.icon_arrow_down_sign);
                        }

                    };
                    // Sets the shared static source label to 搜索 (search) before the menu is shown.
                    Umeng.source = "搜索";
                    menuView.showMenu(false, null);
                }
            });
            //条目事件（获取连接，请求播放）
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 12496, new Class[]{View.class}, Void.TYPE).isSupported) {
            			return;
            		}
                        // Before the network request, the button switches to the tinted refresh
                        // icon and starts the shared rotation, so the tap shows immediate
                        // feedback.
                        ImageView playStatueView = viewHolder0.progress;
                        playStatueView.setColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
                        playStatueView.setImageResource(refreshIconRes);
                        if(playStatueView != null){
                        	playStatueView.startAnimation(loadingAnimation);
                        }
                        // Only the id, singer, name and parentPath are carried over from the Ring;
                        // parentId is fixed at 0.
                        ColorRing cr = new ColorRing();
                        cr.resId = ringItem.resId;
                        cr.singer = ringItem.singer;
                        cr.resName = ringItem.resName;
                        cr.parentId = 0;
                        cr.parentPath = ringItem.parentPath;
                        CRPlayer.getInstance().playColorRingFromNet(hostContext, selfAdapter, cr);
						// The event label joins resId, position and the current search key with
						// underscores, for example "123_4_keyword".
						CountlyAgent.onEvent(getContext(), "iting_lry_bg", ringItem.resId + "_" + String.valueOf(position) + "_" + Umeng.searchKey);
					}

            });
        }
        return convertView;
    }
    
    @Override
	public void onClick(View v) {
    	
	}

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    	if (PatchProxy.proxy(new Object[]{parent, view, new Integer(position), new Long(id)}, this, changeQuickRedirect, false, 12492, new Class[]{AdapterView.class, View.class, Integer.TYPE, Long.TYPE}, Void.TYPE).isSupported) {
			return;
		}
    	try{
	    	// If the item is the String placeholder, the cast throws ClassCastException. The
	    	// exception is caught and printed, and no event is sent.
	    	Ring r = (Ring) getItem(position);
	    	CountlyAgent.onEvent(getContext(), "activity_search_result_ring", Umeng.searchKey + "_" + r.resId + "_" + String.valueOf(position));
	    	
    	} catch(Exception e){
    		e.printStackTrace();
    	}
    }
}
