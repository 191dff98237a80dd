/*
 * Maps the JSON reply of the "get_gate_module" command onto typed model lists for the page's
 * sections, each read from its own top-level key. A caller fills the Request fields, and once a
 * reply arrives, calls Response.fromJSON with it. fromJSON first sets the plain fields and the
 * header, then replaces every collection with a fresh empty one, then walks one section after
 * another, turning each readable element of a section's "data" array into a model object. A
 * missing or unreadable part leaves that section empty rather than stopping the parse; toJSON
 * builds nothing.
 */
package com.telmerex.iting.musiclib.cmd;

import com.telmerex.iting.musiclib.model.Banner;
import com.telmerex.iting.musiclib.model.Catalog;
import com.telmerex.iting.musiclib.model.Guessyoulike;
import com.telmerex.iting.musiclib.model.MvSectionUrlList;
import com.telmerex.iting.musiclib.model.MvUrlList;
import com.telmerex.iting.musiclib.model.MySong;
import com.telmerex.iting.musiclib.model.Operationzone;
import com.telmerex.iting.musiclib.model.QQlist;
import com.telmerex.iting.musiclib.model.Recommendmv;
import com.telmerex.iting.musiclib.model.TodayRecommend;
import com.telmerex.iting.musiclib.model.XimalayaCategory;
import com.telmerex.net.JSONAble;
import com.telmerex.net.imusic.RequestHeader;
import com.telmerex.net.imusic.ResponseHeader;
import com.telmerex.net.imusic.element.Album;
import com.telmerex.net.imusic.element.H5SpecialActive;
import com.telmerex.net.util.JSONUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class cmd_getgatemodule {
	/**
	 * Command identifier as a compile-time constant, shared by every instance.
	 */
	public static final String cmdId = "get_gate_module";
	/**
	 * Created with the command object, so the caller can fill its fields straight away without a
	 * null check.
	 */
	public Request request= new Request();
	/**
	 * Created up front and filled only by fromJSON; until then every list field inside it is null.
	 */
	public Response response = new Response();
	
	public static class Request extends RequestHeader{
		public String parentPath;
		public String ids;
		
	}
	
	public static class Response extends ResponseHeader implements JSONAble{
		/**
		 * Static and shared by all Response instances; it is passed to PatchProxy.proxy at the
		 * start of fromJSON.
		 */
		public static ChangeQuickRedirect changeQuickRedirect;
		public String parentPath;
		public String playListTitle;
		/**
		 * Keeps the whole reply object passed to fromJSON, so keys this class does not map can
		 * still be read later.
		 */
		public JSONObject jsobject;
		public List<Banner> banners;
		public List<Catalog> catalogs;
		public List<Recommendmv> recommendmvs;
		public List<Operationzone> operationzones;
		public List<MySong> newsongs;
		public List<Guessyoulike> guessyoulikes;
		/**
		 * Holds the "playListSelfDefine" items, built with the same mapping as guessyoulikes but
		 * kept in a separate list.
		 */
		public List<Guessyoulike> iting_plus_guessyoulikes;
		public List<H5SpecialActive> h5specialactive;
		public List<XimalayaCategory> ximalayaCategories;
		public String ximalayaTitle;
		public String itingPlusPlayListTitle;//it推荐歌单 名称
		/**
		 * Filled from the "selectedAlbum" section.
		 */
		public List<Album> ablums;
		public TodayRecommend todayRecommend;
		/**
		 * Filled from the "privateFM" section; it has the same shape as todayRecommend.
		 */
		public TodayRecommend privateFM;
		/**
		 * Filled from the "newSelfDefineBean" section, whose items also carry a type string.
		 */
		public TodayRecommend newSelfDefine;
		
		@Override
		public JSONObject toJSON(JSONObject jsobject) {
			return null;
		}

		@Override
		public void fromJSON(JSONObject jsobj) {
			// When the PatchProxy result reports isSupported, the method returns here without
			// touching any field.
			if (PatchProxy.proxy(new Object[]{jsobj}, this, changeQuickRedirect, false, 20590, new Class[]{JSONObject.class}, Void.TYPE).isSupported) {
				return;
			}
			// A null reply leaves every field as it was, so after a first call the lists stay null
			// rather than empty.
			if(jsobj == null){return;}
			parentPath = JSONUtil.getString(jsobj, "parentPath", "");
			playListTitle = JSONUtil.getString(jsobj, "playListTitle", "");
			jsobject = jsobj;
			// The header is read from the same object as the section data, after parentPath and
			// playListTitle.
			headerFromJSON(jsobj);
			// Each call replaces every collection with a new one, so parsing twice does not append
			// to the first result, and a section absent from the reply ends up empty rather than
			// null.
			catalogs = new ArrayList<Catalog>();
			banners = new ArrayList<Banner>();
			operationzones = new ArrayList<Operationzone>();
			newsongs = new ArrayList<MySong>();
			ablums = new ArrayList<Album>();
			guessyoulikes = new ArrayList<Guessyoulike>();
			iting_plus_guessyoulikes  = new ArrayList<Guessyoulike>();
			recommendmvs = new ArrayList<Recommendmv>();
			todayRecommend  = new TodayRecommend();
			privateFM = new TodayRecommend();
			newSelfDefine = new TodayRecommend();
			h5specialactive = new ArrayList<H5SpecialActive>();
			ximalayaCategories = new ArrayList<XimalayaCategory>();
			
			// Each section below follows the same pattern: take the sub-object by key, take its
			// "data" array, and skip the section when that array comes back null.
			JSONObject catalogObject = JSONUtil.getJSONObject(jsobj, "catalog");
			JSONArray data = JSONUtil.getJSONArray(catalogObject, "data");
			if(data!=null){
				for(int i =0;i<data.length();i++){
					JSONObject linkObject = null;
					try {
						// With the index in range, getJSONObject throws only when the element is
						// not a JSON object; the catch leaves linkObject null, so that element is
						// skipped and the loop goes on.
						linkObject = data.getJSONObject(i);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if(linkObject!=null){
						Catalog catalog = new Catalog();
						// Only the resid is kept for a catalog entry, with 0 when it is absent.
						catalog.resId = JSONUtil.getLong(linkObject, "resid", 0);
						catalogs.add(catalog);
					}
				}
			}
			
			JSONObject bannerObject = JSONUtil.getJSONObject(jsobj, "banner");
			data = JSONUtil.getJSONArray(bannerObject, "data");
			if(data!=null){
				for(int i =0;i<data.length();i++){
					JSONObject linkObject = null;
					try {
						linkObject = data.getJSONObject(i);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if(linkObject!=null){
						Banner banner = new Banner();
						banner.resId = JSONUtil.getLong(linkObject, "resid", 0);
						banner.pic_url = JSONUtil.getString(linkObject, "pic_url", "");
						banner.large_pic_url = JSONUtil.getString(linkObject, "large_pic_url", "");
						banner.type = JSONUtil.getString(linkObject, "type", "");
						banner.url = JSONUtil.getString(linkObject, "url", "");
						banner.name = JSONUtil.getString(linkObject, "name", "");
						banner.content_id = JSONUtil.getLong(linkObject, "content_id", 0);
						banner.shareNote = JSONUtil.getString(linkObject, "shareNote", "");
						banner.isWeb = JSONUtil.getString(linkObject, "isWeb", "");
						banner.children_type =  JSONUtil.getString(linkObject, "children_type", "");
						banner.isUseDefaultUA = JSONUtil.getInt(linkObject, "isUseDefaultUA", 0);
						// Banners without an image are dropped: a missing "pic_url" comes back as
						// "", fails this test, and the banner never reaches the list even though
						// its other fields were read.
						if(banner.pic_url != null && !"".equals(banner.pic_url)){
							banners.add(banner);
						}
					}
				}
			}
			
			JSONObject operation_zoneObject = JSONUtil.getJSONObject(jsobj, "operationzone");
			data = JSONUtil.getJSONArray(operation_zoneObject, "data");
			if(data!=null){
				for(int i =0;i<data.length();i++){
					JSONObject linkObject = null;
					try {
						linkObject = data.getJSONObject(i);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if(linkObject!=null){
						Operationzone operation_zone = new Operationzone();
						operation_zone.resId = JSONUtil.getLong(linkObject, "resid", 0);
						operation_zone.pic_url = JSONUtil.getString(linkObject, "pic_url", "");
						operation_zone.name = JSONUtil.getString(linkObject, "name", "");
						operation_zone.url = JSONUtil.getString(linkObject, "url", "");
						operation_zone.desc = JSONUtil.getString(linkObject, "desc", "");
						// Unlike banners, operation-zone entries are added without any filter.
						operationzones.add(operation_zone);
					}
				}
			}
			
			JSONObject newsong_Object = JSONUtil.getJSONObject(jsobj, "newsong");
			data = JSONUtil.getJSONArray(newsong_Object, "data");
			if(data!=null){
				for(int i =0;i<data.length();i++){
					JSONObject songsObject = null;
					try {
						songsObject = data.getJSONObject(i);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if(songsObject!=null){
						MySong song = new MySong();
						// Every new song gets resType 5, whatever the reply says.
						song.resType = 5;
						song.content_id = JSONUtil.getLong(songsObject, "content_id", 0);
						// The same "song_id" value fills both resId and song_id, so the two fields
						// always match for songs from this section.
						song.resId = JSONUtil.getInt(songsObject, "song_id", 0);
						song.song_id = JSONUtil.getInt(songsObject, "song_id", 0);
						song.song_name = JSONUtil.getString(songsObject, "song_name", "");
						song.singer_pic_url = JSONUtil.getString(songsObject, "singer_pic_url", "");
						song.favorite_count = JSONUtil.getInt(songsObject, "favorite_count", 0);
						song.singer_id = JSONUtil.getInt(songsObject, "singer_id", 0);
						song.mv_url =JSONUtil.getString(songsObject, "mv_url", "");
						song.mv_tag = JSONUtil.getInt(songsObject, "mv_tag", 0);
						song.hq_tag = JSONUtil.getInt(songsObject, "hq_tag", 0);
						song.surpass_tag = JSONUtil.getInt(songsObject, "surpass_tag", 0);
						song.sq_tag = JSONUtil.getInt(songsObject, "sq_tag", 0);
						song.crFlag = JSONUtil.getInt(songsObject, "crFlag", 0);
						song.singer_name = JSONUtil.getString(songsObject, "singer_name", "");
						song.subscribe_tag = JSONUtil.getInt(songsObject, "subscribe_tag", 0);
						song.overdueFlag = JSONUtil.getInt(songsObject, "overdueFlag", 0);
						song.listen_subscribe_tag = JSONUtil.getInt(songsObject, "listen_subscribe_tag", 0);
						JSONObject qqObject = JSONUtil.getJSONObject(songsObject, "qqInfo");
						JSONArray qqlist = JSONUtil.getJSONArray(qqObject, "qq_url_list");
						// The starting value is never read, because each pass overwrites
						// qqObjectInfo before using it.
						JSONObject qqObjectInfo = songsObject;
						// An element of qq_url_list that cannot be read is skipped.
						for (int j = 0; qqlist != null && j < qqlist.length(); j++) {
							try {
								qqObjectInfo = qqlist.getJSONObject(j);
							} catch (JSONException e) {
								e.printStackTrace();
								// Skipping with continue keeps an unreadable element from adding a
								// QQlist entry filled from the previous element.
								continue;
							}
							QQlist listitem = new QQlist();
							listitem.type = JSONUtil.getInt(qqObjectInfo, "type", 0);
							listitem.type_des = JSONUtil.getString(qqObjectInfo, "type_des", "");
							listitem.url = JSONUtil.getString(qqObjectInfo, "url", "");
							listitem.size = JSONUtil.getString(qqObjectInfo, "size", "");
							song.m_qqlist.add(listitem);
						}
						// The song is added even when it has no "qqInfo" or an empty URL list.
						newsongs.add(song);
						
					}
				}
			}
			
			JSONObject guessyoulike_Object = JSONUtil.getJSONObject(jsobj, "guessyoulike");
			data = JSONUtil.getJSONArray(guessyoulike_Object, "data");
			if(data!=null){
				for(int i =0;i<data.length();i++){
					JSONObject alumbobject = null;
					try {
						alumbobject = data.getJSONObject(i);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if(alumbobject!=null){
						Guessyoulike guessyoulike = new Guessyoulike();
						guessyoulike.resId = JSONUtil.getInt(alumbobject, "resid", 0);
						// resType 34 is fixed for every item built from the "guessyoulike",
						// "playListSelfDefine", "recommend", "privateFM" and "newSelfDefineBean"
						// sections.
						guessyoulike.resType = 34;
						guessyoulike.listen_count = JSONUtil.getInt(alumbobject, "listen_count", 0);
						guessyoulike.name = JSONUtil.getString(alumbobject, "name", "");
						guessyoulike.pic_url = JSONUtil.getString(alumbobject, "pic_url", "");
						guessyoulike.desc = JSONUtil.getString(alumbobject, "desc", "");
						guessyoulike.tagDesc = JSONUtil.getString(alumbobject, "tagDesc", "");
						
						guessyoulikes.add(guessyoulike);
						
					}
				}
			}
			
			JSONObject itingplus_listObject = JSONUtil.getJSONObject(jsobj, "playListSelfDefine");
			// The title is read even when the section has no "data" array, so it can be set while
			// the list stays empty.
			itingPlusPlayListTitle = JSONUtil.getString(itingplus_listObject, "title", "");
			data = JSONUtil.getJSONArray(itingplus_listObject,"data");
			if(data!=null){
				for(int i =0;i<data.length();i++){
					JSONObject alumbobject = null;
					try {
						alumbobject = data.getJSONObject(i);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if(alumbobject!=null){
						Guessyoulike guessyoulike = new Guessyoulike();
						guessyoulike.resId =  JSONUtil.getInt(alumbobject, "resid", 0);
						guessyoulike.resType = 34;
						guessyoulike.listen_count = JSONUtil.getInt(alumbobject, "listen_count", 0);
						guessyoulike.name =  JSONUtil.getString(alumbobject, "name", "");
						guessyoulike.pic_url =  JSONUtil.getString(alumbobject, "pic_url", "");
						guessyoulike.desc =  JSONUtil.getString(alumbobject, "desc", "");
						guessyoulike.tagDesc =  JSONUtil.getString(alumbobject, "tagDesc", "");
						 
						// Goes into iting_plus_guessyoulikes, not guessyoulikes, so the two
						// sections stay apart even though the items look the same.
						iting_plus_guessyoulikes.add(guessyoulike);
						
					}
				}
			}
			
			JSONObject selectAalbum_Object = JSONUtil.getJSONObject(jsobj, "selectedAlbum");
			data = JSONUtil.getJSONArray(selectAalbum_Object, "data");
			if(data!=null){
				for(int i =0;i<data.length();i++){
					JSONObject alumbobject = null;
					try {
						alumbobject = data.getJSONObject(i);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if(alumbobject!=null){
						// Album is fully qualified here, although it is also imported.
						Album album = new com.telmerex.net.imusic.element.Album();
						// Albums read resid as a long and get resType 44, while the Guessyoulike
						// sections read it as an int.
						album.resId = JSONUtil.getLong(alumbobject, "resid", 0);
						album.resType = 44;
						album.listenCount = JSONUtil.getInt(alumbobject, "listen_count", 0);
						album.resName = JSONUtil.getString(alumbobject, "name", "");
						album.pic_url = JSONUtil.getString(alumbobject, "pic_url", "");
						// Reply keys differ from field names here: "public_time" fills
						// publishTime, "name" fills resName and "fav_count" fills faviorCount.
						album.publishTime = JSONUtil.getString(alumbobject, "public_time", "");
						album.resDesc = JSONUtil.getString(alumbobject, "desc", "");
						album.singer = JSONUtil.getString(alumbobject, "singer_name", "");
						album.faviorCount =  JSONUtil.getInt(alumbobject, "fav_count", 0);
						album.tagDesc =   JSONUtil.getString(alumbobject, "tagDesc", "");
						
						ablums.add(album);
						
					}
				}
			}
			JSONObject recommendMvObject = JSONUtil.getJSONObject(jsobj, "recommendMv");
			data = JSONUtil.getJSONArray(recommendMvObject, "data");
			if(data !=null){
				for(int i = 0; i<data.length();i++){
					JSONObject mvObject = null;
					try {	
						mvObject  = data.getJSONObject(i);							
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					if(mvObject != null)
					{
						Recommendmv recommendmv = new Recommendmv();
						// parentId is always 0 for MVs parsed from this section.
						recommendmv.parentId = 0 ;
						recommendmv.resId = JSONUtil.getInt(mvObject, "resid", 0);
						recommendmv.name = JSONUtil.getString(mvObject, "name", "");
						recommendmv.pic_url = JSONUtil.getString(mvObject, "pic_url", "");
						recommendmv.singer_name = JSONUtil.getString(mvObject, "singer_name", "");
						recommendmv.listen_count = JSONUtil.getInt(mvObject, "listen_count", 0);
						
						JSONArray mv_url_list = JSONUtil.getJSONArray(mvObject, "mv_url_list");
						// The null check sits in the loop condition, so a missing "mv_url_list"
						// runs zero passes and the MV keeps whatever mvurlist it was created with.
						for (int j = 0; mv_url_list != null && j < mv_url_list.length(); j++) {
							JSONObject mvUrlListObject = null;
							try {
								mvUrlListObject = mv_url_list.getJSONObject(j);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// An entry is created for each index reached, so the list keeps the
							// order of the reply's elements.
							MvUrlList mvUrlList = new MvUrlList();
							mvUrlList.type = JSONUtil.getInt(mvUrlListObject, "type", 0) ;
							mvUrlList.mv_url = JSONUtil.getString(mvUrlListObject, "mv_url", "");
							recommendmv.mvurlist.add(mvUrlList);
						}

						// The section URL list is parsed the same way into the separate
						// mvsectionurlist.
						JSONArray mv_section_url_list = JSONUtil.getJSONArray(mvObject, "mv_section_url_list");
						for (int j = 0; mv_section_url_list != null && j < mv_section_url_list.length(); j++) {
							JSONObject mvsectionUrlListObject = null;
							try {
								mvsectionUrlListObject = mv_section_url_list.getJSONObject(j);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							MvSectionUrlList mvsectionUrlList = new MvSectionUrlList();
							mvsectionUrlList.type = JSONUtil.getInt(mvsectionUrlListObject, "type", 0) ;
							mvsectionUrlList.mv_url = JSONUtil.getString(mvsectionUrlListObject, "mv_url", "");
							recommendmv.mvsectionurlist.add(mvsectionUrlList);
						}
						recommendmvs.add(recommendmv);
					}
				}
			}
			
			JSONObject recommendObject = JSONUtil.getJSONObject(jsobj, "recommend");
			data = JSONUtil.getJSONArray(recommendObject, "data");
			if(data != null){
				// "today" and "month" are read only when the "data" array exists; without it
				// todayRecommend stays as newly constructed.
				todayRecommend.today = JSONUtil.getString(recommendObject, "today", "");
				todayRecommend.month = JSONUtil.getString(recommendObject, "month", "");
				for (int i = 0; i < data.length(); i++) {
					JSONObject recObject = null;
					try {
						recObject = data.getJSONObject(i);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if(recObject != null){
						Guessyoulike guessyoulike =  new Guessyoulike();
						guessyoulike.resId =  JSONUtil.getInt(recObject, "resid", 0);
						guessyoulike.resType = 34;
						guessyoulike.listen_count = JSONUtil.getInt(recObject, "listen_count", 0);
						guessyoulike.name =  JSONUtil.getString(recObject, "name", "");
						guessyoulike.pic_url =  JSONUtil.getString(recObject, "pic_url", "");
						guessyoulike.desc =  JSONUtil.getString(recObject, "desc", "");
						todayRecommend.data.add(guessyoulike);
					}
				}
			}
			JSONObject privateFMObject = JSONUtil.getJSONObject(jsobj, "privateFM");
			data = JSONUtil.getJSONArray(privateFMObject, "data");
			if(data != null){
				// Same mapping as the "recommend" section, written into privateFM.
				privateFM.today = JSONUtil.getString(privateFMObject, "today", "");
				privateFM.month = JSONUtil.getString(privateFMObject, "month", "");
				for (int i = 0; i < data.length(); i++) {
					JSONObject recObject = null;
					try {
						recObject = data.getJSONObject(i);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if(recObject != null){
						Guessyoulike guessyoulike =  new Guessyoulike();
						guessyoulike.resId =  JSONUtil.getInt(recObject, "resid", 0);
						guessyoulike.resType = 34;
						guessyoulike.listen_count = JSONUtil.getInt(recObject, "listen_count", 0);
						guessyoulike.name =  JSONUtil.getString(recObject, "name", "");
						guessyoulike.pic_url =  JSONUtil.getString(recObject, "pic_url", "");
						guessyoulike.desc =  JSONUtil.getString(recObject, "desc", "");
						privateFM.data.add(guessyoulike);
					}
				}
			}
			
			/****      自定义的   ****/ 
			JSONObject newSelfDefineObject = JSONUtil.getJSONObject(jsobj, "newSelfDefineBean");
			data = JSONUtil.getJSONArray(newSelfDefineObject, "data");
			if(data != null){
				newSelfDefine.today = JSONUtil.getString(newSelfDefineObject, "today", "");
				newSelfDefine.month = JSONUtil.getString(newSelfDefineObject, "month", "");
				for (int i = 0; i < data.length(); i++) {
					JSONObject recObject = null;
					try {
						recObject = data.getJSONObject(i);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if(recObject != null){
						Guessyoulike guessyoulike =  new Guessyoulike();
						guessyoulike.resId =  JSONUtil.getInt(recObject, "resid", 0);
						guessyoulike.resType = 34;
						guessyoulike.listen_count = JSONUtil.getInt(recObject, "listen_count", 0);
						guessyoulike.name =  JSONUtil.getString(recObject, "name", "");
						guessyoulike.pic_url =  JSONUtil.getString(recObject, "pic_url", "");
						guessyoulike.desc =  JSONUtil.getString(recObject, "desc", "");
						// Only this section reads "type", with the string "0" as its default;
						// items from the other Guessyoulike sections keep whatever type their
						// constructor sets.
						guessyoulike.type =  JSONUtil.getString(recObject, "type", "0");
						newSelfDefine.data.add(guessyoulike);
					}
				}
			}
			
			/** 活动数据 **/
			JSONObject specialObject = JSONUtil.getJSONObject(jsobj, "h5specialactive");
			data = JSONUtil.getJSONArray(specialObject, "data");
			if(data!=null){
				for(int i =0;i<data.length();i++){
					JSONObject alumbobject = null;
					try {
						alumbobject = data.getJSONObject(i);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if(alumbobject!=null){
						H5SpecialActive spectialActive = new H5SpecialActive();
						// The activity id is stored in resid (lower case), not resId as in the
						// other models.
						spectialActive.resid = JSONUtil.getInt(alumbobject, "resid", 0);
						spectialActive.name = JSONUtil.getString(alumbobject, "name", "");
						spectialActive.large_pic_url =  JSONUtil.getString(alumbobject, "large_pic_url", "");
						spectialActive.pic_url =  JSONUtil.getString(alumbobject, "pic_url", "");
						spectialActive.url =  JSONUtil.getString(alumbobject, "url", "");
						spectialActive.content_id =  JSONUtil.getLong(alumbobject, "content_id", 0);
						// Both validity dates are kept as the raw strings from the reply; nothing
						// here parses or compares them.
						spectialActive.validationdate = JSONUtil.getString(alumbobject, "validationdate", "");
						spectialActive.invalidationdate = JSONUtil.getString(alumbobject, "invalidationdate", "");
						spectialActive.nameremark = JSONUtil.getString(alumbobject, "nameremark", "");
						// isTop is stored as an int flag with default 0, while isWeb stays a
						// string.
						spectialActive.isTop = JSONUtil.getInt(alumbobject, "isTop", 0);
						spectialActive.isWeb = JSONUtil.getString(alumbobject, "isWeb", "");
						h5specialactive.add(spectialActive);
						
					}
				}
			}
			
			JSONObject ximalayaCategoryObject = JSONUtil.getJSONObject(jsobj, "ximalayaCategory");
			data = JSONUtil.getJSONArray(ximalayaCategoryObject, "data");
			// As with the playlist title, this title is read whether or not the "data" array
			// exists.
			ximalayaTitle = JSONUtil.getString(ximalayaCategoryObject, "title", "");
			if(data!=null){
				for(int i =0;i<data.length();i++){
					JSONObject alumbobject = null;
					try {
						alumbobject = data.getJSONObject(i);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if(alumbobject!=null){
						XimalayaCategory ximalaya = new XimalayaCategory();
						// The category id is kept as a string, unlike the numeric resid fields of
						// the other sections.
						ximalaya.id = JSONUtil.getString(alumbobject, "id","");
						ximalaya.category_name =  JSONUtil.getString(alumbobject, "category_name", "");
						// The reply key "cover_url" fills the field spelled conver_url.
						ximalaya.conver_url =  JSONUtil.getString(alumbobject, "cover_url", "");
						ximalayaCategories.add(ximalaya);
					}
				}
			}
		}
	}
	
}
