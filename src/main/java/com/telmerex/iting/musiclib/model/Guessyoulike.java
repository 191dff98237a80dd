/*
 * Holds display data for one list entry as public fields on top of ResBase: name, description,
 * picture URL, comment, favourite and listen counts, tags, recommendation flags and reason, and
 * date text.
 */
package com.telmerex.iting.musiclib.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.telmerex.net.imusic.element.ResBase;
import com.meituan.robust.ChangeQuickRedirect;

import java.util.List;

public class Guessyoulike extends ResBase implements Parcelable {
    public static ChangeQuickRedirect changeQuickRedirect;
    public int commentCount = 0;
    public String desc;
    public int fav_count = 0;
    public boolean isFavOnline = false;
    public boolean isRec = false;
    public boolean isTodayRecommend;
    public int listen_count = 0;
    public String month;
    public String name;
    public String pic_url;
    public String recommendReason;
    public String tagDesc;
    public List<PlayListTag> tags;
    public String today;
    public String type;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int f) {
    }
}
