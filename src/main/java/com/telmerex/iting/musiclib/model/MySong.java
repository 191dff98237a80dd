/*
 * Song record from the music service, carrying display fields, flags and a list of QQlist entries
 * that each hold a stream URL for one quality level. getUrl reads the user's listen-quality
 * setting, maps it to a quality number and returns the URL of the first QQlist entry with that
 * type.
 */
package com.telmerex.iting.musiclib.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.telmerex.globalLibrary.util.NetworkUtil;
import com.telmerex.imusic.service.SettingManager;
import com.telmerex.net.imusic.element.ResBase;
import com.telmerex.net.imusic.element.zlListenURL;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MySong extends ResBase implements Parcelable {
	public static ChangeQuickRedirect changeQuickRedirect;

	public String song_name;
	public String play_time;
	public String singer_name;
	public int singer_id;
	public long content_id;
	public int listenFlag;
	public int crFlag;
	public int size = 0;
	public int listenPriceFlag;
	public int subscribe_tag;
	public String mv_url;
	public int mv_tag;
	public String singer_pic_url;
	public int hq_tag;
	public int sq_tag;
	public int surpass_tag;
	public String popular;
	public int listen_subscribe_tag;
	/**
	 * Stream variants of this song; getUrl compares their type field with quality numbers 1 to 5.
	 */
	public List<QQlist> m_qqlist = new ArrayList<QQlist>();
	public int advertiseFlag;
	public zlListenURL m_zlListenURL;
	public int listen_count;
	public int favorite_count;
	public int song_id;
	public String songNamePinYin;
	public String singerNamePinYin;
	public int accompanimentFlag;
	public int overdueFlag;
	public String isRadioSong;
	public boolean isFavOnline = false;  //是否已经收藏到网络
	public String url;
	public boolean isPlaying;
	public boolean isLoading;

	
	public MySong(){

	}
	/**
	 * 得到播放链接地址
	 */
	public String getUrl(Context mContext){
		PatchProxyResult result = PatchProxy.proxy(new Object[]{mContext}, this, changeQuickRedirect, false, 20651, new Class[]{Context.class}, String.class);
		if (result.isSupported) {
			return (String) result.result;
		}
		if(m_qqlist!=null){
			if(m_qqlist.size()>0){
				// The setting lookup gets a flag that is true when the network type is "wifi" or
				// the device is on 4G.
				String listenQualityName = SettingManager.getInstance().getListenQualityName(mContext, "wifi".equals(NetworkUtil.getNetworkType(mContext)) || NetworkUtil.is4GConnectivity(mContext));
				// Quality stays 1 when the stored name matches none of the five strings below.
				int quality = 1;
				if ("\u6d41\u7545".equals(listenQualityName)) {
					quality = 1;
				} else if ("\u6807\u51c6".equals(listenQualityName)) {
					quality = 2;
				} else if ("\u9ad8\u54c1\u8d28".equals(listenQualityName)) {
					quality = 3;
				} else if ("\u8d85\u9ad8\u54c1\u8d28".equals(listenQualityName)) {
					quality = 4;
				} else if ("\u65e0\u635f\u97f3\u8d28".equals(listenQualityName)) {
					quality = 5;
				}
				// Example: a name that matches the third string gives quality 3, so the URL of the
				// first entry with type 3 is returned. If only types 1 and 2 are present, nothing
				// matches and the method returns an empty string.
				for (QQlist qq : m_qqlist) {
					if (qq.type == quality) {
						return qq.url;
					}
				}
			}
		}
		// Returns an empty string, not null, when the list is null or empty or has no entry of the
		// chosen quality.
		return "";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}
}
