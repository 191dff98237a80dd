/*
 * Copies fields between MenuAttribute and the app's resource models, in both directions: out to
 * PlayModel, ResBase and DownloadInfo, and in from ResBase, PlayModel, Ring, Song, MusicInfo and
 * DownloadInfo. Every method is static, builds a new target object and returns it. Nothing is
 * cached, and the only shared state is the patch redirect field. Each method first offers the call
 * to PatchProxy and returns the patch's result when a patch takes it. The flag travels as a JSON
 * string in PlayModel and as a Flag object in MenuAttribute, so getPlayModel and
 * getMenuAttribute(PlayModel) must stay in step.
 */
package com.telmerex.imusic.controller.menu;

import android.text.TextUtils;

import com.telmerex.imusic.model.DownloadInfo;
import com.telmerex.imusic.model.MusicInfo;
import com.telmerex.imusic.model.PlayModel;
import com.telmerex.net.imusic.element.Flag;
import com.telmerex.net.imusic.element.ResBase;
import com.telmerex.net.imusic.element.Ring;
import com.telmerex.net.imusic.element.Song;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 菜单属性与各资源模型之间的转换
 */
public class MenuConverter {
    /**
     * Patch redirect read first by every method here; when PatchProxy.isSupport accepts a call,
     * accessDispatch runs the patched code and the method's own body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Builds a PlayModel from the menu attribute. The attribute must be non-null, because its
     * fields are read without checks.
     */
    public static PlayModel getPlayModel(MenuAttribute attribute) {
        if (PatchProxy.isSupport(new Object[]{attribute}, null, changeQuickRedirect, true, 10671, new Class[]{MenuAttribute.class}, PlayModel.class)) {
            return (PlayModel) PatchProxy.accessDispatch(new Object[]{attribute}, null, changeQuickRedirect, true, 10671, new Class[]{MenuAttribute.class}, PlayModel.class);
        }
        PlayModel model = new PlayModel();
        model.musicUrl = attribute.musicUrl;
        if (model.resID > 0) {
            model.musicType = 1;
        }
        model.resID = attribute.resId;
        model.parentId = attribute.parentId;
        model.parentPath = attribute.parentPath;
        model.musicName = attribute.musicName;
        model.songerName = attribute.songerName;
        model.musicType = attribute.musicType;
        model.musicUrl = attribute.musicUrl;
        // Yields an empty string when there is no flag; for a present flag this value is replaced
        // just below by its JSON form.
        model.flag = attribute.flag == null ? "" : attribute.flag.toString();
        model.type = attribute.resType;
        model.parentPath = attribute.parentPath;

        // The flag is stored as JSON text so getMenuAttribute(PlayModel) can rebuild it with
        // Flag.fromJSON; a PlayModel returned from here therefore never has a null flag.
        if (attribute.flag != null) {
            model.flag = attribute.flag.toJSON(null).toString();
        }
        return model;
    }

    /**
     * Carries only identity and location: id, parent id, parent path and type. Name, singer and
     * flag are not copied, so callers that need them must read the attribute.
     */
    public static ResBase getResBase(MenuAttribute attribute) {
        if (PatchProxy.isSupport(new Object[]{attribute}, null, changeQuickRedirect, true, 10672, new Class[]{MenuAttribute.class}, ResBase.class)) {
            return (ResBase) PatchProxy.accessDispatch(new Object[]{attribute}, null, changeQuickRedirect, true, 10672, new Class[]{MenuAttribute.class}, ResBase.class);
        }
        ResBase resBase = new ResBase();
        resBase.resId = attribute.resId;
        resBase.parentId = attribute.parentId;
        resBase.parentPath = attribute.parentPath;
        resBase.resType = attribute.resType;
        resBase.parentPath = attribute.parentPath;
        return resBase;
    }

    /**
     * Maps the attribute to a download request, with songerName becoming artist.
     */
    public static DownloadInfo getDownloadInfo(MenuAttribute attribute) {
        if (PatchProxy.isSupport(new Object[]{attribute}, null, changeQuickRedirect, true, 10673, new Class[]{MenuAttribute.class}, DownloadInfo.class)) {
            return (DownloadInfo) PatchProxy.accessDispatch(new Object[]{attribute}, null, changeQuickRedirect, true, 10673, new Class[]{MenuAttribute.class}, DownloadInfo.class);
        }
        DownloadInfo downloadInfo = new DownloadInfo();
        downloadInfo.resID = attribute.resId;
        downloadInfo.parentId = attribute.parentId;
        downloadInfo.parentPath = attribute.parentPath;
        downloadInfo.resType = attribute.resType;
        downloadInfo.musicName = attribute.musicName;
        downloadInfo.artist = attribute.songerName;
        // needSubscribe is set only from a present flag; with no flag it keeps DownloadInfo's own
        // default.
        if (attribute.flag != null) {
            downloadInfo.needSubscribe = attribute.flag.subscribe_tag;
        }
        return downloadInfo;
    }
    /**
     * Reverse of getResBase: names come from resName and resDesc, musicType is fixed at 0, and
     * musicUrl and flag stay unset.
     */
    public static MenuAttribute getMenuAttribute(ResBase resBase) {
        if (PatchProxy.isSupport(new Object[]{resBase}, null, changeQuickRedirect, true, 10674, new Class[]{ResBase.class}, MenuAttribute.class)) {
            return (MenuAttribute) PatchProxy.accessDispatch(new Object[]{resBase}, null, changeQuickRedirect, true, 10674, new Class[]{ResBase.class}, MenuAttribute.class);
        }
        MenuAttribute attribute = new MenuAttribute();
        attribute.resId = resBase.resId;
        attribute.parentId = resBase.parentId;
        attribute.resType = resBase.resType;
        attribute.musicType = 0;
        attribute.musicName = resBase.resName;
        attribute.songerName = resBase.resDesc;
        attribute.parentPath = resBase.parentPath;

        return attribute;
    }
    /**
     * Rebuilds an attribute from a PlayModel and turns the JSON flag string back into a Flag. The
     * outer catch means a failure anywhere, such as a null model, returns a partly or wholly empty
     * attribute instead of throwing.
     */
    public static MenuAttribute getMenuAttribute(PlayModel model) {
        if (PatchProxy.isSupport(new Object[]{model}, null, changeQuickRedirect, true, 10675, new Class[]{PlayModel.class}, MenuAttribute.class)) {
            return (MenuAttribute) PatchProxy.accessDispatch(new Object[]{model}, null, changeQuickRedirect, true, 10675, new Class[]{PlayModel.class}, MenuAttribute.class);
        }
        MenuAttribute attribute = new MenuAttribute();
        try {
            attribute.resId = model.resID;
            attribute.parentId = model.parentId;
            attribute.resType = model.type;
            attribute.musicType = model.musicType;
            attribute.musicName = model.musicName;
            attribute.songerName = model.songerName;
            attribute.musicUrl = model.musicUrl;
            attribute.parentPath = model.parentPath;

            Flag f = null;
            // A malformed flag string throws JSONException here and leaves a Flag that
            // is only partly filled, or not filled at all, rather than null; a null or empty
            // string yields a null flag.
            if (!TextUtils.isEmpty(model.flag)) {
                try {
                    f = new Flag();
                    f.fromJSON(new JSONObject(model.flag));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            attribute.flag = f;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return attribute;
    }
    /**
     * Takes the Ring's Flag by reference, so the attribute and the ring share one Flag object.
     * musicType is fixed at 0 and musicUrl stays unset.
     */
    public static MenuAttribute getMenuAttribute(Ring ring) {
        if (PatchProxy.isSupport(new Object[]{ring}, null, changeQuickRedirect, true, 10676, new Class[]{Ring.class}, MenuAttribute.class)) {
            return (MenuAttribute) PatchProxy.accessDispatch(new Object[]{ring}, null, changeQuickRedirect, true, 10676, new Class[]{Ring.class}, MenuAttribute.class);
        }
        MenuAttribute attribute = new MenuAttribute();
        attribute.resId = ring.resId;
        attribute.parentId = ring.parentId;
        attribute.resType = ring.resType;
        attribute.musicType = 0;
        attribute.musicName = ring.resName;
        attribute.songerName = ring.singer;
        attribute.flag = ring.flag;
        attribute.parentPath = ring.parentPath;
        return attribute;
    }
    /**
     * Builds a song attribute with resType fixed at 5 and no parent id or path. intValue() narrows
     * the boxed song_id, and a null song_id throws NullPointerException.
     */
    public static MenuAttribute getMenuAttribute(Song song) {
        if (PatchProxy.isSupport(new Object[]{song}, null, changeQuickRedirect, true, 10677, new Class[]{Song.class}, MenuAttribute.class)) {
            return (MenuAttribute) PatchProxy.accessDispatch(new Object[]{song}, null, changeQuickRedirect, true, 10677, new Class[]{Song.class}, MenuAttribute.class);
        }
        MenuAttribute attribute = new MenuAttribute();
        attribute.resId = song.song_id.intValue();
        attribute.resType = 5;
        attribute.musicType = 0;
        attribute.musicName = song.song_name;
        attribute.songerName = song.singer_name;
        // The flag holds only the four quality and MV tags copied from the song; its other fields
        // keep Flag's defaults.
        Flag flag = new Flag();
        flag.hqFlag = song.hq_tag;
        flag.mvFlag = song.mv_tag;
        flag.sqFlag = song.sq_tag;
        flag.surpassFlag = song.surpass_tag;
        attribute.flag = flag;
        return attribute;
    }
    /**
     * Builds an attribute for a MusicInfo, with musicType 1 and musicUrl set to the file path, and
     * derives flags from bit rate and type.
     */
    public static MenuAttribute getMenuAttribute(MusicInfo info) {
        if (PatchProxy.isSupport(new Object[]{info}, null, changeQuickRedirect, true, 10678, new Class[]{MusicInfo.class}, MenuAttribute.class)) {
            return (MenuAttribute) PatchProxy.accessDispatch(new Object[]{info}, null, changeQuickRedirect, true, 10678, new Class[]{MusicInfo.class}, MenuAttribute.class);
        }
        MenuAttribute attribute = new MenuAttribute();
        // && binds tighter than ||, so the names are kept as given when the artist is known
        // (non-empty and not 未知) or when the name holds neither '-' nor '_'. Only an unknown
        // artist with a separator in the name reaches the split.
        if (!TextUtils.isEmpty(info.artist) && !info.artist.equals("未知") || !(info.musicName.contains("-") || info.musicName.contains("_"))) {
            attribute.musicName = info.musicName;
            attribute.songerName = info.artist;
        } else {
            // 歌手未知时从文件名中拆出歌名和歌手
            String title[];
            // '-' wins when both separators appear. The limit of 2 keeps any later separators in
            // the second part, and a positive limit keeps a trailing empty part, so title[1]
            // always exists. "Title-Singer-Live" gives musicName "Title" and songerName
            // "Singer-Live", and "Title-" gives an empty singer.
            if (info.musicName.contains("-"))
                title = info.musicName.split("-", 2);
            else
                title = info.musicName.split("_", 2);
            attribute.musicName = title[0];
            attribute.songerName = title[1];
        }
        attribute.resId = info.resID;
        attribute.parentId = info.parentID;
        attribute.musicType = 1;
        attribute.resType = info.type;
        attribute.musicUrl = info.path;

        Flag flag = new Flag();
        // At most one quality flag is set, checked from the top down. A bit of 640 or more sets
        // surpassFlag, 320 up to 640 sets sqFlag, above 190 up to 320 sets hqFlag, and 190 or less
        // sets none; for example 320 gives only sqFlag.
        if (info.bit >= 640)
            flag.surpassFlag = 1;
        else if (info.bit >= 320)
            flag.sqFlag = 1;
        else if (info.bit > 190)
            flag.hqFlag = 1;

        try {
            // Types 81 and 82, 83, and 85 each add one more flag on top of the quality flag. Every
            // branch, including all other types, attaches the flag.
            if (info.type == 81 || info.type == 82) {
                flag.soundRaidoFlag = 1;
                attribute.flag = flag;
            } else if (info.type == 83) {
                flag.ximalayaFlag = 1;
                attribute.flag = flag;
            } else if (info.type == 85) {
                flag.radioFlag = 1;
                attribute.flag = flag;
            } else {
                attribute.flag = flag;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return attribute;
    }

    /**
     * Reverse of getDownloadInfo, except that needSubscribe is not carried back: the result has no
     * flag and musicType 0.
     */
    public static MenuAttribute getMenuAttribute(DownloadInfo info) {
        if (PatchProxy.isSupport(new Object[]{info}, null, changeQuickRedirect, true, 10679, new Class[]{DownloadInfo.class}, MenuAttribute.class)) {
            return (MenuAttribute) PatchProxy.accessDispatch(new Object[]{info}, null, changeQuickRedirect, true, 10679, new Class[]{DownloadInfo.class}, MenuAttribute.class);
        }
        MenuAttribute attribute = new MenuAttribute();
        attribute.resId = info.resID;
        attribute.parentId = info.parentId;
        attribute.resType = info.resType;
        attribute.musicType = 0;
        attribute.musicName = info.musicName;
        attribute.songerName = info.artist;
        attribute.parentPath = info.parentPath;

        return attribute;
    }
}
