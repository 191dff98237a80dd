package com.telmerex.imusic.controller.menu;

import android.os.Handler;

import com.telmerex.imusic.view.LyricView;
import com.telmerex.net.imusic.element.ColorRing;
import com.telmerex.net.imusic.element.Flag;
import com.tencent.tauth.IUiListener;

/**
 * What a context menu is about: the resource it acts on and what its items need.
 */
public class MenuAttribute {
    /** Which menu is shown; the menus switch on it. */
    public int type;
    public long resId;
    public int resType;
    public String musicName;
    public String songerName;
    public String musicUrl;
    public int musicType;
    public Flag flag;
    public String parentPath;
    public long parentId;
    public boolean isDownload;
    public boolean isShowDel;
    public int[] otherTag;
    public ColorRing cr;
    public int playmode;
    public Handler handler;
    public String desc;
    public String shareUrl;
    public int shareType;
    public String sharePic;
    public String shareContent;
    public String memberId;
    public int isPublic;
    public int musicVideoState;
    public IUiListener qqShareListener;
    public LyricView lyricParser;
    public long playlistId;
    public int commentCount;
}
