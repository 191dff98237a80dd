/*
 * Holds one folder row: ScanFolderAdapter shows title and subtitle, path sets the sort order, and
 * isSelect holds the checkbox state.
 */
package com.telmerex.imusic.controller.localmusic.scan;

/**
 * 添加文件夹Item信息
 *
 */
public class ScanFolderModel {

    public ScanFolderModel(){
    }

    public ScanFolderModel(String title){
        this.title = title;
    }

    /**
     * 文件夹名称
     */
    public String title;

    /**
     * 文件夹路径
     */
    public String subtitle;

    /**
     * 文件夹绝对路径
     */
    public String path;

    public boolean isSelect;
}
