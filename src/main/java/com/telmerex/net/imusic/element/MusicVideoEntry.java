/*
 * Models a video record on top of ResBase and converts it to and from JSON and an Android Parcel.
 * The parcel layout starts with eight ResBase fields, follows with this class's fields, and nests
 * a PublicVideoUser as a Parcelable; the Parcel constructor behind CREATOR must read everything
 * back in the same order writeToParcel writes it. Before writing, writeToParcel replaces null
 * boxed numbers with 0 on the object itself. fromJSON always swaps in a new PublicVideoUser filled
 * from the nested "user" object. Every method except describeContents and newArray first asks the
 * Robust PatchProxy whether a patch takes over the call.
 */
package com.telmerex.net.imusic.element;

import android.os.Parcel;
import android.os.Parcelable;

import com.telmerex.net.util.JSONUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import org.json.JSONException;
import org.json.JSONObject;

public class MusicVideoEntry extends ResBase implements Parcelable {

    /**
     * Static and shared by all instances; each PatchProxy.proxy call below reads it to decide
     * whether a hot patch replaces the method.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * videoId, playCount, trackLength and likeNum are boxed Longs that start at 0, so they are
     * null only after an explicit null assignment; writeToParcel still checks each one.
     */
    public Long videoId = 0L;        //视频唯一ID

    public String name;             //视频名称

    public Long playCount = 0L;      //视频播放次数

    public String description;      //视频描述

    public String publishTime;      //发布时间

    public String category;         //文件类型(mp4,flv格式)

    public String ownerId;          //视频所属用户ID

    public String createTime;       //视频更新时间

    public String tags;             //id-xx

    public Long trackLength = 0L;    //时长

    public String logo;             //标清图片地址

    public String playPath;         //播放地址

    public String shareVideoUrl;         //分享链接地址

    /**
     * Starts as an empty PublicVideoUser rather than null; fromJSON replaces it and the Parcel
     * constructor may set it to null.
     */
    public PublicVideoUser user = new PublicVideoUser();            //视频 拥有人

    public int position;            //当前播放的时间（播放记录不为空时返回）

    public int commentsNum;   //  评论数

    public boolean isFavOnline; //是否收藏

    public Long likeNum = 0L; //点赞量

    public String likeBefore; //是否点过赞

    public String classes;

    public String originalFileName;

    public String fileMD;

    /**
     * Unlike the boxed Longs, state has no initializer and stays null until fromJSON, the Parcel
     * constructor or a caller sets it.
     */
    public Integer state;

    public String songName;

    public String singerName;

    public String songImage;

    public String songUrl;

    public int musicUseCount;

    public int musicPlayTime;

    public int isPublic;

    /**
     * Leaves every field at the initial values above; fromJSON is used to fill it from JSON.
     */
    public MusicVideoEntry() {
        super();
    }

    /**
     * Android looks up this public static final CREATOR by name to rebuild a MusicVideoEntry from
     * a Parcel.
     */
    public static final Parcelable.Creator<MusicVideoEntry> CREATOR = new Parcelable.Creator<MusicVideoEntry>() {
        @Override
        public MusicVideoEntry createFromParcel(Parcel source) {
            // A supported patch returns its own object, and the parcel is not read.
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{source}, this, changeQuickRedirect, false, 21605, new Class[]{Parcel.class}, MusicVideoEntry.class);
            if (proxyResult.isSupported) {
                return (MusicVideoEntry) proxyResult.result;
            }
            return new MusicVideoEntry(source);
        }

        @Override
        public MusicVideoEntry[] newArray(int size) {
            // Returns an array of the given length with every slot null.
            return new MusicVideoEntry[size];
        }
    };

    /**
     * The read order and read types mirror writeToParcel one for one; a change on only one side
     * misreads every later field.
     */
    public MusicVideoEntry(Parcel source) {
        // The first eight values are the inherited ResBase fields, which writeToParcel writes
        // before this class's own fields.
        resId = source.readLong();
        parentId = source.readLong();
        parentPath = source.readString();
        // written as long in writeToParcel
        resType = (int) source.readLong();
        resName = source.readString();
        // childrenCount, like resType, is written with writeLong, so it is read as a long and
        // narrowed back to int.
        childrenCount = (int) source.readLong();
        resDesc = source.readString();
        invalidate = source.readLong();
        // The primitive returned by readLong is autoboxed into the Long field, so after
        // unparcelling it is never null.
        videoId = source.readLong();
        name = source.readString();
        playCount = source.readLong();
        description = source.readString();
        publishTime = source.readString();
        category = source.readString();
        ownerId = source.readString();
        createTime = source.readString();
        tags = source.readString();
        trackLength = source.readLong();
        logo = source.readString();
        playPath = source.readString();
        shareVideoUrl = source.readString();
        // PublicVideoUser's class loader is passed so the nested object can be rebuilt; a null
        // user written on the other side comes back as null.
        user = source.readParcelable(PublicVideoUser.class.getClassLoader());
        position = source.readInt();
        commentsNum = source.readInt();
        likeNum = source.readLong();
        likeBefore = source.readString();
        classes = source.readString();
        originalFileName = source.readString();
        fileMD = source.readString();
        // readInt's value is boxed into the Integer state, so a null state written as 0 is read
        // back as 0, not null.
        state = source.readInt();
        songName = source.readString();
        singerName = source.readString();
        songImage = source.readString();
        songUrl = source.readString();
        musicUseCount = source.readInt();
        musicPlayTime = source.readInt();
        isPublic = source.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // When a patch handles the call, nothing is written to dest.
        if (PatchProxy.proxy(new Object[]{dest,flags}, this, changeQuickRedirect, false, 21601, new Class[]{Parcel.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // This order is the layout the Parcel constructor reads: ResBase fields first, then this
        // class's fields.
        dest.writeLong(resId);
        dest.writeLong(parentId);
        dest.writeString(parentPath);
        dest.writeLong(resType);
        dest.writeString(resName);
        dest.writeLong(childrenCount);
        dest.writeString(resDesc);
        dest.writeLong(invalidate);
        // writeLong takes a primitive, so unboxing a null Long would throw NullPointerException;
        // the null is first replaced with 0 on this object, which means writing changes the
        // object's own field.
        if (videoId == null) videoId=0L;
        dest.writeLong(videoId);
        dest.writeString(name);
        if (playCount == null) playCount=0L;
        dest.writeLong(playCount);
        dest.writeString(description);
        dest.writeString(publishTime);
        dest.writeString(category);
        dest.writeString(ownerId);
        dest.writeString(createTime);
        dest.writeString(tags);
        if (trackLength == null) trackLength=0L;
        dest.writeLong(trackLength);
        dest.writeString(logo);
        dest.writeString(playPath);
        dest.writeString(shareVideoUrl);
        // writeParcelable records the nested object's class along with its contents, which
        // readParcelable uses to rebuild it; the same flags are passed down.
        dest.writeParcelable(user, flags);
        dest.writeInt(position);
        dest.writeInt(commentsNum);
        if( likeNum==null) likeNum = 0L;
        dest.writeLong(likeNum);
        dest.writeString(likeBefore);
        dest.writeString(classes);
        dest.writeString(originalFileName);
        dest.writeString(fileMD);
        // The same null-to-0 replacement as for the Longs, here for the Integer state before
        // writeInt unboxes it.
        if (state == null) state = 0;
        dest.writeInt(state);
        dest.writeString(songName);
        dest.writeString(singerName);
        dest.writeString(songImage);
        dest.writeString(songUrl);
        dest.writeInt(musicUseCount);
        dest.writeInt(musicPlayTime);
        // isPublic is the last value written, so a new field belongs after it here and after the
        // matching read in the Parcel constructor.
        dest.writeInt(isPublic);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void fromJSON(JSONObject jsonObj) {
        // A null jsonObj leaves every field unchanged, and so does a supported patch.
        if (PatchProxy.proxy(new Object[]{jsonObj}, this, changeQuickRedirect, false, 21602, new Class[]{JSONObject.class}, Void.TYPE).isSupported || jsonObj == null) {
            return;
        }
        // ResBase reads its own keys before the fields of this class are read.
        super.fromJSON(jsonObj);
        videoId = JSONUtil.getLong(jsonObj, "videoId", 0);
        name = JSONUtil.getString(jsonObj, "name", null);
        playCount = JSONUtil.getLong(jsonObj, "playCount", 0);
        description = JSONUtil.getString(jsonObj, "description", null);
        publishTime = JSONUtil.getString(jsonObj, "publishTime", null);
        category = JSONUtil.getString(jsonObj, "category", null);
        ownerId = JSONUtil.getString(jsonObj, "ownerId", null);
        createTime = JSONUtil.getString(jsonObj, "createTime", null);
        tags = JSONUtil.getString(jsonObj, "tags", null);
        trackLength = JSONUtil.getLong(jsonObj, "trackLength", 0);
        logo = JSONUtil.getString(jsonObj, "logo", null);
        playPath = JSONUtil.getString(jsonObj, "playPath", null);
        shareVideoUrl = JSONUtil.getString(jsonObj,"shareVideoUrl",null);
        position = JSONUtil.getInt(jsonObj, "position", 0);
        commentsNum = JSONUtil.getInt(jsonObj, "commentsNum", 0);
        // Any previous user object is discarded, and the new one is filled from the nested "user"
        // object.
        user = new PublicVideoUser();
        user.fromJSON(JSONUtil.getJSONObject(jsonObj, "user"));
        likeNum = JSONUtil.getLong(jsonObj, "likeNum", 0);
        likeBefore = JSONUtil.getString(jsonObj, "likeBefore", null);
        // From classes through songUrl, the string reads pass an empty string as the third
        // argument, while the earlier string reads pass null.
        classes = JSONUtil.getString(jsonObj, "classes", "");
        originalFileName = JSONUtil.getString(jsonObj, "originalFileName", "");
        fileMD = JSONUtil.getString(jsonObj, "fileMD", "");
        state = JSONUtil.getInt(jsonObj, "state", 0);
        songName = JSONUtil.getString(jsonObj, "songName", "");
        singerName = JSONUtil.getString(jsonObj, "singerName", "");
        songImage = JSONUtil.getString(jsonObj, "songImage", "");
        songUrl = JSONUtil.getString(jsonObj, "songUrl", "");
        musicUseCount = JSONUtil.getInt(jsonObj, "musicUseCount", 0);
        musicPlayTime = JSONUtil.getInt(jsonObj, "musicPlayTime", 0);
        isPublic = JSONUtil.getInt(jsonObj, "isPublic", 0);
    }

    @Override
    public JSONObject toJSON(JSONObject jsonObj) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{jsonObj}, this, changeQuickRedirect, false, 21603, new Class[]{JSONObject.class}, JSONObject.class);
        if (proxyResult.isSupported) {
            return (JSONObject) proxyResult.result;
        }
        // With a null argument a fresh object is made and returned; otherwise the caller's object
        // is filled in place and that same object is returned.
        if (jsonObj == null)
            jsonObj = new JSONObject();
        try {
            // The superclass writes its keys first, and any key written again below replaces its
            // value.
            super.toJSON(jsonObj);
            jsonObj.put("videoId", videoId);
            // In org.json, putting a null value removes the key, so null string or boxed fields
            // leave no key in the output.
            jsonObj.put("name", name);
            jsonObj.put("playCount", playCount);
            jsonObj.put("description", description);
            jsonObj.put("publishTime", publishTime);
            jsonObj.put("category", category);
            jsonObj.put("ownerId", ownerId);
            jsonObj.put("createTime", createTime);
            jsonObj.put("tags", tags);
            jsonObj.put("trackLength", trackLength);
            jsonObj.put("logo", logo);
            jsonObj.put("playPath", playPath);
            jsonObj.put("shareVideoUrl",shareVideoUrl);
            // A null user removes the "user" key; otherwise the nested object is serialized into a
            // new JSONObject by passing null.
            jsonObj.put("user", user==null?null:user.toJSON(null));
            jsonObj.put("position", position);
            jsonObj.put("commentsNum", commentsNum);
            jsonObj.put("likeNum", likeNum);
            jsonObj.put("likeBefore", likeBefore);
            jsonObj.put("classes",classes);
            jsonObj.put("originalFileName",originalFileName);
            jsonObj.put("fileMD",fileMD);
            jsonObj.put("state",state);
            jsonObj.put("songName",songName);
            jsonObj.put("singerName",singerName);
            jsonObj.put("songImage",songImage);
            jsonObj.put("songUrl",songUrl);
            jsonObj.put("musicUseCount",musicUseCount);
            jsonObj.put("musicPlayTime",musicPlayTime);
            jsonObj.put("isPublic",isPublic);
        } catch (JSONException e) {
            // A JSONException stops filling at the failing put, but the partially filled object is
            // still returned.
            e.printStackTrace();
        }

        return jsonObj;
    }

    @Override
    public String toString() {
        // When a patch handles the call, its string is returned instead of the one built below.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 21604, new Class[0], String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // Lists this class's fields first, then the inherited ResBase fields such as resId and
        // picture, then songName and isPublic.
        return "MusicVideoEntry{" +
                "videoId=" + videoId +
                ", name='" + name + '\'' +
                ", playCount=" + playCount +
                ", description='" + description + '\'' +
                ", publishTime='" + publishTime + '\'' +
                ", category='" + category + '\'' +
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
                ", isFavOnline=" + isFavOnline +
                ", likeNum='" + likeNum + '\'' +
                ", likeBefore='" + likeBefore + '\'' +
                ", classes='" + classes + '\'' +
                ", originalFileName='" + originalFileName + '\'' +
                ", fileMD='" + fileMD + '\'' +
                ", state=" + state +
                ", resId=" + resId +
                ", parentId=" + parentId +
                ", parentPath='" + parentPath + '\'' +
                ", resType=" + resType +
                ", resName='" + resName + '\'' +
                ", childrenCount=" + childrenCount +
                ", resDesc='" + resDesc + '\'' +
                ", picture=" + picture +
                ", isHot=" + isHot +
                ", invalidate=" + invalidate +
                ", songName=" + songName +
                ", isPublic=" + isPublic +
                '}';
    }
}
