/*
 * Carries two maps, extra request headers and parameters, across an Android Parcel. writeToParcel
 * writes headers then params, and CREATOR reads them back in that same order into a new instance
 * through the setters.
 */
package cn.com.chinatelecom.account.lib.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Map;

/**
 * 可通过Parcel传递的请求头和参数Map
 */
public class ParcelableMap implements Parcelable{

	Map additionalHeaders;
	Map params;
	
     
	
	public Map getAdditionalHeaders() {
		return additionalHeaders;
	}

	public void setAdditionalHeaders(Map additionalHeaders) {
		this.additionalHeaders = additionalHeaders;
	}

	public Map getParams() {
		return params;
	}

	public void setParams(Map params) {
		this.params = params;
	}
	
	public ParcelableMap(){};
	
	public ParcelableMap(Map additionalHeaders, Map params){
		this.additionalHeaders = additionalHeaders;
		this.params = params;
	}

	
	/**
	 * 0 means the parcel holds no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The write order must match the read order in createFromParcel; swapping either side swaps
	 * the two maps on the receiving end.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeMap(additionalHeaders);
		dest.writeMap(params);
	}
    
	public static final Parcelable.Creator CREATOR = new Creator() {

		@Override
		public ParcelableMap createFromParcel(Parcel parcel) {
            ParcelableMap parcelableMap = new ParcelableMap();  
            parcelableMap.setAdditionalHeaders(parcel.readHashMap(Map.class.getClassLoader()));  
            parcelableMap.setParams(parcel.readHashMap(Map.class.getClassLoader()));  
            return parcelableMap; 
		}

		@Override
		public ParcelableMap[] newArray(int size) {
			return new ParcelableMap[size];
		}
	};

}
