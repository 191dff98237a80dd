/*
 * Shows recommended music videos as rows with a picture, a title and a play count, and starts
 * video playback when a row is tapped. getView fills each row from recommendList and stores the
 * row's Recommendmv as the tag of its clickable layout. The click handler reads that tag back,
 * logs analytics events and calls checkNetworkAndPlay. That method either plays at once or first
 * asks the user to turn off the network-check setting. playMv then opens VideoPlayerActivity with
 * the item's first URL entry and the parentPath given to the constructor.
 */
package com.telmerex.iting.musiclib;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telmerex.globalLibrary.util.NetworkUtil;
import com.telmerex.imusic.dialog.DialogManager;
import com.telmerex.imusic.mv.VideoPlayerActivity;
import com.telmerex.imusic.service.MusicPlayManager;
import com.telmerex.imusic.service.SettingManager;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.imusic.utils.Umeng;
import com.telmerex.iting.musiclib.model.MvUrlList;
import com.telmerex.iting.musiclib.model.Recommendmv;
import com.telmerex.net.imusic.element.PlayList;
import com.fenberen.iting.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class Adapter_RecommendMv extends BaseAdapter {
	List<Recommendmv> recommendList;
	private Context context;
	List<PlayList> playList=new ArrayList<PlayList>();
	String parentPath="";
	/**
	 * The list is kept by reference, not copied. It must not be null, because getCount calls size
	 * on it.
	 */
	public Adapter_RecommendMv(Context context,List<Recommendmv> recommendList,String parentPath){
		this.context=context;
		this.recommendList=recommendList;
		this.parentPath=parentPath;
	}
	
	public int getCount() {
		return this.recommendList.size();
	}
	public Object getItem(int position) {
		return recommendList.get(position);
	}
	/**
	 * Every row reports id 0, so item ids cannot tell rows apart.
	 */
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Rows are inflated only when convertView is null; every row, recycled or not, is filled for
	 * its position.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Recommendmv temp=recommendList.get(position);
		if(convertView==null){
			convertView=LayoutInflater.from(context).inflate(R.layout.musiclibrary_ctrl_recommendmv, null);
			//图片宽度平分
			SimpleDraweeView newImage =(SimpleDraweeView) convertView.findViewById(R.id.imglogo);
			ViewGroup.LayoutParams lp=newImage.getLayoutParams();
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			// Each image takes half the screen width. For example, with a 1080 px wide screen, 540
			// px gives a height of 540/3*2-25 = 335 and a width of 525, using integer division.
			// The size does not depend on the item, so a recycled row keeps it.
			int screenWidth = dm.widthPixels/2;
			lp.height=screenWidth/3*2-25;
			lp.width=screenWidth-15;
			newImage.setLayoutParams(lp);
		}
			SimpleDraweeView mvImage =(SimpleDraweeView) convertView.findViewById(R.id.imglogo);
			TextView mvTitle = (TextView) convertView.findViewById(R.id.txt_desc);
			TextView listenCount = (TextView) convertView.findViewById(R.id.mv_play_count);
			RelativeLayout rlMvLayout=(RelativeLayout) convertView.findViewById(R.id.lincon);
			// The tag is set on every bind, so a recycled row's click reads the item now at this
			// position. The new listener likewise captures the current position for the event
			// label.
			rlMvLayout.setTag(temp);
			rlMvLayout.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Recommendmv recommendmv=(Recommendmv)v.getTag();
					// A row whose item has no URL entries does nothing when tapped. This also
					// guarantees that playMv's get(0) finds an element.
					if(recommendmv==null || recommendmv.mvurlist==null
							|| recommendmv.mvurlist.size()==0){
						return;
					}
					// The event label joins the position and the name; position 3 with name "Song"
					// gives "3_Song".
					MobclickAgent.onEvent(context, "page_mv_re", position+"_"+recommendmv.name);
					CountlyAgent.onEvent(context, "page_mv_re", position+"_"+recommendmv.name);
					checkNetworkAndPlay(recommendmv);
				}
			});
			String picurl=temp.pic_url;
			if(!TextUtils.isEmpty(picurl)){
		        mvImage.setImageURI(Uri.parse(picurl));
			}else{
				// The image is cleared with a null Uri so that a recycled row does not keep the
				// previous item's picture.
				mvImage.setImageURI((Uri)null);
			}
			mvTitle.setText(temp.name);
			listenCount.setText(String.valueOf(temp.listen_count));
		return convertView;
	}
	/**
	 * The dialog is shown only when the network-check setting is on and Wi-Fi is not connected. In
	 * both other cases the video plays directly.
	 */
	void checkNetworkAndPlay(final Recommendmv recommendmv){
		final SettingManager settingManager = SettingManager.getInstance();
		if(settingManager.getNetworkCheck(context)){
			if(!NetworkUtil.isWifiConnectivity(context)){
				showNonWifiDialog(settingManager,recommendmv);
			}else{
				playMv(recommendmv);
			}
		}else{
			playMv(recommendmv);
		}
	}
	/**
	 * The prompt text depends only on whether Build.MANUFACTURER contains "samsung", and the match
	 * is case-sensitive. Confirming turns the network-check setting off before playing, so later
	 * taps skip this dialog. The cancel button has no listener.
	 */
	private void showNonWifiDialog(final SettingManager settingManager,final Recommendmv recommendmv){
		//三星手机使用WLAN提示文字
		String nonWifiTipsText="当前为非WiFi网络，继续访问在线内容需要关闭仅WiFi联网开关。是否关闭？";
		if(Build.MANUFACTURER.contains("samsung")){
			nonWifiTipsText="当前为非WLAN网络，继续访问在线内容需要关闭仅WLAN联网开关。是否关闭？";
		}
		DialogManager.showAlertDialog(context, "网络连接提醒", nonWifiTipsText, true,
				"确定",new DialogManager.IClickListener() {
					@Override
					public boolean click(Dialog dialog, View view) {
						settingManager.setNetworkCheck(context, false);
						playMv(recommendmv);
						return true;
					}
				},"取消",null);
	}
	
	/**
	 * Sets the static Umeng.source and logs another event labelled with the name only. It then
	 * uses just the first URL entry; if that entry is null, nothing is launched.
	 */
	private void playMv(Recommendmv recommendmv) {
		//播放MV
        Umeng.source = "音乐库MV";
        MobclickAgent.onEvent(context, "page_mv_re", recommendmv.name);
        MvUrlList mvUrlList = recommendmv.mvurlist.get(0);
        if (mvUrlList != null) {
            Intent intent = new Intent(this.context, VideoPlayerActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("mvName", recommendmv.name);
            bundle.putString("mvSinger", recommendmv.singer_name);
            bundle.putLong("resId", recommendmv.resId);
            bundle.putLong("parentId", recommendmv.parentId);
            bundle.putString("parentPath", parentPath);
            // Only the first entry's mv_url and type are passed on; any further entries are
            // ignored.
            bundle.putString("mvPath", mvUrlList.mv_url);
            bundle.putString("picUrl", recommendmv.pic_url);
            bundle.putInt("type", mvUrlList.type);
            intent.putExtras(bundle);
            this.context.startActivity(intent);
            // Music playback through MusicPlayManager is paused after the video activity has been
            // started.
            MusicPlayManager.getInstance(context).pause();
        }
	}
	
}
