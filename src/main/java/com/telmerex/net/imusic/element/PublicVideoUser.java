package com.telmerex.net.imusic.element;

import android.os.Parcel;
import android.os.Parcelable;

import com.telmerex.net.JSONAble;
import com.telmerex.net.util.JSONUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The owner of a public video.
 */
public class PublicVideoUser implements JSONAble, Parcelable {
    public String nickName;
    public String picUrl;

    public PublicVideoUser() {
    }

    protected PublicVideoUser(Parcel in) {
        nickName = in.readString();
        picUrl = in.readString();
    }

    public static final Creator<PublicVideoUser> CREATOR = new Creator<PublicVideoUser>() {
        @Override
        public PublicVideoUser createFromParcel(Parcel in) {
            return new PublicVideoUser(in);
        }

        @Override
        public PublicVideoUser[] newArray(int size) {
            return new PublicVideoUser[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(nickName);
        dest.writeString(picUrl);
    }

    @Override
    public JSONObject toJSON(JSONObject json) {
        if (json == null) {
            json = new JSONObject();
        }
        try {
            json.put("nickName", nickName);
            json.put("picUrl", picUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public void fromJSON(JSONObject json) {
        if (json == null) {
            return;
        }
        nickName = JSONUtil.getString(json, "nickName", null);
        picUrl = JSONUtil.getString(json, "picUrl", null);
    }
}
