package com.cn21.sdk.ecloud.netapi.bean;

import java.util.ArrayList;
import java.util.List;

/** One page of a folder listing or a search: its folders and files and the total count. */
public class FileList {
    public int count;
    public List<Folder> folderList = new ArrayList<Folder>();
    public List<File> fileList = new ArrayList<File>();
}
