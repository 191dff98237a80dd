/*
 * Parses the get_gate_module_ksong reply into three sections: a banner list, an accompaniment
 * model and a recommended K-song model. fromJSON first reads parentPath and the shared header. It
 * then handles each section in turn, reading a "data" array and, for the two models, a "title"
 * from that section's object. Banners go into a list created with the Response, while both models
 * are rebuilt on every call. The raw root is kept in jsobject.
 */
package com.telmerex.iting.musiclib.cmd;

import android.util.Log;

import com.telmerex.iting.musiclib.model.Banner;
import com.telmerex.net.JSONAble;
import com.telmerex.net.imusic.RequestHeader;
import com.telmerex.net.imusic.ResponseHeader;
import com.telmerex.net.imusic.element.Accompaniment;
import com.telmerex.net.imusic.element.AccompanimentModel;
import com.telmerex.net.imusic.element.KSong;
import com.telmerex.net.imusic.element.KsongModel;
import com.telmerex.net.util.JSONUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CmdGetGateModuleKsong {
    public static final String cmdId = "get_gate_module_ksong";
    public Request request = new Request();
    public Response response = new Response();
    /**
     * 请求
     */
    public static class Request extends RequestHeader {
        /**
         * The ids are carried as one String on top of the shared request header.
         */
        public String ids;
    }

    public static class Response extends ResponseHeader implements JSONAble {
        public KsongModel recommendKSongProduct;
        public AccompanimentModel accompaniment;


        /**
         * Created once with the Response and only appended to, so parsing twice keeps the first
         * call's banners and adds the second's.
         */
        public List<Banner> bannerList = new ArrayList<Banner>();
        public JSONObject jsobject = null;
        public String parentPath;
        public String res_code;
        public String res_message;
        @Override
        public JSONObject toJSON(JSONObject root) {
            return null;
        }

        @Override
        public void fromJSON(JSONObject root) {
            // A null root returns at once, leaving both models null on a fresh Response.
            if (root == null) {
                return;
            }
            // parentPath is read with an empty-string fallback before the header is parsed;
            // nothing below depends on it.
            parentPath = JSONUtil.getString(root, "parentPath", "");//服务器图片前缀路径

            jsobject = root;
            super.headerFromJSON(root);
            JSONObject bannerObj = JSONUtil.getJSONObject(root, "banner");
            JSONArray bannerData = JSONUtil.getJSONArray(bannerObj, "data");
            if (bannerData != null) {
                int size = bannerData.length();
                for (int i = 0; i < size; i++) {
                    // Unreadable banner elements are dropped silently, with no log, because tmp
                    // stays null.
                    JSONObject tmp = null;
                    try {
                        tmp = bannerData.getJSONObject(i);
                    } catch (JSONException e) {
                    }
                    if (tmp != null) {
                        Banner banner = new Banner();
                        // resId and content_id are read as long with 0L fallbacks, while
                        // isUseDefaultUA is the only int field here and falls back to 0.
                        banner.resId = JSONUtil.getLong(tmp, "resid", 0L);
                        banner.pic_url = JSONUtil.getString(tmp, "pic_url", "");
                        banner.large_pic_url = JSONUtil.getString(tmp, "large_pic_url", "");
                        banner.type = JSONUtil.getString(tmp, "type", "");//类型
                        banner.url = JSONUtil.getString(tmp, "url", "");
                        banner.name = JSONUtil.getString(tmp, "name", "");
                        banner.content_id = JSONUtil.getLong(tmp, "content_id", 0L);
                        banner.shareNote = JSONUtil.getString(tmp, "shareNote", "");//分享理由
                        banner.isWeb = JSONUtil.getString(tmp, "isWeb", "");//是否外链
                        banner.isUseDefaultUA = JSONUtil.getInt(tmp, "isUseDefaultUA", 0);
                        bannerList.add(banner);
                        // Writes a fixed debug line once for each banner added.
                        Log.d("getData","jsonArray=`4");
                    }
                }
            }

            // A new AccompanimentModel is made on every call, so any earlier accompaniment data is
            // dropped.
            accompaniment = new AccompanimentModel();
            JSONObject daybungObj = JSONUtil.getJSONObject(root, "accompaniment");
            JSONArray day = JSONUtil.getJSONArray(daybungObj, "data");
            // The title is read even when the section has no "data" array.
            accompaniment.title = JSONUtil.getString(daybungObj, "title", "");//每日伴奏的title
            if (day != null) {
                // The data list is assigned only when the array exists; otherwise it keeps
                // whatever a new AccompanimentModel holds.
                accompaniment.data = new ArrayList<Accompaniment>();
                int size = day.length();
                for (int i = 0; i < size; i++) {
                    JSONObject bung = null;
                    try {
                        bung = day.getJSONObject(i);
                    } catch (JSONException e) {
                    }
                    if (bung != null) {
                        Accompaniment accompa = new Accompaniment();

                        // Both ids and listen_count are read as long with 0L fallbacks, while the
                        // file size is kept as a string.
                        accompa.song_id = JSONUtil.getLong(bung, "song_id", 0L);
                        accompa.quku_songid = JSONUtil.getLong(bung, "quku_songid", 0L);
                        accompa.pic_url = JSONUtil.getString(bung, "pic_url", "");
                        accompa.song_sign_code_url = JSONUtil.getString(bung, "song_sign_code_url", "");
                        accompa.song_name = JSONUtil.getString(bung, "song_name", "");
                        accompa.singer_name = JSONUtil.getString(bung, "singer_name", "");
                        accompa.url = JSONUtil.getString(bung, "url", "");
                        accompa.lyric = JSONUtil.getString(bung, "lyric", "");
                        accompa.listen_count = JSONUtil.getLong(bung, "listen_count", 0L);
                        accompa.size = JSONUtil.getString(bung,"size","");//歌曲文件大小

                        accompaniment.data.add(accompa);
                    }
                }
            }

            // The recommended section follows the same steps as the accompaniment one: a new model
            // on each call, the title always read, and the data list made only when the array
            // exists.
            recommendKSongProduct = new KsongModel();
            JSONObject recommObj = JSONUtil.getJSONObject(root, "recommendKSongProduct");
            JSONArray recommendData = JSONUtil.getJSONArray(recommObj, "data");
            recommendKSongProduct.title = JSONUtil.getString(recommObj, "title", "");//推荐k歌的title
            if (recommendData != null) {
                recommendKSongProduct.data = new ArrayList<KSong>();
                int size = recommendData.length();
                for (int i = 0; i < size; i++) {
                    JSONObject tmp = null;
                    try {
                        tmp = recommendData.getJSONObject(i);
                    } catch (JSONException e) {
                    }
                    if (tmp != null) {
                        KSong item = new KSong();
                        // Unlike the banner section, this one reads the id from the camel-case
                        // "resId" key.
                        item.ksongId = JSONUtil.getLong(tmp, "ksongId", 0L);
                        item.resId = JSONUtil.getLong(tmp, "resId", 0L);
                        item.memberId = JSONUtil.getString(tmp, "memberId", "");
                        item.kSongName = JSONUtil.getString(tmp, "kSongName", "");
                        item.createdDate = JSONUtil.getString(tmp, "createdDate", "");
                        item.state = JSONUtil.getLong(tmp, "state", 0L);
                        item.pic = JSONUtil.getString(tmp, "pic", "");
                        item.descpt = JSONUtil.getString(tmp, "descpt", "");
                        item.score = JSONUtil.getInt(tmp, "score", 0);
                        item.scoreNum = JSONUtil.getLong(tmp, "scoreNum", 0L);
                        item.ksongUrl = JSONUtil.getString(tmp, "ksongUrl", "");
                        item.listenCount = JSONUtil.getLong(tmp, "listenCount", 0L);
                        item.playTime = JSONUtil.getLong(tmp, "playTime", 0L);
                        item.headImg = JSONUtil.getString(tmp, "headImg", "");
                        item.nickName = JSONUtil.getString(tmp, "nickName", "");
                        item.shareUrl = JSONUtil.getString(tmp, "shareUrl", "");
                        item.lyric = JSONUtil.getString(tmp, "lyric", "");
                        item.fileSize = JSONUtil.getLong(tmp, "fileSize", 0L);
                        item.hotValue = JSONUtil.getLong(tmp, "hotValue", 0L);
                        // These two fields fall back to 1 and 2 rather than 0, so an item missing
                        // these keys gets those values.
                        item.showScore = JSONUtil.getInt(tmp, "showScore", 1);
                        item.sex = JSONUtil.getInt(tmp, "sex", 2);
                        recommendKSongProduct.data.add(item);
                    }
                }
            }
        }
    }
}
