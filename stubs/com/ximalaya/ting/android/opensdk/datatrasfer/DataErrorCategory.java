package com.ximalaya.ting.android.opensdk.datatrasfer;

/** Stand-in for the Ximalaya SDK's error body: error_no and error_desc. */
public class DataErrorCategory {
    private int errorNo;
    private String errorDesc;

    public int getErrorNo() {
        return errorNo;
    }

    public void setErrorNo(int errorNo) {
        this.errorNo = errorNo;
    }

    public String getErrorDesc() {
        return errorDesc;
    }

    public void setErrorDesc(String errorDesc) {
        this.errorDesc = errorDesc;
    }
}
