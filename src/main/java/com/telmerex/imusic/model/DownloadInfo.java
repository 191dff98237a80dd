/*
 * Holds one song download as a table row and passes it between Android components as a Parcelable.
 * visible and needSubscribe are plain 0/1 ints, and the VISIBLE/INVISIBLE and SUBSCRIBE_ constants
 * name those values. writeToParcel and CREATOR must move the same sixteen fields in the same order
 * and types. Two entries are equal when their resID matches and their download URLs share the same
 * path. hashCode uses resID alone, which keeps equal entries in the same hash bucket. Methods that
 * begin with PatchProxy return a patch's result when one is supported.
 */
package com.telmerex.imusic.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.telmerex.globalLibrary.database.annotation.Column;
import com.telmerex.globalLibrary.database.annotation.Table;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

/**
 * 下载实体
 */
@Table(name = "myself_downloadInfo")
public class DownloadInfo implements Parcelable {
    /**
     * STATE_PAUSE and STATE_PAUSE_BY_HAND are distinct values, so a test against STATE_PAUSE alone
     * does not match 5.
     */
    public final static int STATE_WAIT = 0;//等待
    public final static int STATE_START = 1;//下载中
    public final static int STATE_PAUSE = 2;//已暂停
    public final static int STATE_END = 3;//下载完成
    public final static int STATE_ERROR = 4;//下载失败
    public final static int STATE_PAUSE_BY_HAND = 5;//手动暂停

    public final static int VISIBLE = 1;// visible
    public final static int INVISIBLE = 0;// invisible

    public final static int SUBSCRIBE_FREE = 0;// 免费
    public final static int SUBSCRIBE_PRICE = 1;// 收费

    public static ChangeQuickRedirect changeQuickRedirect;

    @Column
    public String artist;//...歌手
    @Column
    public String downloadUrl;//...源文件URL
    @Column
    public String musicName;//...歌曲名
    @Column
    public String savePath;//...文件存放路径
    @Column
    public int visible;//...该实体是否显示，0不显示，1显示
    /**
     * fileSize is an int, so it holds at most 2147483647, while downloadSize is a long.
     */
    @Column
    public int fileSize;//...文件总大小
    @Column
    public int percent;//...下载百分比
    @Column
    public int resType;//...歌曲resType
    @Column
    public int state;//...文件下载状态
    @Column
    public long downloadSize;//...已下载的大小
    @Column(autoincrement = true)
    public int id;//...唯一标识
    @Column
    public long resID;//...歌曲ID
    @Column
    public int bit;//...码率
    @Column
    public String resJson;//...歌曲对象的json字符串
    @Column
    public long parentId;// 父级ID

    /**
     * 0表示免费，1表示收费
     */
    @Column
    public int needSubscribe;

    /**
     * 不需要存入数据库的变量
     */
    public String parentPath;

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (PatchProxy.proxy(new Object[]{dest, new Integer(flags)}, this, changeQuickRedirect, false, 16005, new Class[]{Parcel.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // parentPath is the only instance field not written here, so an instance rebuilt by
        // CREATOR has it null.
        dest.writeString(resJson);
        dest.writeInt(bit);
        dest.writeInt(visible);
        dest.writeString(artist);
        dest.writeString(downloadUrl);
        dest.writeString(musicName);
        dest.writeString(savePath);
        dest.writeInt(fileSize);
        dest.writeInt(percent);
        dest.writeLong(resID);
        dest.writeInt(resType);
        dest.writeInt(state);
        dest.writeLong(downloadSize);
        dest.writeInt(id);
        dest.writeLong(parentId);
        dest.writeInt(needSubscribe);
    }

    public static final Creator<DownloadInfo> CREATOR = new Creator<DownloadInfo>() {
        @Override
        public DownloadInfo createFromParcel(Parcel source) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{source}, this, changeQuickRedirect, false, 16008, new Class[]{Parcel.class}, DownloadInfo.class);
            if (result.isSupported) {
                return (DownloadInfo) result.result;
            }
            // Reads must mirror writeToParcel exactly. resID, downloadSize and parentId are longs
            // and the rest are ints or strings, so one mismatch shifts every later field.
            DownloadInfo downloadInfo = new DownloadInfo();
            downloadInfo.resJson = source.readString();
            downloadInfo.bit = source.readInt();
            downloadInfo.visible = source.readInt();
            downloadInfo.artist = source.readString();
            downloadInfo.downloadUrl = source.readString();
            downloadInfo.musicName = source.readString();
            downloadInfo.savePath = source.readString();
            downloadInfo.fileSize = source.readInt();
            downloadInfo.percent = source.readInt();
            downloadInfo.resID = source.readLong();
            downloadInfo.resType = source.readInt();
            downloadInfo.state = source.readInt();
            downloadInfo.downloadSize = source.readLong();
            downloadInfo.id = source.readInt();
            downloadInfo.parentId = source.readLong();
            downloadInfo.needSubscribe = source.readInt();
            return downloadInfo;
        }

        @Override
        public DownloadInfo[] newArray(int size) {
            return new DownloadInfo[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{o}, this, changeQuickRedirect, false, 16006, new Class[]{Object.class}, Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        } else if (o instanceof DownloadInfo) {
            DownloadInfo other = (DownloadInfo) o;
            // Only the resID and the URL path count, and scheme, host and query are ignored. For
            // example, two URLs with different hosts and query strings but the same path /x.mp3
            // are equal when their resID matches.
            if (other.resID != this.resID) return false;
            // An entry without a downloadUrl on either side is never equal.
            if (other.downloadUrl == null) return false;
            if (this.downloadUrl == null) return false;
            // TextUtils.equals treats two null paths as equal, so two URLs that parse to no path
            // match when their resID matches.
            return TextUtils.equals(Uri.parse(other.downloadUrl).getPath(), Uri.parse(this.downloadUrl).getPath());
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Depends on resID only, so entries that are equal under equals always share a hash.
        // Downloads of one resID with different URLs all collide; for example, resID 7 gives 7.
        return (int) (resID ^ (resID >>> 32));
    }

    @Override
    public String toString() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16007, new Class[0], String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        // resJson and parentPath are not printed.
        return "DownloadInfo [artist=" + this.artist + ", downloadUrl=" + this.downloadUrl + ", musicName=" +
                this.musicName + ", savePath=" + this.savePath + ", visible=" + this.visible + ", fileSize="
                + this.fileSize + ", percent=" + this.percent + ", " + "resType=" + this.resType + ", state=" +
                this.state + ", " + "downloadSize=" + this.downloadSize + ", resID=" + this.resID + ",parentId=" + this.parentId + "," + "bit=" + this.bit + ", id=" + this.id + "," + "needSubscribe=" + needSubscribe + "]";
    }

}
