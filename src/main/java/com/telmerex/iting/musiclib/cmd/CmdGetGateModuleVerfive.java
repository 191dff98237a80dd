/*
 * Holds the request and response for the command named by cmdId, where the response turns one JSON
 * reply into typed lists for a page of content sections. Response.fromJSON reads the root object
 * one section at a time. Most sections are an object with a title string and a data array, and
 * each array element is mapped field by field into a model object that is appended to a public
 * list on the Response. Elements that cannot be read as objects are dropped, and config and
 * orderBy come from top-level arrays rather than from section objects. A caller builds the
 * command, fills request, passes the reply object to response.fromJSON, and then reads the public
 * fields; toJSON gives nothing back.
 */
package com.telmerex.iting.musiclib.cmd;

import android.text.TextUtils;

import com.telmerex.iting.musiclib.model.Banner;
import com.telmerex.iting.musiclib.model.CatelogOrderBy;
import com.telmerex.iting.musiclib.model.Guessyoulike;
import com.telmerex.iting.musiclib.model.MrlEntry;
import com.telmerex.iting.musiclib.model.MySong;
import com.telmerex.iting.musiclib.model.QQlist;
import com.telmerex.net.JSONAble;
import com.telmerex.net.imusic.RequestHeader;
import com.telmerex.net.imusic.ResponseHeader;
import com.telmerex.net.imusic.element.Album;
import com.telmerex.net.imusic.element.FindBean;
import com.telmerex.net.imusic.element.H5SpecialActive;
import com.telmerex.net.imusic.element.MVInfo;
import com.telmerex.net.imusic.element.TagClassily;
import com.telmerex.net.imusic.element.ZhiRanVideoBean;
import com.telmerex.net.util.JSONUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A plain container with no behaviour of its own: the constructor pairs one new Request with one
 * new Response, and both are public, so callers fill or replace them directly.
 */
public class CmdGetGateModuleVerfive {
	/**
	 * The command identifier shared by every instance; it is static, so it can be read without
	 * constructing the command.
	 */
	public static final String cmdId = "get_gate_module_verfive";
    /**
     * Starts as null and is replaced in the constructor, as is response, so a constructed instance
     * holds null here only if a caller assigns it.
     */
    public Request request = null;

    public Response response = null;

    public CmdGetGateModuleVerfive() {
        request = new Request();
        response = new Response();
    }

    /**
     * Outgoing parameters added on top of the inherited request header; nothing in this file reads
     * ids or parentPath, so their format is set by whatever code sends the request.
     */
    public static class Request extends RequestHeader {
        public String ids;
        public String parentPath;
    }

    /**
     * The parsed result of the command. Every list field starts empty and is filled only inside
     * fromJSON in this code, so a reader sees an empty list, not null, for any section the reply
     * lacks.
     */
    public static class Response extends ResponseHeader implements JSONAble {
        /**
         * A static hook handed to PatchProxy at the start of fromJSON; it is shared by all
         * Response instances and is not assigned in this file.
         */
        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * Keeps the whole reply object passed to fromJSON, so callers can reach keys this parser
         * does not map; it stays null when fromJSON gets null.
         */
        public JSONObject jsobject = null;
		/**
		 * Replaced in fromJSON by the reply's top-level parentPath value, which is read before any
		 * section.
		 */
		public String parentPath = "";

        /**
         * One entry per readable banner element that has a non-empty pic_url.
         */
        public List<Banner> banner = new ArrayList<>();

        /**
         * Null rather than an empty string until fromJSON runs on a non-null object, unlike
         * radioTitle and most other titles here, which start as empty strings.
         */
        public String combinationPlaylistTitle = null;
        /**
         * A single item, not a list: fromJSON keeps only the last readable element of
         * recommendPlaylist.data, and this stays null when no element can be read.
         */
        public Guessyoulike recommendPlaylist = null;
        public List<Guessyoulike> combinationPlaylist = new ArrayList<>();

        /**
         * Has no initializer, so it is null until fromJSON reads the newsong section's title.
         */
        public String newsongTitle;
        public List<MySong> newsong = new ArrayList<>();

        public String customizePlaylistTitle = null;
        /**
         * Built exactly like combinationPlaylist, but from the customizePlaylist section.
         */
        public List<Guessyoulike> customizePlaylist = new ArrayList<>();
        public String radioTitle = "";
        /**
         * Radio tags keep listen_count as a string, not an int.
         */
        public List<TagClassily> radio = new ArrayList<>();

        public String selectedAlbumTitle = "";
        public List<Album> selectedAlbum = new ArrayList<>();

        public String ringToneAreaTitle = "";
        /**
         * diySwitch and diyTitle have no initializer, so they are null until fromJSON runs;
         * fromJSON passes "0" and "DIY" as their fallback values.
         */
        public String diySwitch;
        public String diyTitle;
        
        public String h5specialactiveTitle = "";
        public List<H5SpecialActive> h5specialactive = new ArrayList<>();
        
        public String zhiRanTitle = "";
        public List<ZhiRanVideoBean> zhiRanVideoBeanList = new ArrayList<>();
        
        public String itingAddTitle = "";
        /**
         * One FindBean per readable element of the itingAdd section, in reply order.
         */
        public List<FindBean> itingAdd = new ArrayList<>();

        //MV专区标题
        public String recommendMvTitle = "";
        //MV专区
		public List<MVInfo> recommendMv = new ArrayList<>();
		/**
		 * Filled from the reply's top-level config array, one entry per readable element with its
		 * name and type.
		 */
		public List<MrlEntry> config = new ArrayList<>();
		/**
		 * Filled from the top-level orderBy array in reply order; this class neither sorts it nor
		 * applies it to the other lists.
		 */
		public List<CatelogOrderBy> orderBy = new ArrayList<>();

        @Override
        public JSONObject toJSON(JSONObject json) {
            // Serialization is not implemented: the argument is ignored and null is returned, so
            // the response cannot be written back to JSON through this method.
            return null;
        }

        /**
         * Parses one reply into this object's fields. Each section writes only to its own fields,
         * so the order of sections does not change the result. Lists are appended to and never
         * cleared, so calling this twice on the same Response leaves the items of both replies in
         * every list.
         */
        @Override
        public void fromJSON(JSONObject jobj) {
			// PatchProxy receives the argument, this instance and the static redirect; when its
			// result reports isSupported, the call counts as handled there and parsing is skipped
			// entirely, leaving every field unchanged.
			if (PatchProxy.proxy(new Object[]{jobj}, this, changeQuickRedirect, false, 20575, new Class[]{JSONObject.class}, Void.TYPE).isSupported) {
				return;
			}
            // A null reply leaves all fields at their initial values: empty lists, null or empty
            // titles, and a null jsobject.
            if (jobj != null) {
				parentPath = JSONUtil.getString(jobj, "parentPath", "");
                jsobject = jobj;
                // The same object also carries the common response header, which the superclass
                // parses; the sections below read other keys of it.
                super.headerFromJSON(jobj);
                //banner
                JSONObject bannerObj = JSONUtil.getJSONObject(jobj, "banner");

                // This pattern repeats for almost every section below: fetch the section object,
                // then its data array, and loop only when the array is non-null.
                JSONArray bannerData = JSONUtil.getJSONArray(bannerObj, "data");
                if (bannerData != null) {
                    for (int i = 0, count = bannerData.length(); i < count; i++) {
                        JSONObject obj = null;
                        try {
                            // getJSONObject throws when the element at i is not an object, such as
                            // a number or a string; the empty catch leaves obj null, so the check
                            // below drops that element without logging it.
                            obj = bannerData.getJSONObject(i);
                        } catch (JSONException e) {
                        }
                        if (obj != null) {
                            Banner item = new Banner();
                            // resid and content_id are read as longs here, while the playlist
                            // sections below read resid as an int.
                            item.resId = JSONUtil.getLong(obj, "resid", 0);
                            item.pic_url = JSONUtil.getString(obj, "pic_url", "");
                            item.large_pic_url = JSONUtil.getString(obj, "large_pic_url", "");
                            item.type = JSONUtil.getString(obj, "type","");
                            item.url = JSONUtil.getString(obj, "url", "");
                            item.name = JSONUtil.getString(obj, "name", "");
                            item.content_id = JSONUtil.getLong(obj, "content_id", 0);
                            item.shareNote = JSONUtil.getString(obj, "shareNote", "");
                            item.isWeb = JSONUtil.getString(obj, "isWeb", "");
                            item.children_type = JSONUtil.getString(obj, "children_type", "");
                            // isUseDefaultUA is an int flag with 0 as its fallback, while isWeb is
                            // kept as a string.
                            item.isUseDefaultUA = JSONUtil.getInt(obj, "isUseDefaultUA", 0);
                            // Banners without a picture URL are dropped: TextUtils.isEmpty is true
                            // for both null and "", so three elements where the second has pic_url
                            // "" give a banner list of two.
                            if (!TextUtils.isEmpty(item.pic_url))
                                banner.add(item);
                        }
                    }
                }

                //推荐歌单
                JSONObject recommendPlaylistObj = JSONUtil.getJSONObject(jobj, "recommendPlaylist");
                // today and month are read once from the section object, not from each element,
                // and are copied onto the item below.
                String recommendPlaylistToday = JSONUtil.getString(recommendPlaylistObj, "today", "");
                String recommendPlaylistMonth = JSONUtil.getString(recommendPlaylistObj, "month", "");
                JSONArray recommendPlaylistData = JSONUtil.getJSONArray(recommendPlaylistObj, "data");
                if (recommendPlaylistData != null) {
                    // Every readable element overwrites recommendPlaylist, so with three readable
                    // objects in data only the third survives; an empty or missing array leaves it
                    // null.
                    for (int i = 0, count = recommendPlaylistData.length(); i < count; i++) {
                        JSONObject obj = null;
                        try {
                            obj = recommendPlaylistData.getJSONObject(i);
                        } catch (JSONException e) {
                        }
                        if (obj != null) {
                            Guessyoulike item = new Guessyoulike();
                            item.resId = JSONUtil.getInt(obj, "resid", 0);
                            // resType is fixed at 34 for every playlist item, here and in the
                            // combination and customize sections, whatever the reply contains.
                            item.resType = 34;
                            item.listen_count = JSONUtil.getInt(obj, "listen_count", 0);
                            item.name = JSONUtil.getString(obj, "name", "");
                            item.pic_url = JSONUtil.getString(obj, "pic_url", "");
                            item.desc = JSONUtil.getString(obj, "desc", "");
                            item.tagDesc = JSONUtil.getString(obj, "tagDesc", "");

                            item.today = recommendPlaylistToday;
                            item.month = recommendPlaylistMonth;
                            // Only this single recommended item gets isTodayRecommend; the
                            // combination and customize items built below never set it.
                            item.isTodayRecommend = true;

                            recommendPlaylist = item;
                        }
                    }
                }

                //精选歌单 组合歌单
                JSONObject combinationPlaylistObj = JSONUtil.getJSONObject(jobj, "combinationPlaylist");
                // Each title is read even when the section's data array is missing, so a section
                // can end up with a title and an empty list.
                combinationPlaylistTitle = JSONUtil.getString(combinationPlaylistObj, "title", "");
                JSONArray combinationPlaylistData = JSONUtil.getJSONArray(combinationPlaylistObj, "data");
                if (combinationPlaylistData != null) {
                    for (int i = 0, count = combinationPlaylistData.length(); i < count; i++) {
                        JSONObject obj = null;
                        try {
                            obj = combinationPlaylistData.getJSONObject(i);
                        } catch (JSONException e) {
                        }
                        if (obj != null) {
                            Guessyoulike item = new Guessyoulike();
                            item.resId = JSONUtil.getInt(obj, "resid", 0);
                            item.resType = 34;
                            item.listen_count = JSONUtil.getInt(obj, "listen_count", 0);
                            item.name = JSONUtil.getString(obj, "name", "");
                            item.pic_url = JSONUtil.getString(obj, "pic_url", "");
                            item.desc = JSONUtil.getString(obj, "desc", "");
                            item.tagDesc = JSONUtil.getString(obj, "tagDesc", "");

                            combinationPlaylist.add(item);
                        }
                    }
                }

                //新歌推荐
                JSONObject newsongObj = JSONUtil.getJSONObject(jobj, "newsong");
                newsongTitle = JSONUtil.getString(newsongObj, "title", "");
                JSONArray newsongData = JSONUtil.getJSONArray(newsongObj, "data");
                if (newsongData != null) {
                    for (int i = 0, count = newsongData.length(); i < count; i++) {
                        JSONObject obj = null;
                        try {
                            obj = newsongData.getJSONObject(i);
                        } catch (JSONException e) {
                        }
                        if (obj != null) {
                            MySong item = new MySong();
                            // Every new song gets resType 5; resId and song_id are both filled
                            // from the same song_id key, so they always hold the same value.
                            item.resType = 5;
                            item.content_id = JSONUtil.getLong(obj, "content_id", 0);
                            item.resId = JSONUtil.getInt(obj, "song_id", 0);

                            item.song_id = JSONUtil.getInt(obj, "song_id", 0);
                            item.song_name = JSONUtil.getString(obj, "song_name", "");
                            item.singer_pic_url = JSONUtil.getString(obj, "singer_pic_url", "");
                            item.favorite_count = JSONUtil.getInt(obj, "favorite_count", 0);
                            item.singer_id = JSONUtil.getInt(obj, "singer_id", 0);
                            item.mv_url = JSONUtil.getString(obj, "mv_url", "");
                            item.mv_tag = JSONUtil.getInt(obj, "mv_tag", 0);
                            item.hq_tag = JSONUtil.getInt(obj, "hq_tag", 0);
                            item.surpass_tag = JSONUtil.getInt(obj, "surpass_tag", 0);
                            item.sq_tag = JSONUtil.getInt(obj, "sq_tag", 0);
                            item.crFlag = JSONUtil.getInt(obj, "crFlag", 0);
                            item.overdueFlag = JSONUtil.getInt(obj, "overdueFlag", 0);
                            item.singer_name = JSONUtil.getString(obj, "singer_name", "");
							item.subscribe_tag = JSONUtil.getInt(obj, "subscribe_tag", 0);
							item.listen_subscribe_tag = JSONUtil.getInt(obj, "listen_subscribe_tag", 0);
                            //特权歌曲列表
                            JSONArray qqUrlObj  = JSONUtil.getJSONArray(JSONUtil.getJSONObject(obj, "qqInfo"), "qq_url_list");
                            // qq_url_list sits inside a nested qqInfo object; a song without it
                            // keeps m_qqlist as MySong created it and is still added.
                            if (qqUrlObj != null) {
                                for (int j = 0; j <  qqUrlObj .length(); j++) {
                                    // an entry that fails to parse is skipped
                                    try {
                                        // obj is reused for each qq entry. The song item has
                                        // already read every field it needs from obj, so reusing
                                        // it does not change item, and after this loop obj refers
                                        // only to the last qq entry.
                                        obj = qqUrlObj.getJSONObject(j);
                                    } catch (JSONException e) {
                                        // Unlike the outer loops, a failed entry here is logged
                                        // before continue skips it.
                                        e.printStackTrace();
                                        continue;
                                    }
                                    QQlist qqList = new QQlist();
                                    qqList.type=JSONUtil.getInt(obj, "type", 0);
                                    qqList.type_des=JSONUtil.getString(obj, "type_des", "");
                                    qqList.url=JSONUtil.getString(obj, "url", "");
                                    qqList.size=JSONUtil.getString(obj, "size", "");
                                    item.m_qqlist.add(qqList);
                                }
                            }
                            // The song is added whether or not its qq list had any entries.
                            newsong.add(item);
                        }
                    }
                }

                //分类电台
                JSONObject radioObj = JSONUtil.getJSONObject(jobj, "radio");
                radioTitle = JSONUtil.getString(radioObj, "title", "");
                JSONArray radioData = JSONUtil.getJSONArray(radioObj, "data");
                if (radioData != null) {
                    for (int i = 0, count = radioData.length(); i < count; i++) {
                        JSONObject obj = null;
                        try {
                            obj = radioData.getJSONObject(i);
                        } catch (JSONException e) {
                        }
                        if (obj != null) {
                            TagClassily item = new TagClassily();
                            item.tag_id = JSONUtil.getString(obj, "tag_id", "");
                            item.tag_name = JSONUtil.getString(obj, "tag_name", "");
                            item.pic_url = JSONUtil.getString(obj, "pic_url", "");
                            // listen_count is kept as a string here, with "0" as its fallback,
                            // while the playlist sections read it as an int.
                            item.listen_count = JSONUtil.getString(obj, "listen_count", "0");

                            radio.add(item);
                        }
                    }
                }

                //定制歌单
                JSONObject customizePlaylistObj = JSONUtil.getJSONObject(jobj, "customizePlaylist");
                // Mapped the same way as the combination section, with resType 34, but the items
                // go to customizePlaylist.
                customizePlaylistTitle = JSONUtil.getString(customizePlaylistObj, "title", "");
                JSONArray customizePlaylistData = JSONUtil.getJSONArray(customizePlaylistObj, "data");
                if (customizePlaylistData != null) {
                    for (int i = 0, count = customizePlaylistData.length(); i < count; i++) {
                        JSONObject obj = null;
                        try {
                            obj = customizePlaylistData.getJSONObject(i);
                        } catch (JSONException e) {
                        }
                        if (obj != null) {
                            Guessyoulike item = new Guessyoulike();
                            item.resId = JSONUtil.getInt(obj, "resid", 0);
                            item.resType = 34;
                            item.listen_count = JSONUtil.getInt(obj, "listen_count", 0);
                            item.name = JSONUtil.getString(obj, "name", "");
                            item.pic_url = JSONUtil.getString(obj, "pic_url", "");
                            item.desc = JSONUtil.getString(obj, "desc", "");
                            item.tagDesc = JSONUtil.getString(obj, "tagDesc", "");

                            customizePlaylist.add(item);
                        }
                    }
                }

                //精选专辑
                JSONObject selectedAlbumObj = JSONUtil.getJSONObject(jobj, "selectedAlbum");
                selectedAlbumTitle = JSONUtil.getString(selectedAlbumObj, "title", "");
                JSONArray selectedAlbumData = JSONUtil.getJSONArray(selectedAlbumObj, "data");
                if (selectedAlbumData != null) {
                    for (int i = 0, count = selectedAlbumData.length(); i < count; i++) {
                        JSONObject obj = null;
                        try {
                            obj = selectedAlbumData.getJSONObject(i);
                        } catch (JSONException e) {
                        }
                        if (obj != null) {
                            Album item = new Album();
                            // Albums use a long resId and a fixed resType of 44.
                            item.resId = JSONUtil.getLong(obj, "resid", 0);
                            item.resType = 44;
                            item.listenCount = JSONUtil.getInt(obj, "listen_count", 0);
                            item.resName = JSONUtil.getString(obj, "name", "");
                            item.pic_url = JSONUtil.getString(obj, "pic_url", "");
                            // Reply keys and field names differ here: public_time fills
                            // publishTime, desc fills resDesc, singer_name fills singer and
                            // fav_count fills faviorCount.
                            item.publishTime = JSONUtil.getString(obj, "public_time", "");
                            item.resDesc = JSONUtil.getString(obj, "desc", "");
                            item.singer = JSONUtil.getString(obj, "singer_name", "");
                            item.faviorCount = JSONUtil.getInt(obj, "fav_count", 0);
                            item.tagDesc = JSONUtil.getString(obj, "tagDesc", "");
                            selectedAlbum.add(item);
                        }
                    }
                }

                //彩铃专区
                JSONObject ringToneAreaObj = JSONUtil.getJSONObject(jobj, "ringToneArea");
                // The ring tone section holds only scalar values and no data array, so no list is
                // filled; "0" and "DIY" are the fallback values passed for diySwitch and diyTitle.
                ringToneAreaTitle = JSONUtil.getString(ringToneAreaObj, "title", "");
                diySwitch = JSONUtil.getString(ringToneAreaObj, "diySwitch", "0");
                diyTitle = JSONUtil.getString(ringToneAreaObj, "diyTitle", "DIY");
                
                
                //h5specialactive
                JSONObject h5specialactiveObj = JSONUtil.getJSONObject(jobj, "h5specialactive");
                h5specialactiveTitle = JSONUtil.getString(h5specialactiveObj, "title", "");
                JSONArray h5specialactiveData = JSONUtil.getJSONArray(h5specialactiveObj, "data");
                if (h5specialactiveData != null) {
                    for (int i = 0, count = h5specialactiveData.length(); i < count; i++) {
                        JSONObject obj = null;
                        try {
                            obj = h5specialactiveData.getJSONObject(i);
                        } catch (JSONException e) {
                        }
                        if (obj != null) {
                        	H5SpecialActive h5Item = new H5SpecialActive();
                        	// resid and content_id are longs, and isTop is an int flag;
                        	// validationdate and invalidationdate are kept as strings and are not
                        	// parsed.
                        	h5Item.resid = JSONUtil.getLong(obj,"resid" ,0);
                        	h5Item.name = JSONUtil.getString(obj,"name" ,"");
                        	h5Item.large_pic_url = JSONUtil.getString(obj,"large_pic_url" ,"");
                        	h5Item.pic_url = JSONUtil.getString(obj,"pic_url" ,"");
                        	h5Item.url = JSONUtil.getString(obj,"url" ,"");
                        	h5Item.validationdate = JSONUtil.getString(obj,"validationdate" ,"");
                        	h5Item.invalidationdate = JSONUtil.getString(obj,"invalidationdate" ,"");
                        	h5Item.nameremark = JSONUtil.getString(obj,"nameremark" ,"");
                        	h5Item.isTop = JSONUtil.getInt(obj,"isTop",0);
                        	h5Item.isWeb = JSONUtil.getString(obj,"isWeb" ,"");
                        	h5Item.content_id = JSONUtil.getLong(obj,"content_id", 0);
                        	h5specialactive.add(h5Item);
                        }
                    }
                }
                
                //知然
                JSONObject zhiRanVideoObj = JSONUtil.getJSONObject(jobj, "zhiRanVideo");
                zhiRanTitle = JSONUtil.getString(zhiRanVideoObj, "title", "");
                JSONArray zhiRanVideoObjData = JSONUtil.getJSONArray(zhiRanVideoObj, "data");
                if (zhiRanVideoObjData != null) {
                    for (int i = 0, count = zhiRanVideoObjData.length(); i < count; i++) {
                        JSONObject obj = null;
                        try {
                            obj = zhiRanVideoObjData.getJSONObject(i);
                        } catch (JSONException e) {
                            // This section logs a failed element; the element is still dropped,
                            // because obj stays null.
                            e.printStackTrace();
                        }
                        if (obj != null) {
                        	ZhiRanVideoBean zhiRanBean = new ZhiRanVideoBean();
                        	// Keys in this section are camelCase, such as resId, bigImage and
                        	// resName, unlike the resid key used by other sections.
                        	zhiRanBean.resId =  JSONUtil.getLong(obj, "resId", 0);
                        	zhiRanBean.bigImage =  JSONUtil.getString(obj, "bigImage", "");
                        	zhiRanBean.smallImage =  JSONUtil.getString(obj, "smallImage", "");
                        	zhiRanBean.itemCount =  JSONUtil.getInt(obj, "itemCount", 0);
                        	zhiRanBean.learnCount =  JSONUtil.getInt(obj, "learnCount", 0);
                        	zhiRanBean.url =  JSONUtil.getString(obj, "url", "");
                        	zhiRanBean.details =  JSONUtil.getString(obj, "details", "");
                        	zhiRanBean.resName =  JSONUtil.getString(obj, "resName", "");
                        	zhiRanVideoBeanList.add(zhiRanBean);
                        }
                    }
                }

                //itingAdd
                JSONObject itingAddObj = JSONUtil.getJSONObject(jobj, "itingAdd");
                itingAddTitle = JSONUtil.getString(itingAddObj, "title", "");
                JSONArray itingAddData = JSONUtil.getJSONArray(itingAddObj, "data");
                if (itingAddData != null) {
                    for (int i = 0, count = itingAddData.length(); i < count; i++) {
                        JSONObject obj = null;
                        try {
                            obj = itingAddData.getJSONObject(i);
                        } catch (JSONException e) {
                        }
                        if (obj != null) {
                        	FindBean findBean = new FindBean();
                        	findBean.name = JSONUtil.getString(obj,"name", "");
                        	findBean.url = JSONUtil.getString(obj,"url", "");
                        	findBean.type = JSONUtil.getInt(obj,"type", 0);
                        	// proxy_ip and proxy_port are both kept as strings, while type and
                        	// isweb are ints.
                        	findBean.proxy_ip = JSONUtil.getString(obj,"proxy_ip", "");
                        	findBean.proxy_port = JSONUtil.getString(obj,"proxy_port", "");
                        	findBean.productId = JSONUtil.getString(obj,"productId", "");
                        	findBean.productDesc = JSONUtil.getString(obj,"productDesc", "");
                        	findBean.urlTag = JSONUtil.getString(obj,"urlTag", "");
                        	findBean.domainUrl = JSONUtil.getString(obj,"domainUrl", "");
                        	findBean.enquity = JSONUtil.getString(obj,"enquity", "");
                        	findBean.isOpenGoApp = JSONUtil.getString(obj,"isOpenGoApp", "");
                        	findBean.isweb = JSONUtil.getInt(obj,"isweb", 0);
                        	itingAdd.add(findBean);
                        }
                    }
                }

                /**
                 * MV专区
                 */
                JSONObject recommendMVObj = JSONUtil.getJSONObject(jobj, "recommendMv");
                recommendMvTitle = JSONUtil.getString(recommendMVObj, "title", "");
                JSONArray recommendMvJSONArray = JSONUtil.getJSONArray(recommendMVObj, "data");
                if (recommendMvJSONArray != null) {
                    for (int i = 0, count = recommendMvJSONArray.length(); i < count; i++) {
                        JSONObject obj = null;
                        try {
                            obj = recommendMvJSONArray.getJSONObject(i);
                        } catch (JSONException e) {
                        }
                        if (obj != null) {
                            MVInfo mvInfo = new MVInfo();
                            mvInfo.resId = JSONUtil.getLong(obj, "resid", 0);
                            // The reply's name key fills title and its listen_count key fills
                            // play_count.
                            mvInfo.title = JSONUtil.getString(obj, "name", "");
                            mvInfo.singer_name = JSONUtil.getString(obj, "singer_name", "");
                            mvInfo.pic_url = JSONUtil.getString(obj, "pic_url", "");
                            mvInfo.play_count = JSONUtil.getInt(obj, "listen_count", 0);
                            JSONArray mvUrlJSONArray = JSONUtil.getJSONArray(obj, "mv_url_list");
                            // mv_url_list is created only when the array exists; when the key is
                            // missing, the field keeps whatever MVInfo gives it initially.
                            if (mvUrlJSONArray != null) {
                                mvInfo.mv_url_list = new ArrayList<>();
                                for (int j = 0; j < mvUrlJSONArray.length(); j++) {
                                    JSONObject mvUrlObj = null;
                                    try {
                                        // Unlike the outer loops, a failed element is not skipped
                                        // here: mvUrlObj stays null and is still passed to
                                        // JSONUtil to build an entry, which is then added.
                                        mvUrlObj = mvUrlJSONArray.getJSONObject(j);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // MvUrlList is an inner class, so each entry is created
                                    // through the owning mvInfo instance.
                                    MVInfo.MvUrlList mvUrlList = mvInfo.new MvUrlList();
                                    mvUrlList.mv_url = JSONUtil.getString(mvUrlObj, "mv_url", "");
                                    mvUrlList.type = JSONUtil.getInt(mvUrlObj, "type", 0);
                                    mvInfo.mv_url_list.add(mvUrlList);
                                }
                            }
                            // mv列表
                            JSONArray mvSectionUrlListJSONArray = JSONUtil.getJSONArray(obj, "mv_section_url_list");
                            // Unlike mv_url_list, this field is always given a new list, so it is
                            // empty rather than left unset when the key is missing.
                            mvInfo.mv_section_url_list = new ArrayList<>();
                            if (mvSectionUrlListJSONArray != null) {
                                for (int j = 0; j < mvSectionUrlListJSONArray.length(); j++) {
                                    JSONObject mvSectionObj = null;
                                    try {
                                        mvSectionObj = mvSectionUrlListJSONArray.getJSONObject(j);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // A failed section element is handled the same way:
                                    // mvSectionObj stays null and an entry is still built from it
                                    // and added.
                                    MVInfo.MvSectionUrlList mvSectionUrlList = mvInfo.new MvSectionUrlList();
                                    mvSectionUrlList.mv_url = JSONUtil.getString(mvSectionObj, "mv_url", "");
                                    mvSectionUrlList.type = JSONUtil.getInt(mvSectionObj, "type", 0);
                                    mvInfo.mv_section_url_list.add(mvSectionUrlList);
                                }
                            }
                            // The MV item is added even when both of its URL lists are empty.
                            recommendMv.add(mvInfo);
                        }
                    }
                }

				//config
				JSONArray configJsonArray = JSONUtil.getJSONArray(jobj,"config");
				if (configJsonArray != null){
					// Each readable element gives one MrlEntry with its name and type; unreadable
					// elements are dropped silently.
					for (int i = 0, count = configJsonArray.length(); i < count; i++){
						JSONObject configJsonObject = null;
						try {
							configJsonObject = configJsonArray.getJSONObject(i);
						}catch (JSONException e){
						}
						if (configJsonObject != null){
							MrlEntry entry = new MrlEntry();
							entry.name = JSONUtil.getString(configJsonObject,"name","");
							entry.type = JSONUtil.getInt(configJsonObject,"type",0);
							config.add(entry);
						}
					}
				}

				//各个配置区域的排序
				JSONArray orderByJsonArray = JSONUtil.getJSONArray(jobj,"orderBy");
				if (orderByJsonArray != null){
					for (int i = 0, count = orderByJsonArray.length(); i < count; i++){
						JSONObject orderByJsonObject = null;
						try {
							orderByJsonObject = orderByJsonArray.getJSONObject(i);
						}catch (JSONException e){
						}
						if (orderByJsonObject != null){
							CatelogOrderBy by = new CatelogOrderBy();
							by.catelogName = JSONUtil.getString(orderByJsonObject,"name","");
							by.catelogType = JSONUtil.getInt(orderByJsonObject,"type",0);
							// Entries keep reply order, with name filling catelogName and type
							// filling catelogType; duplicates are not checked here.
							orderBy.add(by);
						}
					}
				}


            }

        }
    }
}
