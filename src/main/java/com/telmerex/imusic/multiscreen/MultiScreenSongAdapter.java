/*
 * Binds MultiScreenResBase items into music_item rows, coloring the row that
 * MultiScreenPlayManager reports as playing and giving each row a button that adds or removes the
 * item's online favorite through MultiSreenFavoriteManager. getView reuses rows through a
 * ViewHolder stored as the view tag, and rebinds text, colors, icon and click listener on every
 * call. The button needs a logged-in account; without one it shows a login prompt toast and opens
 * LoginActivity instead of sending a request. When showFavButton is true, set only by the
 * two-argument constructor, every row shows a fixed cancel icon instead of the favorite state.
 */
package com.telmerex.imusic.multiscreen;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmerex.imusic.controller.login.LoginActivity;
import com.telmerex.imusic.multiscreen.cmd.element.MultiScreenResBase;
import com.telmerex.imusic.service.MultiSreenFavoriteManager;
import com.telmerex.imusic.service.UserInfoManager;
import com.telmerex.imusic.service.handlers.ServiceResultHandler;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.net.imusic.element.UserInfo;
import com.fenberen.common.R;
import com.fenberen.view.IMSimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class MultiScreenSongAdapter extends MultiScreenResBaseAdapter{

    /**
     * Kept apart from the base class's mContext; used for favorite manager lookups, result toasts
     * and starting LoginActivity.
     */
    Context context;
    public MultiScreenSongAdapter(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Runs the one-argument constructor first, so the flag is assigned after base setup is done.
     */
    public MultiScreenSongAdapter(Context context,boolean showFavButton)
    {
        this(context);
        this.showFavButton = showFavButton;
    }

    /**
     * Default false: the icon then reflects whether the item's screenProjectionId is among the
     * online favorites.
     */
    private boolean showFavButton = false;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MultiScreenResBase item = getItem(position);

        ViewHolder holder = null;
        // Only new rows are inflated and searched for child views; a recycled row already carries
        // its ViewHolder as the tag.
        if (convertView == null){
            convertView = mLayoutInflater.inflate(R.layout.music_item, null);
            holder = createViewHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Reset on every bind, recycled rows included, since no image is ever loaded here.
        holder.singerImage.setVisibility(View.GONE);

        // For a null item only the image visibility above is reset; text, colors and button keep
        // what the recycled view had.
        if(item != null)
        {
            // Both branches set colors because a recycled row may still carry the highlight of the
            // item it showed before.
            if (item.equals(MultiScreenPlayManager.getInstance().getPlayResBase())) {
                holder.songName.setTextColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
                holder.singerName.setTextColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
            } else {
        		holder.songName.setTextColor(SkinManager.getInstance().getColor(R.color.v6_deep_color));
                holder.singerName.setTextColor(SkinManager.getInstance().getColor(R.color.v6_light_gray_color));
            }
            // Null or empty values are written as "" so a recycled row never keeps the previous
            // item's name.
            if(item.resName != null && !TextUtils.isEmpty(item.resName))
            {
                holder.songName.setText(item.resName);
            }else{
                holder.songName.setText("");
            }
            if(item.singer != null && !TextUtils.isEmpty(item.singer))
            {
                holder.singerName.setText(item.singer);
            }else{
                holder.singerName.setText("");
            }

            // showFavButton is checked first, so in that mode the favorite manager is not queried
            // at bind time.
            if(showFavButton)
            {
                holder.moreButton.setImageResource(R.drawable.diy_search_cancel);
            }else if(MultiSreenFavoriteManager.getInstance(context).hasOnlineFavouriteMusic(item.screenProjectionId)){
                holder.moreButton.setImageResource(R.drawable.icon_zf_gedan_fav2);
                holder.moreButton.setColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
            } else {
                holder.moreButton.setImageResource(R.drawable.multi_screen_unfav);
                // Clears the tint a recycled row may carry from a favorited item.
                holder.moreButton.clearColorFilter();
            }

            // A fresh listener per bind captures this row's item, so a recycled button acts on the
            // item now shown.
            holder.moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                		UserInfo info = UserInfoManager.getInstance().getUserInfo();
    		        	  // uId stays 0 when there is no user info or no loginAccountId; e.g. info
    		        	  // null gives uId 0, so the toast and login screen appear and no request
    		        	  // is sent.
    		        	  long uId = 0;
    		        	  if(info != null && info.loginAccountId != null){
    		        		  uId = info.loginAccountId;
    		        	  }
    		        	  if(uId <= 0){
    		        		  AppUtils.showToast(mContext,"您还未登录，请先登录");
    		        		  context.startActivity(new Intent(context, LoginActivity.class));
    		        		  return;
    		        	  }

                        // Built on the main looper; success and error both just toast the server's
                        // message.
                        ServiceResultHandler serviceResultHandler = new ServiceResultHandler(Looper.getMainLooper()) {
                                    @Override
                                    public void onStart() {
                                    }

                                    @Override
                                    public void onSuccessed(String code, String message, Object message1) {
                                        AppUtils.showToast(context,message);
                                    }

                                    @Override
                                    public void onError(String code, String message, Object message1) {
                                        AppUtils.showToast(context,message);
                                    }
                                };
                                // Favorite state is read again at click time, so the toggle
                                // follows the current state even if the row was drawn earlier; the
                                // delete call takes a list and type 5, so the single item is
                                // wrapped.
                                if(MultiSreenFavoriteManager.getInstance(context).hasOnlineFavouriteMusic(item.screenProjectionId))
                                {
                                    //取消收藏服务器的音乐
                                    List<MultiScreenResBase> list = new ArrayList<MultiScreenResBase>();
                                    list.add(item);
                                    MultiSreenFavoriteManager.getInstance(context).delfavoriteOnline(5,list,serviceResultHandler);
                                }else{
                                    //收藏服务器的音乐
                                    MultiSreenFavoriteManager.getInstance(context).favoriteOnline(item,serviceResultHandler);
                                }
                }
            });
        }

        return convertView;
    }

    /**
     * The casts assume the music_item ids refer to views of these types.
     */
    private ViewHolder createViewHolder(View convertView) {
        ViewHolder holder = new ViewHolder();

        holder.singerImage = (IMSimpleDraweeView) convertView.findViewById(R.id.singer_img);
        holder.songName = (TextView) convertView.findViewById(R.id.txtsong);
        holder.singerName = (TextView) convertView.findViewById(R.id.txtsinger);
        holder.moreButton = (ImageView) convertView.findViewById(R.id.imgmore);

        return holder;
    }
    
    /**
     * Caches a row's child views so recycled rows skip findViewById.
     */
    class ViewHolder {
        IMSimpleDraweeView singerImage;
        TextView songName;
        TextView singerName;
        ImageView moreButton;
    }
}
