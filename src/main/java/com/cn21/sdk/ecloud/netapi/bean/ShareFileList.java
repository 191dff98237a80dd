package com.cn21.sdk.ecloud.netapi.bean;

import java.util.ArrayList;
import java.util.List;

/** Files the user shares. */
public class ShareFileList {
    public int count;
    public List<File> fileList = new ArrayList<File>();
}
