/*
 * Builds the list rows for multi-screen MV items and lets the user favorite or unfavorite each one
 * online. getView inflates a row once, caches its child views in a ViewHolder stored as the view's
 * tag, then on every call rebinds the favorite icon, the text colours, the cover image, the texts
 * and the optional play count. The favorite state is read from MultiSreenFavoriteManager each time
 * a row is bound. setPlayCountVisible changes a flag read during binding and asks the list to
 * redraw, so the change shows on rows already on screen.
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
import com.telmerex.net.util.ImageLoaderUtils;
import com.fenberen.common.R;
import com.fenberen.view.IMSimpleDraweeView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 多屏互动音乐（mv）Adapter
 * 
 */
public class MultiScreenMVAdapter extends MultiScreenResBaseAdapter {
	/**
	 * When PatchProxy reports a supported patch for a method, the patch result is returned and the
	 * method body below is skipped.
	 */
	public static ChangeQuickRedirect changeQuickRedirect;
	/**
	 * Set only through the two-argument constructor; when true the favorite icon shows a cancel
	 * image instead of the favorite state.
	 */
	private boolean deleteMode = false;
	private boolean playCountVisible = false;
	/**
	 * Kept for the favorite manager, the toasts and the login launch in the click handler.
	 */
	private Context context;
	
	public MultiScreenMVAdapter(Context context) {
		super(context);
		
		this.context = context;
	}
	
	public MultiScreenMVAdapter(Context context, boolean isDelete) {
		this(context);
		
		deleteMode = isDelete;
	}
	
	/**
	 * Rows are recycled, so every view state set in one branch is reset in the other branch;
	 * otherwise a reused row would keep the icon tint or text colour of its previous item.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{position, convertView, parent}, this, changeQuickRedirect, false, 16369, new Class[]{int.class, View.class, ViewGroup.class}, View.class);
	    if (proxyResult.isSupported) {
	        return (View) proxyResult.result;
	    } else {
	        ViewHolder viewHolder;
	        final MultiScreenResBase item = getItem(position);
	        if (convertView == null) {
	            convertView = mLayoutInflater.inflate(R.layout.fragment_mv_item, null);
	            viewHolder = buildViewHolder(convertView);
	            convertView.setTag(viewHolder);
	        } else {
	            viewHolder = (ViewHolder) convertView.getTag();
	        }
	        
	        viewHolder.favIcon.setVisibility(View.VISIBLE);
	        if(deleteMode){
				viewHolder.favIcon.setImageResource(R.drawable.diy_search_cancel);
			}else{
				// The heart is tinted with the theme's primary colour only when the item is
				// already an online favorite.
				if(MultiSreenFavoriteManager.getInstance(context).hasOnlineFavouriteMV(item.screenProjectionId)){
					viewHolder.favIcon.setImageResource(R.drawable.icon_zf_gedan_fav2);
					int color = Colorful.getThemeDelegate().getPrimaryColor().getColorRes();
					viewHolder.favIcon.setColorFilter(color);
					
				}else{
					viewHolder.favIcon.setImageResource(R.drawable.multi_screen_unfav);
					viewHolder.favIcon.clearColorFilter();
				}
			}

			// The click reads the favorite state again at tap time, so it toggles even when the
			// icon was drawn in delete mode.
			viewHolder.favIcon.setOnClickListener(new View.OnClickListener() {
				public static ChangeQuickRedirect changeQuickRedirect;
				
				@Override
				public void onClick(View v) {
				    if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 16372, new Class[]{View.class}, Void.TYPE).isSupported) {
				        return;
				    }
				    UserInfo mUserInfo = UserInfoManager.getInstance().getUserInfo();
					// A user counts as logged in only with a non-null, positive account id;
					// otherwise a toast is shown and the login screen is opened.
					if(mUserInfo != null && mUserInfo.loginAccountId != null && mUserInfo.loginAccountId > 0){
						// Bound to the main looper, so the success and error toasts run on the UI
						// thread.
						ServiceResultHandler handler = new ServiceResultHandler(Looper.getMainLooper()) {
							public static ChangeQuickRedirect changeQuickRedirect;

							@Override
							public void onSuccessed(String msgId, String msg, Object rev) {
							    if (!PatchProxy.proxy(new Object[]{msgId, msg, rev}, this, changeQuickRedirect, false, 16373, new Class[]{String.class, String.class, Object.class}, Void.TYPE).isSupported) {
							        AppUtils.showToast(context, msg);
							    }
							}
							@Override
							public void onStart() {
							}

							@Override
							public void onError(String msgId, String msg, Object obj) {
							    if (!PatchProxy.proxy(new Object[]{msgId, msg, obj}, this, changeQuickRedirect, false, 16374, new Class[]{String.class, String.class, Object.class}, Void.TYPE).isSupported) {
							        AppUtils.showToast(context, msg);
							    }
							}
						};
						if(MultiSreenFavoriteManager.getInstance(context).hasOnlineFavouriteMV(item.screenProjectionId)){
							List<MultiScreenResBase> list = new ArrayList<MultiScreenResBase>();
							list.add(item);
							// Removal takes a list, so the single item is wrapped in a new
							// one-element list.
							MultiSreenFavoriteManager.getInstance(context).delfavoriteOnline(6,
									list, handler);
						}else{
							MultiSreenFavoriteManager.getInstance(context).favoriteOnline(item, handler);
						}
					} else {
						AppUtils.showToast(mContext,"您还未登录，请先登录");
						context.startActivity(new Intent(context, LoginActivity.class));
					}
				}
			});

			if (item != null) {
				// The item that equals the one currently playing gets its title and singer in the
				// primary colour.
				if (item.equals(MultiScreenPlayManager.getInstance().getPlayResBase())) {
					viewHolder.title.setTextColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
					viewHolder.singer.setTextColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
				} else {
					viewHolder.title.setTextColor(SkinManager.getInstance().getColor(R.color.v6_deep_color));
					viewHolder.singer.setTextColor(SkinManager.getInstance().getColor(R.color.v6_light_gray_color));
				}

				ImageLoaderUtils.load(mContext, viewHolder.image, item.image);
	            // Empty names are set to "" explicitly, so a recycled row never shows the previous
	            // item's text.
	            if (!TextUtils.isEmpty(item.resName)) {
	                viewHolder.title.setText(item.resName);
				} else {
					viewHolder.title.setText("");
				}
				if (!TextUtils.isEmpty(item.singer)) {
                    viewHolder.singer.setText(item.singer);
				} else {
					viewHolder.singer.setText("");
				}
				
				if (playCountVisible) {
					viewHolder.playCount.setVisibility(View.VISIBLE);
					long displayCount = 0;
					// Negative counts are treated as 0 when choosing the format.
					if (item.listenCount >= 0) {
						displayCount = item.listenCount;
					}
					
					// For example, 123456 becomes 123000 and then 12.3, which is shown as "12.3万";
					// 20000 is shown as "2.0万"; 10000 or less is shown as the plain number.
					if (displayCount > 10000) {//大于一万取整
						displayCount = displayCount - (displayCount % 1000);//舍去千位以下
						double itemp = 0;
						itemp = ((double) displayCount) / 10000;
						viewHolder.playCount.setText(itemp + "万");
					}else{
						viewHolder.playCount.setText(String.valueOf(item.listenCount));
					}
				} else {
					viewHolder.playCount.setVisibility(View.GONE);
				}
            } 
			return convertView;
	    }
	}

	class ViewHolder {
	    IMSimpleDraweeView image;
	    TextView title;
	    TextView singer;
		TextView playCount;
		ImageView favIcon;
	}

	/**
	 * 
	 * 功能：设置是否显示播放次数。<BR>
	 * <p>
	 * @param isVisible boolean
	 */
	public void setPlayCountVisible(boolean isVisible) {
	    if (PatchProxy.proxy(new Object[]{isVisible ? (byte) 1 : (byte) 0}, this, changeQuickRedirect, false, 16370, new Class[]{boolean.class}, Void.TYPE).isSupported) {
            return;
        }
		playCountVisible = isVisible;
		notifyDataSetChanged();
	}

	/**
	 * Called only for a freshly inflated row; the holder is then reused through the view tag.
	 */
	private ViewHolder buildViewHolder(View v) {
	    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 16371, new Class[]{View.class}, ViewHolder.class);
	    if (proxyResult.isSupported) {
            return (ViewHolder) proxyResult.result;
        } else {
            ViewHolder holder = new ViewHolder();
            holder.image = (IMSimpleDraweeView) v.findViewById(R.id.mv_image);
            holder.title = (TextView) v.findViewById(R.id.mv_title);
    		holder.singer = (TextView) v.findViewById(R.id.mv_desc);
    		holder.playCount = (TextView) v.findViewById(R.id.mv_play_count);
    		holder.favIcon=(ImageView)v.findViewById(R.id.iv_fav);
            return holder;
        }
	}
}
