/*
 * Models one song record with ids, names, URLs, counters, score and display flags, and converts it
 * to and from three forms: JSON through fromJSON and toJSON, an Android Parcel through
 * writeToParcel and the Parcel constructor behind CREATOR, and value comparison through equals and
 * hashCode. The Parcel constructor must read fields in exactly the order writeToParcel writes
 * them, because a Parcel carries no field names. getKSongEntrysListFormJSONArray builds lists by
 * creating an empty KSong and calling fromJSON on each array element. Every method except
 * describeContents and newArray first calls the Robust PatchProxy with changeQuickRedirect; when a
 * patch reports the call as supported, the patch's result is returned and the body below is
 * skipped.
 */
package com.telmerex.net.imusic.element;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.telmerex.net.util.JSONUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KSong extends ResBase implements Parcelable{

    /**
     * Static and shared by all instances; every PatchProxy.proxy call in this class reads it to
     * decide whether a hot patch takes over the method, and the shown code never assigns it.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public long ksongId;
    public String memberId;
    public String kSongName;
    public String createdDate;
    public long state;
    public String pic;
    public String descpt;
    public int score;
    public long scoreNum;
    public String ksongUrl;
    public long listenCount;
    public long playTime;
    public String headImg;
    public String nickName;
    public String shareUrl;
    public String lyric;
    //歌曲已收藏
    public boolean isFavOnline;
    //文件大小
    public long fileSize;

    public int collectStatus;

    //是否展示评分。1-展示 其他-不显示
    public int showScore;

    //用户性别。1-男 0-女
    public int sex;

    //热度值
    public long hotValue;
    /**
     * Android finds this public static final CREATOR by name when it rebuilds a KSong from a
     * Parcel, so renaming it breaks unparcelling.
     */
    public static final Parcelable.Creator<KSong> CREATOR = new Parcelable.Creator<KSong>(){
        @Override
        public KSong createFromParcel(Parcel source) {
            // A supported patch replaces the whole method, so its object is returned without
            // reading the parcel.
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{source}, this, changeQuickRedirect, false, 21600, new Class[]{Parcel.class}, KSong.class);
            if (proxyResult.isSupported) {
                return (KSong) proxyResult.result;
            }
            // All field reading is in the Parcel constructor, which must stay in step with
            // writeToParcel.
            return new KSong(source);
        }

        @Override
        public KSong[] newArray(int size) {
            // Returns an array of the given length with every slot null; the framework fills it.
            return new KSong[size];
        }
    };

    /**
     * Used by getKSongEntrysListFormJSONArray, which calls fromJSON right after construction, so
     * every field starts at its Java default until then.
     */
    public KSong() {
        super();
    }

    /**
     * Reads values back in the exact order writeToParcel wrote them, with the same read type for
     * each; adding, removing or reordering one field on only one side shifts every later value
     * into the wrong field.
     */
    public KSong(Parcel source){
        ksongId = source.readLong();
        // resId is inherited from ResBase but sits second in the layout because writeToParcel
        // writes it right after ksongId.
        resId = source.readLong();
        memberId = source.readString();
        kSongName = source.readString();
        createdDate = source.readString();
        state = source.readLong();
        pic = source.readString();
        descpt = source.readString();
        score = source.readInt();
        scoreNum = source.readLong();
        ksongUrl = source.readString();
        listenCount = source.readLong();
        playTime = source.readLong();
        headImg = source.readString();
        nickName = source.readString();
        shareUrl = source.readString();
        lyric = source.readString();
        fileSize = source.readLong();
        showScore = source.readInt();
        sex = source.readInt();
        hotValue = source.readLong();
        // collectStatus was written last, so it is read last; a new field belongs after it on both
        // sides.
        collectStatus = source.readInt();
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // When a patch handles the call, nothing is written to dest.
        if (PatchProxy.proxy(new Object[]{dest,flags}, this, changeQuickRedirect, false, 21593, new Class[]{Parcel.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // This order is the wire layout that the Parcel constructor mirrors one for one.
        dest.writeLong(ksongId);
        dest.writeLong(resId);
        dest.writeString(memberId);
        dest.writeString(kSongName);
        dest.writeString(createdDate);
        dest.writeLong(state);
        dest.writeString(pic);
        dest.writeString(descpt);
        dest.writeInt(score);
        dest.writeLong(scoreNum);
        dest.writeString(ksongUrl);
        dest.writeLong(listenCount);
        dest.writeLong(playTime);
        dest.writeString(headImg);
        dest.writeString(nickName);
        dest.writeString(shareUrl);
        dest.writeString(lyric);
        dest.writeLong(fileSize);
        dest.writeInt(showScore);
        dest.writeInt(sex);
        dest.writeLong(hotValue);
        dest.writeInt(collectStatus);
    }

    @Override
    public String toString() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 21594, new Class[0], String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // Builds a single debug string by concatenation, with some values wrapped in single quotes
        // and others not.
        return "KSong{" +
                "ksongId=" + ksongId +
                ", resId='" + resId + '\'' +
                ", memberId=" + memberId +
                ", kSongName='" + kSongName + '\'' +
                ", createdDate='" + createdDate + '\'' +
                ", state=" + state +
                ", pic='" + pic + '\'' +
                ", descpt='" + descpt + '\'' +
                ", score='" + score + '\'' +
                ", scoreNum='" + scoreNum + '\'' +
                ", ksongUrl='" + ksongUrl + '\'' +
                ", listenCount='" + listenCount + '\'' +
                ", playTime='" + playTime + '\'' +
                ", headImg='" + headImg + '\'' +
                ", nickName=" + nickName +
                ", fileSize=" + fileSize +
                ", shareUrl=" + shareUrl +
                ", showScore=" + showScore +
                ", sex=" + sex +
                ", lyric='" + lyric + '\'' +
                '}';
    }

    @Override
    public JSONObject toJSON(JSONObject jsonObj) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{jsonObj}, this, changeQuickRedirect, false, 21595, new Class[]{JSONObject.class}, JSONObject.class);
        if (proxyResult.isSupported) {
            return (JSONObject) proxyResult.result;
        }
        // With a null argument a fresh object is made and returned; otherwise the caller's object
        // is filled in place and that same object is returned.
        if (jsonObj == null)
            jsonObj = new JSONObject();
        try {
            // The superclass writes its keys first, so when a key is written again below, as resId
            // is, this class's value replaces the earlier one.
            super.toJSON(jsonObj);
            jsonObj.put("ksongId", ksongId);
            jsonObj.put("resId", resId);
            // In org.json, putting a null value removes the key, so a null String field leaves no
            // key in the output at all.
            jsonObj.put("memberId", memberId);
            jsonObj.put("kSongName", kSongName);
            jsonObj.put("createdDate", createdDate);
            jsonObj.put("state", state);
            jsonObj.put("pic", pic);
            jsonObj.put("descpt", descpt);
            jsonObj.put("score", score);
            jsonObj.put("scoreNum", scoreNum);
            jsonObj.put("ksongUrl", ksongUrl);
            jsonObj.put("listenCount", listenCount);
            jsonObj.put("playTime", playTime);
            jsonObj.put("headImg", headImg);
            jsonObj.put("nickName", nickName);
            jsonObj.put("shareUrl", shareUrl);
            jsonObj.put("lyric", lyric);
            jsonObj.put("fileSize", fileSize);
            jsonObj.put("showScore", showScore);
            jsonObj.put("sex", sex);
            jsonObj.put("hotValue", hotValue);
            jsonObj.put("collectStatus", collectStatus);
        } catch (JSONException e) {
            // A JSONException stops filling at the failing put, but the object is still returned
            // with the keys written so far.
            e.printStackTrace();
        }

        return jsonObj;
    }

    @Override
    public void fromJSON(JSONObject jsonObj) {
        // A null jsonObj leaves every field unchanged, and so does a supported patch.
        if (PatchProxy.proxy(new Object[]{jsonObj}, this, changeQuickRedirect, false, 21596, new Class[]{JSONObject.class}, Void.TYPE).isSupported || jsonObj == null) {
            return;
        }
        // The superclass reads first; resId is then assigned again from the same "resId" key, so
        // this class's read is the one that sticks.
        super.fromJSON(jsonObj);
        ksongId = JSONUtil.getLong(jsonObj, "ksongId", 0);
        resId = JSONUtil.getLong(jsonObj, "resId", 0);
        memberId = JSONUtil.getString(jsonObj, "memberId", null);
        kSongName = JSONUtil.getString(jsonObj, "kSongName", null);
        createdDate = JSONUtil.getString(jsonObj, "createdDate", null);
        state = JSONUtil.getLong(jsonObj, "state", 0);
        pic = JSONUtil.getString(jsonObj,"pic", null);
        descpt = JSONUtil.getString(jsonObj, "descpt", null);
        score = JSONUtil.getInt(jsonObj, "score", 0);
        scoreNum = JSONUtil.getLong(jsonObj, "scoreNum", 0);
        ksongUrl = JSONUtil.getString(jsonObj, "ksongUrl", null);
        listenCount = JSONUtil.getLong(jsonObj, "listenCount", 0);
        playTime = JSONUtil.getLong(jsonObj, "playTime", 0);
        headImg = JSONUtil.getString(jsonObj, "headImg", null);
        nickName = JSONUtil.getString(jsonObj, "nickName", null);
        shareUrl = JSONUtil.getString(jsonObj, "shareUrl", null);
        lyric = JSONUtil.getString(jsonObj, "lyric", null);
        fileSize = JSONUtil.getLong(jsonObj, "fileSize", 0);
        // Unlike the other int reads, which pass 0 as the third argument, showScore passes 1 and
        // sex passes 2; 2 is neither of the values the sex field comment lists.
        showScore = JSONUtil.getInt(jsonObj, "showScore", 1);
        sex = JSONUtil.getInt(jsonObj, "sex", 2);
        hotValue = JSONUtil.getLong(jsonObj, "hotValue", 0);
        collectStatus = JSONUtil.getInt(jsonObj, "collectStatus", 0);
    }
    /**
     * Returns one KSong per element of the array that getJSONObject can read as an object, keeping
     * the array order.
     */
    public static List<KSong> getKSongEntrysListFormJSONArray(JSONArray jsonArray){
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{jsonArray}, null, changeQuickRedirect, true, 21597, new Class[]{JSONArray.class}, List.class);
        if (proxyResult.isSupported) {
            return (List) proxyResult.result;
        }
        List<KSong> resultList = new ArrayList<KSong>();
        // A null array yields an empty list, not null.
        if (jsonArray == null)
            return resultList;
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                KSong info = null;
                // An element that is not a JSON object throws JSONException here; the catch below
                // prints it and the loop moves on, so an array of three items with a plain string
                // at index 1 gives a list of two.
                JSONObject jsonObj = jsonArray.getJSONObject(i);
                info = new KSong();
                // info was just created with new, so it is non-null whatever fromJSON does with
                // jsonObj.
                info.fromJSON(jsonObj);
                if (info != null)
                    resultList.add(info);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return resultList;
    }

    @Override
    public boolean equals(Object o) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{o}, this, changeQuickRedirect, false, 21598, new Class[]{Object.class}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        // The same reference is equal to itself without comparing any fields.
        if (this == o) return true;
        // Requires the exact same runtime class, so a subclass instance is never equal to a plain
        // KSong, and the reverse also holds.
        if (o == null || getClass() != o.getClass()) return false;
        // Fields held by ResBase are compared by its own equals, which must also agree.
        if (!super.equals(o)) return false;

        KSong kSong = (KSong) o;

        // Primitive fields are compared first, then the String fields.
        if (ksongId != kSong.ksongId) return false;
        if (state != kSong.state) return false;
        if (score != kSong.score) return false;
        if (scoreNum != kSong.scoreNum) return false;
        if (listenCount != kSong.listenCount) return false;
        if (playTime != kSong.playTime) return false;
        if (isFavOnline != kSong.isFavOnline) return false;
        if (fileSize != kSong.fileSize) return false;
        if (showScore != kSong.showScore) return false;
        if (sex != kSong.sex) return false;
        if (hotValue != kSong.hotValue) return false;
        if (collectStatus != kSong.collectStatus) return false;
        // TextUtils.equals treats two nulls as equal and a null as unequal to any non-null string.
        if (!TextUtils.equals(memberId, kSong.memberId)) return false;
        if (!TextUtils.equals(kSongName, kSong.kSongName)) return false;
        if (!TextUtils.equals(createdDate, kSong.createdDate)) return false;
        if (!TextUtils.equals(pic, kSong.pic)) return false;
        if (!TextUtils.equals(descpt, kSong.descpt)) return false;
        if (!TextUtils.equals(ksongUrl, kSong.ksongUrl)) return false;
        if (!TextUtils.equals(headImg, kSong.headImg)) return false;
        if (!TextUtils.equals(nickName, kSong.nickName)) return false;
        if (!TextUtils.equals(shareUrl, kSong.shareUrl)) return false;
        return TextUtils.equals(lyric, kSong.lyric);

    }

    @Override
    public int hashCode() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 21599, new Class[0], Integer.TYPE);
        if (proxyResult.isSupported) {
            return ((Integer) proxyResult.result).intValue();
        }
        // Each long is folded by XOR of its upper and lower 32 bits; for ksongId = 0x100000002,
        // the shift gives 1, the XOR gives 0x100000003, and the int cast keeps 3.
        int result = (int) (ksongId ^ (ksongId >>> 32));
        // Each further field is added as 31 × running value + field hash, and a null string counts
        // as 0; every field hashed here is also compared in equals, so equal objects get equal
        // hashes.
        result = 31 * result + (memberId != null ? memberId.hashCode() : 0);
        result = 31 * result + (kSongName != null ? kSongName.hashCode() : 0);
        result = 31 * result + (createdDate != null ? createdDate.hashCode() : 0);
        result = 31 * result + (int) (state ^ (state >>> 32));
        result = 31 * result + (pic != null ? pic.hashCode() : 0);
        result = 31 * result + (descpt != null ? descpt.hashCode() : 0);
        result = 31 * result + score;
        result = 31 * result + (int) (scoreNum ^ (scoreNum >>> 32));
        result = 31 * result + (ksongUrl != null ? ksongUrl.hashCode() : 0);
        result = 31 * result + (int) (listenCount ^ (listenCount >>> 32));
        result = 31 * result + (int) (playTime ^ (playTime >>> 32));
        result = 31 * result + (headImg != null ? headImg.hashCode() : 0);
        result = 31 * result + (nickName != null ? nickName.hashCode() : 0);
        result = 31 * result + (shareUrl != null ? shareUrl.hashCode() : 0);
        result = 31 * result + (lyric != null ? lyric.hashCode() : 0);
        // A true value adds 1 and a false value adds 0 before the next multiplication by 31.
        result = 31 * result + (isFavOnline ? 1 : 0);
        result = 31 * result + (int) (fileSize ^ (fileSize >>> 32));
        result = 31 * result + showScore;
        result = 31 * result + sex;
        result = 31 * result + (int) (hotValue ^ (hotValue >>> 32));
        result = 31 * result + collectStatus;
        return result;
    }
}
