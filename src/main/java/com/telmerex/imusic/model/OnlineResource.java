/*
 * Wraps an online ResBase item as a table row, copying its id, type, name, description and picture
 * into columns and keeping the whole item as JSON text in resJson. setResourceObject fills the
 * columns and a cached object, and beforeSave turns that object into resJson and stamps the dates.
 * getResourceObject rebuilds the object from resJson when nothing is cached, as after a row is
 * read back. The GROUP constants supply the parentId values given to video, music video and KSong
 * items. Each method defers to PatchProxy through the static changeQuickRedirect when it reports
 * isSupported.
 */
package com.telmerex.imusic.model;

import android.content.Context;

import com.telmerex.globalLibrary.database.annotation.Column;
import com.telmerex.globalLibrary.database.annotation.Table;
import com.telmerex.net.imusic.element.Catalog;
import com.telmerex.net.imusic.element.KSong;
import com.telmerex.net.imusic.element.MusicVideoEntry;
import com.telmerex.net.imusic.element.Picture;
import com.telmerex.net.imusic.element.ResBase;
import com.telmerex.net.imusic.element.VideoEntry;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

@Table
public class OnlineResource {
	public static final long GROUP_FAVOURITE = 1;
	public static final long GROUP_LISTEN_HISTORY = 2;
	public static final long GROUP_MY_PLAY_LIST = 3;
	public static final long GROUP_FAVOURITE_LIVE = 4;
	public static final long GROUP_FAVOURITE_KSONG = 5;
	public static final long GROUP_FAVOURITE_SHAKES = 6;
	public static ChangeQuickRedirect changeQuickRedirect;
	
	@Column(autoincrement = true)
    public int id;
	
	@Column
	public long resId;
	@Column
	public String resName;
	@Column
	public int resType;
	@Column
	public String resDesc;
	@Column
	public String resPic;
	@Column
	public long parentId;
	
	@Column
	public long lastSyncDate;
	@Column
	public long saveDate;
	
	@Column
	public String resJson;
	
	/**
	 * Not a column, so it is only set by setResourceObject and is not kept in the row.
	 */
	public int childrenCount;
	
    /**
     * Cache of the wrapped item, not stored; resJson is its stored form.
     */
    private ResBase mResObject;
    
    public static Catalog getlistenHistoryCatagory(Context context)
    {
    	PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 16101, new Class[]{Context.class}, Catalog.class);
    	if(proxyResult.isSupported) {
    		return (Catalog) proxyResult.result;
    	}
        Catalog catalog = new Catalog();
        // Same value as GROUP_LISTEN_HISTORY; the catalog gets a fixed name and two bundled image
        // paths.
        catalog.resId = 2L;
        catalog.resName = "最近常听的";
        catalog.picture = new ArrayList<Picture>();
        catalog.picture.add(new Picture().setImagePath("/res/drawable/catalog_header_listen_pic.png", 
                "/res/drawable/catalog_header_listen_pic_small.png"));
        return catalog;
    }
    
    public static OnlineResource getInstance(ResBase resObject) {
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{resObject}, null, changeQuickRedirect, true, 16102, new Class[]{ResBase.class}, OnlineResource.class);
		if(proxyResult.isSupported) {
			return (OnlineResource) proxyResult.result;
		} else {
			OnlineResource resource = new OnlineResource();
			resource.setResourceObject(resObject);
			return resource;
		}
	}
    
    public ResBase getResourceObject(){
    	PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16103, new Class[0], ResBase.class);
    	if(proxyResult.isSupported) {
    		return (ResBase) proxyResult.result;
    	}
    	if(mResObject != null)
    		return mResObject;
    	else if(resJson != null && resJson.length() > 0){
    		try {
				mResObject = ResBase.getResFromJSON(new JSONObject(resJson));
			} catch (JSONException e) {
				e.printStackTrace();
			} 
    	}
    	return mResObject;
    }
    public void setResourceObject(ResBase obj){
    	if(PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 16104, new Class[]{ResBase.class}, void.class).isSupported) {
    		return;
    	}
    	else {
			// A null argument clears the cache but leaves every column as it was.
			this.mResObject = obj;
			if(mResObject == null)
				return;
			// The first matching instanceof wins; these three cases take fixed group parents,
			// while any other ResBase keeps its own parentId and default big picture.
			if(obj instanceof VideoEntry){
				VideoEntry resBase = (VideoEntry) obj;
				this.resId = resBase.videoId;
				// Fixed type for every VideoEntry, unlike the MusicVideoEntry branch, which copies
				// the item's own resType.
				this.resType = 64;
				this.resName = resBase.name;
				this.resDesc = resBase.description;
				this.resPic = resBase.logo;
				this.parentId = OnlineResource.GROUP_FAVOURITE_LIVE;
				this.childrenCount = resBase.childrenCount;
			}else if(obj instanceof MusicVideoEntry){
				MusicVideoEntry resBase = (MusicVideoEntry) obj;
				this.resId = resBase.videoId;
				this.resType = obj.resType;
				this.resName = resBase.name;
				this.resDesc = resBase.description;
				this.resPic = resBase.logo;
				this.parentId = OnlineResource.GROUP_FAVOURITE_SHAKES;
				this.childrenCount = resBase.childrenCount;
			}else if(obj instanceof KSong){
			    KSong resBase = (KSong) obj;
                this.resId = resBase.ksongId;
                this.resType = 74;
                this.resName = resBase.kSongName;
                this.resDesc = resBase.descpt;
                this.resPic = resBase.pic;
                this.parentId = OnlineResource.GROUP_FAVOURITE_KSONG;
                this.childrenCount = resBase.childrenCount;
			}else{
				this.resId = mResObject.resId;
				this.resType = mResObject.resType;
				this.resName = mResObject.resName;
				this.resDesc = mResObject.resDesc;
				this.resPic = mResObject.getDefaultBigPic();
				this.parentId = mResObject.parentId;
				this.childrenCount = mResObject.childrenCount;
			}
		}
	}
   
    
    public void beforeSave(){
    	if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16105, new Class[0], void.class).isSupported) {
    		return;
    	} else {
			// resJson is refreshed only here, so changes to the wrapped item reach the column only
			// after this runs; without a cached item the old resJson stays.
			if(mResObject != null){
				JSONObject json = mResObject.toJSON(null);
				this.resJson = json.toString();
			}
			
			// Dates are stamped once: a row whose saveDate is already set keeps both values on
			// later calls.
			if(this.saveDate == 0){
				this.saveDate = System.currentTimeMillis();
				this.lastSyncDate = this.saveDate;
			}
		}
    }
    
   
}
