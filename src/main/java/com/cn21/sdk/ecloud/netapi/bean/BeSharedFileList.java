package com.cn21.sdk.ecloud.netapi.bean;

import java.util.ArrayList;
import java.util.List;

/** Files others share with the user. */
public class BeSharedFileList {
    public int count;
    public List<File> fileList = new ArrayList<File>();
}
