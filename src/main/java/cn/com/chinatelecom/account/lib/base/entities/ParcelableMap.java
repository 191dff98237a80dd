/*
 * Wraps a header map and a parameter map so that request parameters can travel as a Parcelable.
 * The constructor and setters keep the given map references, so later changes to those maps show
 * through the getters. writeToParcel writes the headers and then the params, and CREATOR reads
 * them back in that same order into a fresh instance.
 */
package cn.com.chinatelecom.account.lib.base.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Map;

/**
 * Title: ParcelableMap<br>
 * Description:用于持有请求参数
 */
public class ParcelableMap implements Parcelable {

    private Map<String, String> additionalHeaders;
    private Map<String, Object> params;

    public Map<String, String> getAdditionalHeaders() {
        return additionalHeaders;
    }

    public void setAdditionalHeaders(Map<String, String> additionalHeaders) {
        this.additionalHeaders = additionalHeaders;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public void setParams(Map<String, Object> params) {
        this.params = params;
    }

    public ParcelableMap() {
    }

    public ParcelableMap(Map<String, String> additionalHeaders, Map<String, Object> params) {
        this.additionalHeaders = additionalHeaders;
        this.params = params;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match createFromParcel, which reads the headers first; swapping either
        // side would put each map into the other's field.
        dest.writeMap(additionalHeaders);
        dest.writeMap(params);
    }

    public static final Creator<ParcelableMap> CREATOR = new Creator<ParcelableMap>() {
        @Override
        public ParcelableMap createFromParcel(Parcel source) {
            ParcelableMap parcel = new ParcelableMap();
            // Maps come back as HashMap instances, whatever map type was written.
            parcel.setAdditionalHeaders(source.readHashMap(Map.class.getClassLoader()));
            parcel.setParams(source.readHashMap(Map.class.getClassLoader()));
            return parcel;
        }

        @Override
        public ParcelableMap[] newArray(int size) {
            return new ParcelableMap[size];
        }
    };
}
