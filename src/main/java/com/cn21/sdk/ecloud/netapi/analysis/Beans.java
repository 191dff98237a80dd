package com.cn21.sdk.ecloud.netapi.analysis;

import com.cn21.sdk.ecloud.netapi.bean.File;
import com.cn21.sdk.ecloud.netapi.bean.FileList;
import com.cn21.sdk.ecloud.netapi.bean.Folder;
import com.cn21.sdk.ecloud.netapi.bean.UserInfoExt;

import org.w3c.dom.Element;

/** Reads the elements that several answers share (<file>, <folder>, <fileList>, <userInfoExt>). */
final class Beans {
    static File file(Element e) {
        File f = new File();
        f.id = Analysis.longOf(e, "id");
        f.name = Analysis.text(e, "name");
        f.size = Analysis.longOf(e, "size");
        f.md5 = Analysis.text(e, "md5");
        f.parentId = Analysis.longOf(e, "parentId");
        f.mediaType = Analysis.intOf(e, "mediaType");
        f.createDate = Analysis.text(e, "createDate");
        f.lastOpTime = Analysis.text(e, "lastOpTime");
        return f;
    }

    static Folder folder(Element e) {
        Folder f = new Folder();
        f.id = Analysis.longOf(e, "id");
        f.name = Analysis.text(e, "name");
        f.parentId = Analysis.longOf(e, "parentId");
        f.fileCount = Analysis.intOf(e, "fileCount");
        f.createDate = Analysis.text(e, "createDate");
        f.lastOpTime = Analysis.text(e, "lastOpTime");
        return f;
    }

    /** <fileList><count/><folder>..</folder>*<file>..</file>*</fileList> */
    static FileList fileList(Element e) {
        FileList list = new FileList();
        if (e == null) {
            return list;
        }
        for (Element f : Analysis.children(e, "folder")) {
            list.folderList.add(folder(f));
        }
        for (Element f : Analysis.children(e, "file")) {
            list.fileList.add(file(f));
        }
        String count = Analysis.text(e, "count");
        list.count = count == null ? list.folderList.size() + list.fileList.size() : Analysis.intOf(e, "count");
        return list;
    }

    static UserInfoExt userInfoExt(Element e) {
        UserInfoExt u = new UserInfoExt();
        u.loginName = Analysis.text(e, "loginName");
        u.nickname = Analysis.text(e, "nickname");
        u.headPortraitUrl = Analysis.text(e, "headPortraitUrl");
        u.mobile = Analysis.text(e, "mobile");
        u.email = Analysis.text(e, "email");
        return u;
    }
}
