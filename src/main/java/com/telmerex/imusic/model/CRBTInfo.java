/*
 * Holds one color-ring record as a table row and carries it between Android components as a
 * Parcelable. writeToParcel and CREATOR.createFromParcel must move the same sixteen fields in the
 * same order and with the same types, so a new field has to be added to both at matching
 * positions. The ring list is kept as a JSON string in crList and is converted with Gson by
 * getCrList and setCrList. Methods that begin with PatchProxy return a patch's result when one is
 * supported and skip their body.
 */
package com.telmerex.imusic.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telmerex.globalLibrary.database.annotation.Column;
import com.telmerex.globalLibrary.database.annotation.Table;
import com.telmerex.net.imusic.element.ColorRing;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.List;

@Table
public class CRBTInfo implements Parcelable {
    public static ChangeQuickRedirect changeQuickRedirect;
    @Column
    public String colorRingId;
    @Column
    private String crList;//彩铃列表的json字符串
    @Column
    public String desc;//彩铃描述
    @Column
    public String imsi;
    @Column
    public String name;//彩铃名称
    @Column
    public String pic;//彩铃相关图片
    @Column
    public String price;//价格
    @Column
    public String singger;//演唱者
    /**
     * Defaults to true, but createFromParcel overwrites it with the parcelled value.
     */
    @Column
    public boolean canUse = true;//是否可以使用
    @Column
    public boolean isDefault;//是否默认彩铃
    @Column
    public int type;//彩铃类型
    @Column
    public int visitCount;//访问量
    @Column
    public long resID;
    /**
     * The annotation gives this field the column name sort_index instead of index.
     */
    @Column(name = "sort_index")
    public int index;
    @Column(autoincrement = true)
    public int id;
    @Column
    public String validity;//失效日期

    /**
     * Reads must follow writeToParcel field for field. canUse and index are parcelled last.
     */
    public static final Creator<CRBTInfo> CREATOR = new Creator<CRBTInfo>() {
        @Override
        public CRBTInfo createFromParcel(Parcel parcel) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{parcel}, this, changeQuickRedirect, false, 16001, new Class[]{Parcel.class}, CRBTInfo.class);
            if (result.isSupported) {
                return (CRBTInfo) result.result;
            }
            // A fresh instance starts with canUse true, and every field is then replaced from the
            // parcel.
            CRBTInfo rbtInfo = new CRBTInfo();

            rbtInfo.singger = parcel.readString();
            // Booleans travel as ints, and only 1 reads back as true, matching the 1 or 0 that
            // writeToParcel writes.
            rbtInfo.isDefault = parcel.readInt() == 1;
            rbtInfo.resID = parcel.readLong();
            rbtInfo.type = parcel.readInt();
            rbtInfo.id = parcel.readInt();
            rbtInfo.name = parcel.readString();
            rbtInfo.crList = parcel.readString();
            rbtInfo.desc = parcel.readString();
            rbtInfo.price = parcel.readString();
            rbtInfo.pic = parcel.readString();
            rbtInfo.validity = parcel.readString();
            rbtInfo.visitCount = parcel.readInt();
            rbtInfo.imsi = parcel.readString();
            rbtInfo.colorRingId = parcel.readString();
            rbtInfo.canUse = parcel.readInt() == 1;
            rbtInfo.index = parcel.readInt();

            return rbtInfo;
        }

        @Override
        public CRBTInfo[] newArray(int i) {
            return new CRBTInfo[i];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors or other special objects.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        if (PatchProxy.proxy(new Object[]{parcel, new Integer(i)}, this, changeQuickRedirect, false, 15997, new Class[]{Parcel.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Strings may be null, because Parcel.writeString and readString carry null through.
        parcel.writeString(singger);
        parcel.writeInt(isDefault ? 1 : 0);
        parcel.writeLong(resID);
        parcel.writeInt(type);
        parcel.writeInt(id);
        parcel.writeString(name);
        parcel.writeString(crList);
        parcel.writeString(desc);
        parcel.writeString(price);
        parcel.writeString(pic);
        parcel.writeString(validity);
        parcel.writeInt(visitCount);
        parcel.writeString(imsi);
        parcel.writeString(colorRingId);
        parcel.writeInt(canUse ? 1 : 0);
        parcel.writeInt(index);
    }


    public List<ColorRing> getCrList() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15998, new Class[0], List.class);
        if (result.isSupported) {
            return (List) result.result;
        }
        // Parses the stored JSON on each call, so each call returns a new list. If crList was
        // never set, Gson gets null and returns null.
        return (List) new Gson().fromJson(this.crList, new TypeToken<List<ColorRing>>() {
        }.getType());
    }

    public void setCrList(List<ColorRing> crList) {
        if (PatchProxy.proxy(new Object[]{crList}, this, changeQuickRedirect, false, 15999, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        } else if (crList != null && crList.size() > 0) {
            this.crList = new Gson().toJson(crList);
        }
    }

    @Override
    public String toString() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16000, new Class[0], String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        // crList is printed as its raw JSON string, not as parsed rings.
        return "CRBTInfo [colorRingId=" + colorRingId + ", desc=" + desc + ", imsi=" + imsi + ", name=" + name
                + ", pic=" + pic + ", price=" + price + ", singger=" + singger + ", validity=" + validity
                + ", canUse=" + canUse + ", isDefault=" + isDefault + ", type=" + type + ", visitCount=" + visitCount
                + ", resID=" + resID + ", id=" + id + ", index=" + index + ", crList=" + crList + "]";
    }
}
