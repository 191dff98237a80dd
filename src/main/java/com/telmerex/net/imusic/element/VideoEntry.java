/*
 * Represents one video with its owner and carries it in three forms: an org.json object, an
 * Android Parcel and a list built from a JSON array. The list builders create each entry with the
 * no-arg constructor and fill it through fromJSON. The Parcel path writes fields in a fixed order
 * that the Parcel constructor, reached through CREATOR, reads back in the same order. JSON
 * conversion layers the video keys over the ResBase part and nests the PublicVideoUser as a "user"
 * object. The JSON, Parcel-writing, list-building and toString methods first offer the call to a
 * patch set in changeQuickRedirect.
 */
package com.telmerex.net.imusic.element;

import android.os.Parcel;
import android.os.Parcelable;

import com.telmerex.net.util.JSONUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoEntry extends ResBase implements Parcelable {
    public static ChangeQuickRedirect changeQuickRedirect;

    public Long videoId; //视频ID
    public String name;//视频名称
    public Long playCount;//播放次数
    public String description;//视频描述
    public String publishTime;//发布日期
    public Long category;//视频分类
    public String ownerId;//拥有人
    public String createTime;//创建日期
    public String tags;//标签,多个使用逗号分隔
    public Long trackLength;//时长
    public String logo;//图标地址
    public String playPath;//视频播放地址
    public String shareVideoUrl;//视频分享链接
    /**
     * Starts as an empty PublicVideoUser so toJSON can call user.toJSON on a freshly built entry.
     * fromJSON replaces it on each parse.
     */
    public PublicVideoUser user = new PublicVideoUser();//公共视频用户
    public int position;//哪个列表的哪个视频收藏的
    public int commentsNum;//评论数目
    /**
     * Neither JSON nor the Parcel writes or reads this flag, so it is lost on both round trips.
     */
    public boolean isFavOnline;//视频是否被收藏


    /**
     * 获取视频列表方法
     */
    public static List<VideoEntry> getVideoEntryListFormJSONArray(JSONArray jsonArray) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{jsonArray}, null, changeQuickRedirect, true, 21648, new Class[]{JSONArray.class}, List.class);
        if (proxy.isSupported) {
            return (List) proxy.result;
        }
        // A new list is returned even for a null array, so callers can iterate without a null
        // check.
        List<VideoEntry> videoEntryList = new ArrayList<VideoEntry>();
        if (jsonArray == null) {
            return videoEntryList;
        }
        // getJSONObject throws JSONException for an element that is not an object, and that
        // element is printed and skipped. For an array of three where the second element is a
        // number, the list holds two entries.
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject json = jsonArray.getJSONObject(i);
                VideoEntry entry = new VideoEntry();
                entry.fromJSON(json);
                if (entry != null) {
                    videoEntryList.add(entry);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return videoEntryList;
    }

    /**
     * Builds the list the same way as getVideoEntryListFormJSONArray: null gives an empty list,
     * and elements that are not objects are skipped.
     */
    public static List<VideoEntry> getVideoEntrysListFormJSONArray(JSONArray jsonArray) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{jsonArray}, null, changeQuickRedirect, true, 21649, new Class[]{JSONArray.class}, List.class);
        if (proxy.isSupported) {
            return (List) proxy.result;
        }
        List<VideoEntry> videoEntryList = new ArrayList<VideoEntry>();
        if (jsonArray == null) {
            return videoEntryList;
        }
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject json = jsonArray.getJSONObject(i);
                VideoEntry entry = new VideoEntry();
                entry.fromJSON(json);
                if (entry != null) {
                    videoEntryList.add(entry);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return videoEntryList;
    }


    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors or other special objects.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (PatchProxy.proxy(new Object[]{dest, new Integer(flags)}, this, changeQuickRedirect, false, 21644, new Class[]{Parcel.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // The write order must match the read order in VideoEntry(Parcel) field by field.
        // writeLong unboxes videoId, playCount, category and trackLength, so they must be non-null
        // when an entry is parcelled. The ResBase part and isFavOnline are not written.
        dest.writeLong(this.videoId);
        dest.writeString(this.name);
        dest.writeLong(this.playCount);
        dest.writeString(this.description);
        dest.writeString(this.publishTime);
        dest.writeLong(this.category);
        dest.writeString(this.ownerId);
        dest.writeString(this.createTime);
        dest.writeString(this.tags);
        dest.writeLong(this.trackLength);
        dest.writeString(this.logo);
        dest.writeString(this.playPath);
        dest.writeString(this.shareVideoUrl);
        // user travels as a nested Parcelable and is read back with PublicVideoUser's class
        // loader.
        dest.writeParcelable(this.user, flags);
        dest.writeInt(position);
        dest.writeInt(this.commentsNum);
    }

    public VideoEntry() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them. A change to one side must be
     * made to the other, or values shift into the wrong fields.
     */
    public VideoEntry(Parcel in) {
        this.videoId = in.readLong();
        this.name = in.readString();
        this.playCount = in.readLong();
        this.description = in.readString();
        this.publishTime = in.readString();
        this.category = in.readLong();
        this.ownerId = in.readString();
        this.createTime = in.readString();
        this.tags = in.readString();
        this.trackLength = in.readLong();
        this.logo = in.readString();
        this.playPath = in.readString();
        this.shareVideoUrl = in.readString();
        this.user = (PublicVideoUser) in.readParcelable(PublicVideoUser.class.getClassLoader());
        this.position = in.readInt();
        this.commentsNum = in.readInt();
    }

    @Override
    public String toString() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 21645, new Class[0], String.class);
        // Lists the parcelled fields, with user rendered by its own toString; isFavOnline is not
        // included.
        return proxy.isSupported ? (String) proxy.result : "VideoEntry{" +
                "videoId=" + videoId +
                ", name='" + name + '\'' +
                ", playCount=" + playCount +
                ", description='" + description + '\'' +
                ", publishTime='" + publishTime + '\'' +
                ", category=" + category +
                ", ownerId='" + ownerId + '\'' +
                ", createTime='" + createTime + '\'' +
                ", tags='" + tags + '\'' +
                ", trackLength=" + trackLength +
                ", logo='" + logo + '\'' +
                ", playPath='" + playPath + '\'' +
                ", shareVideoUrl='" + shareVideoUrl + '\'' +
                ", user=" + user +
                ", position=" + position +
                ", commentsNum=" + commentsNum +
                '}';
    }

    /**
     * Android uses CREATOR to rebuild VideoEntry objects and arrays from a Parcel;
     * createFromParcel hands the parcel to VideoEntry(Parcel).
     */
    public static final Parcelable.Creator<VideoEntry> CREATOR = new Parcelable.Creator<VideoEntry>() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public VideoEntry createFromParcel(Parcel source) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{source}, this, changeQuickRedirect, false, 21650, new Class[]{Parcel.class}, VideoEntry.class);
            return proxy.isSupported ? (VideoEntry) proxy.result : new VideoEntry(source);
        }

        @Override
        public VideoEntry[] newArray(int size) {
            // Returns an array of the given size with every slot null, for the Parcel machinery to
            // fill.
            return new VideoEntry[size];
        }
    };

    /**
     * 转成json
     */
    @Override
    public JSONObject toJSON(JSONObject jsonMethod) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{jsonMethod}, this, changeQuickRedirect, false, 21646, new Class[]{JSONObject.class}, JSONObject.class);
        if (proxy.isSupported) {
            return (JSONObject) proxy.result;
        }
        // A null target gets a fresh object. super.toJSON fills the ResBase keys first, so the
        // video keys put after it win on any shared name. Null Long and String fields are left out
        // because org.json drops null values.
        if (jsonMethod == null)
            jsonMethod = new JSONObject();
        try {
            super.toJSON(jsonMethod);
            jsonMethod.put("videoId", this.videoId);
            jsonMethod.put("name", this.name);
            jsonMethod.put("playCount", this.playCount);
            jsonMethod.put("description", this.description);
            jsonMethod.put("publishTime", this.publishTime);
            jsonMethod.put("category", this.category);
            jsonMethod.put("ownerId", this.ownerId);
            jsonMethod.put("createTime", this.createTime);
            jsonMethod.put("tags", this.tags);
            jsonMethod.put("trackLength", this.trackLength);
            jsonMethod.put("logo", this.logo);
            jsonMethod.put("playPath", this.playPath);
            jsonMethod.put("shareVideoUrl", this.shareVideoUrl);
            // The owner is nested as its own JSON object built by PublicVideoUser.toJSON.
            jsonMethod.put("user", this.user.toJSON(null));
            jsonMethod.put("position", position);
            jsonMethod.put("commentsNum", this.commentsNum);

        } catch (JSONException e) {
            // A JSONException stops the remaining puts, but the partly filled object is still
            // returned.
            e.printStackTrace();
        }
        return jsonMethod;
    }

    /**
     * 转成对象
     *
     * @param jsonObject
     */
    @Override
    public void fromJSON(JSONObject jsonObject) {
        if (PatchProxy.proxy(new Object[]{jsonObject}, this, changeQuickRedirect, false, 21647, new Class[]{JSONObject.class}, Void.TYPE).isSupported) {
            return;
        }
        // A null input leaves every field, including user and the ResBase part, as it was.
        if (jsonObject == null)
            return;
        super.fromJSON(jsonObject);
        // Each key falls back to the default passed here: 0 for the numbers and null for the text
        // fields.
        this.videoId = JSONUtil.getLong(jsonObject, "videoId", 0l);
        this.name = JSONUtil.getString(jsonObject, "name", null);
        this.playCount = JSONUtil.getLong(jsonObject, "playCount", 0l);
        this.description = JSONUtil.getString(jsonObject, "description", null);
        this.publishTime = JSONUtil.getString(jsonObject, "publishTime", null);
        this.category = JSONUtil.getLong(jsonObject, "category", 0l);
        this.ownerId = JSONUtil.getString(jsonObject, "ownerId", null);
        this.createTime = JSONUtil.getString(jsonObject, "createTime", null);
        this.tags = JSONUtil.getString(jsonObject, "tags", null);
        this.trackLength = JSONUtil.getLong(jsonObject, "trackLength", 0);
        this.logo = JSONUtil.getString(jsonObject, "logo", null);
        this.playPath = JSONUtil.getString(jsonObject, "playPath", null);
        this.shareVideoUrl = JSONUtil.getString(jsonObject, "shareVideoUrl", null);

        this.position = JSONUtil.getInt(jsonObject, "position", 0);
        this.commentsNum = JSONUtil.getInt(jsonObject, "commentsNum", 0);
        // A new PublicVideoUser replaces the old one on every parse, so no owner data from an
        // earlier parse survives. It is then filled from the nested "user" object.
        this.user = new PublicVideoUser();
        this.user.fromJSON(JSONUtil.getJSONObject(jsonObject, "user"));

    }
}
