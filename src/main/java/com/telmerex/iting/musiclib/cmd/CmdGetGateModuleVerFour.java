/*
 * Defines the get_gate_module_verfour command as a pair. The Request carries ids and parentPath on
 * top of the shared request header, and the Response turns one JSON reply into typed lists, one
 * per home page section. The constructor creates both halves, so both are ready to use right after
 * construction. fromJSON reads the header, then walks each named section in a fixed order: banner,
 * config, recommendPlaylist, radio, newsong, soundShow, selectedAlbum, itingAdd, h5specialactive,
 * recommendMv, ringToneArea and orderBy. Most sections share one shape, an object holding a title
 * and a data array, and each array element that is a JSON object becomes one model instance
 * appended to that section's list. Missing fields fall back to the defaults passed to JSONUtil,
 * which are empty strings or zero.
 */
package com.telmerex.iting.musiclib.cmd;

import android.text.TextUtils;

import com.telmerex.iting.musiclib.model.Banner;
import com.telmerex.iting.musiclib.model.CatelogOrderBy;
import com.telmerex.iting.musiclib.model.Guessyoulike;
import com.telmerex.iting.musiclib.model.MrlEntry;
import com.telmerex.iting.musiclib.model.MySong;
import com.telmerex.iting.musiclib.model.QQlist;
import com.telmerex.iting.musiclib.model.XimalayaAlbum;
import com.telmerex.net.JSONAble;
import com.telmerex.net.imusic.RequestHeader;
import com.telmerex.net.imusic.ResponseHeader;
import com.telmerex.net.imusic.element.Album;
import com.telmerex.net.imusic.element.FindBean;
import com.telmerex.net.imusic.element.H5SpecialActive;
import com.telmerex.net.imusic.element.MVInfo;
import com.telmerex.net.imusic.element.TagClassily;
import com.telmerex.net.util.JSONUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holder for one exchange of this command; beyond creating the request and response objects it has
 * no behavior of its own.
 */
public class CmdGetGateModuleVerFour {
    public final static String cmdId = "get_gate_module_verfour";// 新接口，获取全部模块

    /**
     * Both fields start null and are set by the constructor, so they are non-null on any instance
     * built through it; being public, they can still be replaced afterwards.
     */
    public Request request = null;
    public Response response = null;

    public CmdGetGateModuleVerFour() {
        request = new Request();
        response = new Response();
    }

    /**
     * Request parameters beyond the common header; ids and parentPath are plain strings and
     * nothing here checks them.
     */
    public static class Request extends RequestHeader {
        public String ids;
        public String parentPath;
    }

    /**
     * Parsed reply. Every list is created empty at construction and only appended to by fromJSON,
     * so a section absent from the reply leaves its list empty and its title as an empty string
     * rather than null.
     */
    public static class Response extends ResponseHeader implements JSONAble {
        /**
         * Keeps the whole reply object that fromJSON received, so callers can reach keys this
         * class does not map; it stays null until fromJSON runs with a non-null argument.
         */
        public JSONObject jsobject = null;

        public String parentPath = "";// 父节点资源ID

	    //banner轮播区
        public List<Banner> bannerList = new ArrayList<>();

	    //编辑推荐区
        public String recommendPlayListTitle = "";
        public List<Guessyoulike> recommendPlayList = new ArrayList<>();

	    //电台推荐区
        public String radioTitle = "";
        public List<TagClassily> radioList = new ArrayList<>();

	    //新歌首发区
        public String newSingleSongTitle = "";
        public List<MySong> newSingleSongList = new ArrayList<>();

	    //喜马拉雅专题区
        public String ximalayaTitle = "";
	    public List<XimalayaAlbum> ximalayaAlbumList = new ArrayList<>();

	    //精选专辑区
        public String newCDTitle = "";
        public List<Album> newCDList = new ArrayList<>();

	    //爱听+区
        public String itingPlusTitle = "";
        public List<FindBean> itingPlusList = new ArrayList<>();

	    //h5活动区
        public String h5SpecialActiveTitle = "";
        public List<H5SpecialActive> h5SpecialActiveList = new ArrayList<>();

	    //彩铃专区
        public String ringToneAreaTitle = "";
        /**
         * Filled from the top-level config array, not from the ringToneArea object, which supplies
         * only ringToneAreaTitle.
         */
        public List<MrlEntry> entryList = new ArrayList<>();

	    //推荐mv区
		public String hotMvTitle = "";
        public List<MVInfo> mvInfoList = new ArrayList<>();
        
        //排行榜
        public List<CatelogOrderBy> catelogOrderByList = new ArrayList<>();


        public JSONObject toJSON(JSONObject jsobject) {
            return null;
        }

        /**
         * parentPath, the raw object and the header are handled before any section. Each section
         * is then read independently, so a missing or malformed one leaves only its own title and
         * list at their defaults. Lists are appended to and never cleared, so calling this twice
         * on the same instance keeps the first call's entries and adds the second call's after
         * them.
         */
        public void fromJSON(JSONObject jsobject) {
            // A null reply returns before anything is touched, leaving parentPath, jsobject, the
            // header fields and all lists at their initial values.
            if (jsobject == null) {
                return;
            }
            // parentPath comes straight from the reply, defaulting to "", and replaces the field's
            // initial empty value.
            this.parentPath = JSONUtil.getString(jsobject, "parentPath", "");
            this.jsobject = jsobject;
            // Header fields are read from the same object the sections come from.
            this.headerFromJSON(jsobject);
            
            // 广告运营位
            JSONObject tempBanner = JSONUtil.getJSONObject(jsobject, "banner");
            // Banners sit under banner.data; no title is read for this section.
            JSONArray bannerArray = JSONUtil.getJSONArray(tempBanner, "data");
            if (bannerArray != null) {
                int size = bannerArray.length();
                for (int i = 0; i < size; i++) {
                    JSONObject jsb = null;
                    // org.json throws JSONException when the element at i is not an object, for
                    // example a string or number. The catch turns that into null, so the element
                    // is skipped and the loop moves on to the next index; every section loop below
                    // follows this pattern.
                    try {
                        jsb = bannerArray.getJSONObject(i);
                    } catch (JSONException e) {
                        jsb = null;
                    }
                    if (jsb != null) {
                        Banner eb = new Banner();
                        // resid and content_id are read as longs here, unlike the playlist section
                        // where resid is read as an int.
                        eb.resId = JSONUtil.getLong(jsb, "resid", 0);
                        eb.pic_url = JSONUtil.getString(jsb, "pic_url", "");
                        eb.large_pic_url = JSONUtil.getString(jsb, "large_pic_url", "");

                        eb.type = JSONUtil.getString(jsb, "type", "");
                        eb.url = JSONUtil.getString(jsb, "url", "");
                        eb.name = JSONUtil.getString(jsb, "name", "");
                        eb.content_id = JSONUtil.getLong(jsb, "content_id", 0);
                        eb.shareNote = JSONUtil.getString(jsb, "shareNote", "");
                        eb.isWeb = JSONUtil.getString(jsb, "isWeb", "");
                        eb.children_type = JSONUtil.getString(jsb, "children_type", "");

                        eb.isUseDefaultUA = JSONUtil.getInt(jsb, "isUseDefaultUA", 0);
                        // Banners without a picture URL are dropped after being fully built. An
                        // element with pic_url missing or "" gets "" from the default,
                        // TextUtils.isEmpty returns true, and nothing is added, so bannerList can
                        // be shorter than the data array.
                        if (!TextUtils.isEmpty(eb.pic_url)) {
                            bannerList.add(eb);
                        }
                    }
                }
            }

            // 彩铃专区，更多按钮模块id
            JSONArray ringToneAreaArray = JSONUtil.getJSONArray(jsobject, "config");
            // config is a top-level array of name and type pairs feeding entryList. Unlike the
            // banner section, every object element is kept, even when both fields fall back to
            // their defaults.
            if (ringToneAreaArray != null) {
                int size = ringToneAreaArray.length();
                for (int i = 0; i < size; i++) {
                    JSONObject jsb = null;
                    try {
                        jsb = ringToneAreaArray.getJSONObject(i);
                    } catch (JSONException e) {
                        jsb = null;
                    }
                    if (jsb != null) {
                        MrlEntry entry = new MrlEntry();
                        entry.name = JSONUtil.getString(jsb, "name", "");
                        entry.type = JSONUtil.getInt(jsb, "type", 0);
                        entryList.add(entry);
                    }
                }
            }

            // 猜你喜欢推荐歌单
            JSONObject tempRecommendPlaylist = JSONUtil.getJSONObject(jsobject, "recommendPlaylist");
            // The title is read even when data is absent, so a section can end with a title and an
            // empty list, or with items and an empty title; the sections below behave the same
            // way.
            this.recommendPlayListTitle = JSONUtil.getString(tempRecommendPlaylist, "title", "");
            JSONArray guessyoulikes = JSONUtil.getJSONArray(tempRecommendPlaylist, "data");
            if (guessyoulikes != null) {
                int size = guessyoulikes.length();
                for (int i = 0; i < size; i++) {
                    JSONObject jsb = null;
                    try {
                        jsb = guessyoulikes.getJSONObject(i);
                    } catch (JSONException e) {
                        jsb = null;
                    }
                    if (jsb != null) {
                        Guessyoulike guessyoulike = new Guessyoulike();
                        guessyoulike.resId = JSONUtil.getInt(jsb, "resid", 0);
                        // resType is not read from the payload: every playlist item gets the fixed
                        // value 34, and the same pattern gives songs 5 and albums 44 below.
                        guessyoulike.resType = 34;
                        guessyoulike.listen_count = JSONUtil.getInt(jsb, "listen_count", 0);
                        guessyoulike.name = JSONUtil.getString(jsb, "name", "");
                        guessyoulike.pic_url = JSONUtil.getString(jsb, "pic_url", "");
                        guessyoulike.desc = JSONUtil.getString(jsb, "desc", "");
                        guessyoulike.tagDesc = JSONUtil.getString(jsb, "tagDesc", "");
                        this.recommendPlayList.add(guessyoulike);
                    }
                }
            }

            // 电台
            JSONObject tempRadio = JSONUtil.getJSONObject(jsobject, "radio");
            this.radioTitle = JSONUtil.getString(tempRadio, "title", "");
            JSONArray radioArray = JSONUtil.getJSONArray(tempRadio, "data");
            if (radioArray != null) {
                int size = radioArray.length();
                for (int i = 0; i < size; i++) {
                    JSONObject jsb = null;
                    try {
                        jsb = radioArray.getJSONObject(i);
                    } catch (JSONException e) {
                        jsb = null;
                    }
                    if (jsb != null) {
                        TagClassily tagClassily = new TagClassily();
                        tagClassily.tag_id = JSONUtil.getString(jsb, "tag_id", "");
                        tagClassily.tag_name = JSONUtil.getString(jsb, "tag_name", "");
                        tagClassily.pic_url = JSONUtil.getString(jsb, "pic_url", "");
                        // listen_count is kept as a string here, defaulting to "0", while the
                        // playlist and album sections read their counts as ints.
                        tagClassily.listen_count = JSONUtil.getString(jsb, "listen_count", "0");
                        this.radioList.add(tagClassily);
                    }
                }
            }

            // 新歌首发
            JSONObject tempMySong = JSONUtil.getJSONObject(jsobject, "newsong");
            this.newSingleSongTitle = JSONUtil.getString(tempMySong, "title", "");
            JSONArray mySongs = JSONUtil.getJSONArray(tempMySong, "data");
            if (mySongs != null) {
                int size = mySongs.length();
                for (int i = 0; i < size; i++) {
                    JSONObject jsb = null;
                    try {
                        jsb = mySongs.getJSONObject(i);
                    } catch (JSONException e) {
                        jsb = null;
                    }
                    if (jsb != null) {
                        MySong ms = new MySong();
                        ms.resType = 5;
                        ms.content_id=JSONUtil.getLong(jsb, "content_id", 0);
                        // song_id is read twice, once into resId and once into song_id, so both
                        // hold the same value; content_id is a separate long field.
                        ms.resId=JSONUtil.getInt(jsb, "song_id", 0);
                        ms.song_id = JSONUtil.getInt(jsb, "song_id", 0);
                        ms.song_name = JSONUtil.getString(jsb, "song_name", "");
                        ms.singer_pic_url = JSONUtil.getString(jsb, "singer_pic_url", "");
                        ms.favorite_count = JSONUtil.getInt(jsb, "favorite_count", 0);
                        ms.singer_id = JSONUtil.getInt(jsb, "singer_id", 0);
                        ms.mv_url = JSONUtil.getString(jsb, "mv_url", "");
                        ms.mv_tag = JSONUtil.getInt(jsb, "mv_tag", 0);
                        ms.hq_tag = JSONUtil.getInt(jsb, "hq_tag", 0);
                        ms.surpass_tag = JSONUtil.getInt(jsb, "surpass_tag", 0);
                        ms.sq_tag = JSONUtil.getInt(jsb, "sq_tag", 0);
                        ms.crFlag = JSONUtil.getInt(jsb, "crFlag", 0);
                        ms.singer_name = JSONUtil.getString(jsb, "singer_name", "");
                        ms.subscribe_tag = JSONUtil.getInt(jsb, "subscribe_tag", 0);
                        ms.listen_subscribe_tag = JSONUtil.getInt(jsb, "listen_subscribe_tag", 0);
                        // Each song may carry qqInfo.qq_url_list. Every object element becomes one
                        // QQlist appended to the song's m_qqlist, with size kept as a string
                        // rather than a number.
                        JSONObject qqinfo = JSONUtil.getJSONObject(jsb, "qqInfo");
                        JSONArray qqUrlList = JSONUtil.getJSONArray(qqinfo, "qq_url_list");
                        if (qqUrlList != null) {
                            for (int j = 0; j < qqUrlList.length(); j++) {
                                try {
                                    // The inner loop reuses jsb. On a JSONException, continue
                                    // skips the element, so the stale jsb from an earlier step is
                                    // not turned into an entry. The reuse does not disturb the
                                    // outer loop, which has already read the song's fields and
                                    // resets jsb at the start of its next iteration.
                                    jsb = qqUrlList.getJSONObject(j);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    continue;
                                }
                                QQlist list = new QQlist();
                                list.type = JSONUtil.getInt(jsb, "type", 0);
                                list.type_des = JSONUtil.getString(jsb, "type_des", "");
                                list.url = JSONUtil.getString(jsb, "url", "");
                                list.size = JSONUtil.getString(jsb, "size", "");
                                ms.m_qqlist.add(list);
                            }
                        }
                        // The song is added once its URL list is built, whether or not any QQ URLs
                        // were found.
                        this.newSingleSongList.add(ms);
                    }
                }
            }

            // 喜马拉雅专题
            JSONObject tempSoundShow = JSONUtil.getJSONObject(jsobject, "soundShow");
            this.ximalayaTitle = JSONUtil.getString(tempSoundShow, "title", "");
            JSONArray soundShow = JSONUtil.getJSONArray(tempSoundShow, "data");
            if (soundShow != null) {
                int size = soundShow.length();
                for (int i = 0; i < size; i++) {
                    JSONObject jsb = null;
                    try {
                        jsb = soundShow.getJSONObject(i);
                    } catch (JSONException e) {
                        jsb = null;
                    }
                    if (jsb != null) {
                        XimalayaAlbum xm = new XimalayaAlbum();
                        // This section uses its own key names, reading the id from albumId as a
                        // long and the cover from albumCoverUrl, rather than resid and pic_url.
                        xm.albumId = JSONUtil.getLong(jsb, "albumId", 0);
                        xm.albumCoverUrl = JSONUtil.getString(jsb, "albumCoverUrl", "");
                        xm.albumTags=JSONUtil.getString(jsb, "albumTags", "");
                        xm.albumTitle = JSONUtil.getString(jsb, "albumTitle", "");
                        xm.albumSubTitle = JSONUtil.getString(jsb, "albumSubTitle", "");
                        xm.isVip = JSONUtil.getInt(jsb, "isVip", 0);
                        ximalayaAlbumList.add(xm);
                    }
                }
            }

            // 精选专辑
            JSONObject tempSelectedAlbum = JSONUtil.getJSONObject(jsobject, "selectedAlbum");
            this.newCDTitle = JSONUtil.getString(tempSelectedAlbum, "title", "");
            JSONArray selectedAlbums = JSONUtil.getJSONArray(tempSelectedAlbum, "data");
            if (selectedAlbums != null) {
                int size = selectedAlbums.length();
                for (int i = 0; i < size; i++) {
                    JSONObject jsb = null;
                    try {
                        jsb = selectedAlbums.getJSONObject(i);
                    } catch (JSONException e) {
                        jsb = null;
                    }
                    if (jsb != null) {
                        Album item = new Album();
                        // Several keys are renamed on the way in: name becomes resName,
                        // public_time becomes publishTime, desc becomes resDesc, singer_name
                        // becomes singer and fav_count becomes faviorCount.
                        item.resId = JSONUtil.getLong(jsb, "resid", 0);
                        item.resType = 44;
                        item.listenCount = JSONUtil.getInt(jsb, "listen_count", 0);
                        item.resName = JSONUtil.getString(jsb, "name", "");
                        item.pic_url = JSONUtil.getString(jsb, "pic_url", "");
                        item.publishTime = JSONUtil.getString(jsb, "public_time", "");
                        item.resDesc = JSONUtil.getString(jsb, "desc", "");
                        item.singer = JSONUtil.getString(jsb, "singer_name", "");
                        item.faviorCount = JSONUtil.getInt(jsb, "fav_count", 0);
                        item.tagDesc = JSONUtil.getString(jsb, "tagDesc", "");
                        this.newCDList.add(item);
                    }
                }
            }

            // 爱听+
            JSONObject tempItingAdd = JSONUtil.getJSONObject(jsobject, "itingAdd");
            this.itingPlusTitle = JSONUtil.getString(tempItingAdd, "title", "");
            JSONArray itingAddArray = JSONUtil.getJSONArray(tempItingAdd, "data");
            if (itingAddArray != null) {
                int size = itingAddArray.length();
                for (int i = 0; i < size; i++) {
                    JSONObject jsb = null;
                    try {
                        jsb = itingAddArray.getJSONObject(i);
                    } catch (JSONException e) {
                        jsb = null;
                    }
                    if (jsb != null) {
                        FindBean info = new FindBean();
                        info.name = JSONUtil.getString(jsb, "name", "");
                        info.url = JSONUtil.getString(jsb, "url", "");
                        info.type = JSONUtil.getInt(jsb, "type", 0);
                        info.proxy_ip = JSONUtil.getString(jsb, "proxy_ip", "");
                        info.proxy_port = JSONUtil.getString(jsb, "proxy_port", "");
                        info.productId = JSONUtil.getString(jsb, "productId", "");
                        info.productDesc = JSONUtil.getString(jsb, "productDesc", "");
                        info.urlTag = JSONUtil.getString(jsb, "urlTag", "");
                        info.domainUrl = JSONUtil.getString(jsb, "domainUrl", "");
                        info.enquity = JSONUtil.getString(jsb, "enquity", "");
                        info.isOpenGoApp = JSONUtil.getString(jsb, "isOpenGoApp", "");
                        // The lowercase key isweb is read as an int and copied to info.isweb; the
                        // banner and h5 sections instead read isWeb, differently cased, as a
                        // string.
                        int isweb = JSONUtil.getInt(jsb, "isweb", 0);
                        info.isweb = isweb;
                        this.itingPlusList.add(info);
                    }
                }
            }

            // h5活动
            JSONObject tempH5SpecialActive = JSONUtil.getJSONObject(jsobject, "h5specialactive");
            this.h5SpecialActiveTitle = JSONUtil.getString(tempH5SpecialActive, "title", "");
            JSONArray h5SpecialActiveArray = JSONUtil.getJSONArray(tempH5SpecialActive, "data");
            if (h5SpecialActiveArray != null) {
                int size = h5SpecialActiveArray.length();
                for (int i = 0; i < size; i++) {
                    JSONObject jsb = null;
                    try {
                        jsb = h5SpecialActiveArray.getJSONObject(i);
                    } catch (JSONException e) {
                        jsb = null;
                    }
                    if (jsb != null) {
                        H5SpecialActive item = new H5SpecialActive();
                        item.resid = JSONUtil.getLong(jsb, "resid", 0);
                        item.name = JSONUtil.getString(jsb, "name", "");
                        item.large_pic_url = JSONUtil.getString(jsb, "large_pic_url", "");
                        item.pic_url = JSONUtil.getString(jsb, "pic_url", "");
                        item.url = JSONUtil.getString(jsb, "url", "");
                        // validationdate and invalidationdate are stored as raw strings; no date
                        // parsing or filtering happens here, so every object element is listed
                        // whatever its dates.
                        item.validationdate = JSONUtil.getString(jsb, "validationdate", "");
                        item.invalidationdate = JSONUtil.getString(jsb, "invalidationdate", "");
                        item.nameremark = JSONUtil.getString(jsb, "nameremark", "");
                        item.isTop = JSONUtil.getInt(jsb, "isTop", 0);
                        item.isWeb = JSONUtil.getString(jsb, "isWeb", "");
                        item.content_id = JSONUtil.getLong(jsb, "content_id", 0);

                        this.h5SpecialActiveList.add(item);
                    }
                }
            }

			// 推荐mv
			JSONObject recommendMv = JSONUtil.getJSONObject(jsobject,"recommendMv");
			// This section fills hotMvTitle and mvInfoList; each MV element may hold two nested
			// arrays of URL entries.
			hotMvTitle = JSONUtil.getString(recommendMv,"title","");
			JSONArray dataArray = JSONUtil.getJSONArray(recommendMv,"data");
			if(dataArray != null){
				for(int m = 0;m< dataArray.length();m++){
					JSONObject jso = null;
					try {
						jso = dataArray.getJSONObject(m);
					} catch (JSONException e) {
						jso = null;
					}
					if(jso != null){
						MVInfo mvInfo = new MVInfo();
						// The MV's display title comes from the name key, while resid is read as a
						// long.
						mvInfo.resId = JSONUtil.getLong(jso,"resid",0);
						mvInfo.title = JSONUtil.getString(jso,"name","");
						mvInfo.singer_name = JSONUtil.getString(jso,"singer_name","");
						mvInfo.pic_url = JSONUtil.getString(jso,"pic_url","");
						JSONArray mv_url_list = JSONUtil.getJSONArray(jso,"mv_url_list");
						// mv_url_list gets a new list only when the array is present, so without
						// it the field keeps whatever MVInfo gives it by default.
						if(mv_url_list != null){
							mvInfo.mv_url_list = new ArrayList<>();
							for(int n=0;n<mv_url_list.length();n++){
								JSONObject jpo = null;
								try {
									jpo = mv_url_list.getJSONObject(n);
								} catch (JSONException e) {
									e.printStackTrace();
								}
								// MvUrlList is an inner class of MVInfo, hence the mvInfo.new form
								// that ties each entry to its MV. One entry is appended for each
								// array index, taking mv_url and type.
								MVInfo.MvUrlList  murl= mvInfo.new MvUrlList();
								murl.mv_url = JSONUtil.getString(jpo, "mv_url", "");
								murl.type= JSONUtil.getInt(jpo, "type", 0);
								mvInfo.mv_url_list.add(murl);
							}
						}
						JSONArray mv_section_url_list = JSONUtil.getJSONArray(jso,"mv_section_url_list");
							// Unlike mv_url_list, this field is always replaced with a new list,
							// so when the array is missing it is empty rather than left at its
							// default.
							mvInfo.mv_section_url_list = new ArrayList<>();
						if(mv_section_url_list != null){
							for(int o=0;o<mv_section_url_list.length();o++){
								JSONObject jpo = null;
								try {
									jpo = mv_section_url_list.getJSONObject(o);
								} catch (JSONException e) {
									e.printStackTrace();
								}
								// Same per-index construction as the plain URL list, using the
								// MvSectionUrlList inner class of the same MVInfo.
								MVInfo.MvSectionUrlList  murl= mvInfo.new MvSectionUrlList();
								murl.mv_url = JSONUtil.getString(jpo, "mv_url", "");
								murl.type= JSONUtil.getInt(jpo, "type", 0);
								mvInfo.mv_section_url_list.add(murl);
							}
						}
						mvInfoList.add(mvInfo);
					}
				}
			}
			//彩铃专区标题
			JSONObject jsonObjectRingTone = JSONUtil.getJSONObject(jsobject,"ringToneArea");
			// The ring tone area contributes only a title here; its entries were filled earlier
			// from config.
			ringToneAreaTitle = JSONUtil.getString(jsonObjectRingTone,"title","");
			
			//排行榜
			JSONArray orderBy = JSONUtil.getJSONArray(jsobject,"orderBy");
            // orderBy is a top-level array. name and type are mapped to catelogName and
            // catelogType, and each object element is kept in reply order.
            if (orderBy != null) {
                int size = orderBy.length();
                for (int i = 0; i < size; i++) {
                    JSONObject jsb = null;
                    try {
                        jsb = orderBy.getJSONObject(i);
                    } catch (JSONException e) {
                        jsb = null;
                    }
                    if (jsb != null) {
                        CatelogOrderBy info = new CatelogOrderBy();
                        info.catelogName = JSONUtil.getString(jsb, "name", "");
						info.catelogType = JSONUtil.getInt(jsb, "type", 0);
                        catelogOrderByList.add(info);
                    }
                }
            }
        }
    }
}
