/*
 * Hands one or more songs to a PlayListAddFragment so the user can add them to a playlist, and
 * picks the fragment's mode from the kind of data given. Every public method first offers its call
 * to PatchProxy.proxy and returns at once when the proxy reports that it handled the call.
 * Otherwise it builds a fragment with a mode code and passes the data through the setter that
 * matches that code: 11 with setLocalData, 12 with setOnlineData and 13 with setModelData. Only
 * after that does it call initMenu. The single-item methods wrap their item in a one-element list,
 * and addPlayModel2Playlist converts a PlayModel and forwards it to the online or local
 * single-item method.
 */
package com.telmerex.imusic.controller.playlist.fragment;

import android.content.Context;

import com.telmerex.imusic.model.MusicInfo;
import com.telmerex.imusic.model.MusicInfoManager;
import com.telmerex.imusic.model.PlayModel;
import com.telmerex.imusic.model.utils.DataConverter;
import com.telmerex.net.imusic.element.ResBase;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.List;

public class Add2PlayListManager {
  /**
   * Static hook read by every PatchProxy.proxy call in this class; when a Robust patch sets it,
   * calls can be redirected to patched code instead of the method bodies below.
   */
  public static ChangeQuickRedirect changeQuickRedirect;

  public Add2PlayListManager() {
  }

  public static void addPlayModel2Playlist(Context context, PlayModel playModel) {
    // The proxy receives the arguments, their classes and the return type so a patch can match
    // this exact overload; isSupported means the patch has already run the call.
    PatchProxyResult proxyResult =
        PatchProxy.proxy(
            new Object[] {context, playModel},
            null,
            changeQuickRedirect,
            true,
            11771,
            new Class[] {Context.class, PlayModel.class},
            Void.TYPE);
    if (proxyResult.isSupported) {
      return;
    }
    if (playModel == null) {
      return;
    }
    // Only a positive resID with musicType 0 counts as online. For example, resID 5 with type 0
    // goes online, while resID 5 with type 1, or resID 0, is converted to a MusicInfo and goes
    // local.
    if (playModel.resID > 0 && playModel.musicType == 0) {
      // 在线歌曲
      ResBase res = DataConverter.PlayModelToRing(playModel);
      addOnline2Playlist(context, res);
    } else {
      MusicInfo music = MusicInfoManager.playModelToMusicInfo(playModel);
      addLocal2Playlist(context, music);
    }
  }

  public static void add2Playlist(Context context, List<PlayModel> models) {
    PatchProxyResult proxyResult =
        PatchProxy.proxy(
            new Object[] {context, models},
            null,
            changeQuickRedirect,
            true,
            11772,
            new Class[] {Context.class, List.class},
            Void.TYPE);
    if (proxyResult.isSupported) {
      return;
    }
    // Exceptions from building or showing the fragment are printed and swallowed, so the caller
    // gets no signal that nothing opened.
    try {
      PlayListAddFragment playListAddFragment = new PlayListAddFragment(context, 13);
      playListAddFragment.setModelData(models);
      playListAddFragment.initMenu();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static void addOnline2Playlist(Context context, ResBase res) {
    PatchProxyResult proxyResult =
        PatchProxy.proxy(
            new Object[] {context, res},
            null,
            changeQuickRedirect,
            true,
            11773,
            new Class[] {Context.class, ResBase.class},
            Void.TYPE);
    if (proxyResult.isSupported) {
      return;
    }
    try {
      PlayListAddFragment playListAddFragment = new PlayListAddFragment(context, 12);
      List<ResBase> data = new ArrayList<ResBase>();
      data.add(res);
      playListAddFragment.setOnlineData(data);
      playListAddFragment.initMenu();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static void addLocal2Playlist(Context context, MusicInfo music) {
    PatchProxyResult proxyResult =
        PatchProxy.proxy(
            new Object[] {context, music},
            null,
            changeQuickRedirect,
            true,
            11774,
            new Class[] {Context.class, MusicInfo.class},
            Void.TYPE);
    if (proxyResult.isSupported) {
      return;
    }
    try {
      // A MusicInfo whose resID is above 1 is sent as online data by copying its id, parent id and
      // name into a new ResBase; a resID of 1 or less takes the local path below. A null music
      // throws here and ends in the catch, so no fragment opens.
      if (music.resID > 1) {
        PlayListAddFragment playListAddFragment = new PlayListAddFragment(context, 12);
        List<ResBase> data = new ArrayList<ResBase>();

        ResBase model = new ResBase();
        model.resId = music.resID;
        model.parentId = music.parentID;
        // The title field is copied into resName, so the name shown for this entry is the track
        // title.
        model.resName = music.musicName;
        data.add(model);

        playListAddFragment.setOnlineData(data);
        playListAddFragment.initMenu();
        // The return stops the local-mode fragment below from also being created for the same
        // song.
        return;
      }

      PlayListAddFragment playListAddFragment = new PlayListAddFragment(context, 11);
      List<MusicInfo> musicData = new ArrayList<MusicInfo>();
      musicData.add(music);
      playListAddFragment.setLocalData(musicData);
      playListAddFragment.initMenu();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static void addOnline2Playlist(Context context, List<ResBase> datalist) {
    PatchProxyResult proxyResult =
        PatchProxy.proxy(
            new Object[] {context, datalist},
            null,
            changeQuickRedirect,
            true,
            11775,
            new Class[] {Context.class, List.class},
            Void.TYPE);
    if (proxyResult.isSupported) {
      return;
    }
    try {
      PlayListAddFragment playListAddFragment = new PlayListAddFragment(context, 12);
      playListAddFragment.setOnlineData(datalist);
      playListAddFragment.initMenu();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static void add2Playlist(Context context, long parentId, ResBase resBase) {
    PatchProxyResult proxyResult =
        PatchProxy.proxy(
            new Object[] {context, new Long(parentId), resBase},
            null,
            changeQuickRedirect,
            true,
            11776,
            new Class[] {Context.class, Long.TYPE, ResBase.class},
            Void.TYPE);
    // A parentId below 1, such as 0, returns before any fragment is made.
    if (proxyResult.isSupported || parentId < 1) {
      return;
    }
    try {
      PlayListAddFragment playListAddFragment = new PlayListAddFragment(context, 12);
      List<ResBase> resBaseList = new ArrayList<ResBase>();
      resBaseList.add(resBase);
      playListAddFragment.setOnlineData(resBaseList);
      playListAddFragment.initMenu();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static void addOnline2Playlist(Context context, long parentId, List<ResBase> datalist) {
    PatchProxyResult proxyResult =
        PatchProxy.proxy(
            new Object[] {context, new Long(parentId), datalist},
            null,
            changeQuickRedirect,
            true,
            11777,
            new Class[] {Context.class, Long.TYPE, List.class},
            Void.TYPE);
    if (proxyResult.isSupported || parentId < 1) {
      return;
    }
    try {
      // This is the only path that gives parentId to the fragment, through the three-argument
      // constructor.
      PlayListAddFragment playListAddFragment = new PlayListAddFragment(context, 12, parentId);
      playListAddFragment.setOnlineData(datalist);
      playListAddFragment.initMenu();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static void addLocal2Playlist(Context context, List<MusicInfo> data) {
    PatchProxyResult proxyResult =
        PatchProxy.proxy(
            new Object[] {context, data},
            null,
            changeQuickRedirect,
            true,
            11778,
            new Class[] {Context.class, List.class},
            Void.TYPE);
    if (proxyResult.isSupported) {
      return;
    }
    // Unlike the other methods, nothing here catches exceptions, so a failure while building or
    // showing the fragment reaches the caller.
    PlayListAddFragment playListAddFragment = new PlayListAddFragment(context, 11);
    playListAddFragment.setLocalData(data);
    playListAddFragment.initMenu();
  }
}
