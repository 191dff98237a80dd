/*
 * Keeps the signed-in user's own playlists and favourited playlists in a local OnlineResource
 * table and keeps it in step with server commands. Rows are grouped by parentId: parentId 3 holds
 * own playlists, parentId 1 rows whose resType is not 5 hold favourited playlists, and the songs
 * of a playlist are rows whose parentId is that playlist's resId. Read methods run on background
 * threads and post results to a caller Handler under the PLAYLIST_* codes. Write methods send a
 * network command first, touch the database only in the success callback, then report through
 * PlayListHandler messages and notify the registered OnPlayListChangeListener objects. A static
 * stack of Contexts, kept by getInstacne and removeContext, supplies the context the other methods
 * use, and most methods first offer the call to PatchProxy before running their own body.
 */
package com.telmerex.imusic.service;

import android.app.Dialog;
import android.content.Context;
import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteException;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmerex.globalLibrary.database.DefaultDAO;
import com.telmerex.imusic.controller.base.FullActivity;
import com.telmerex.imusic.controller.playlist.fragment.MatchExternalPlaylistFragment;
import com.telmerex.imusic.controller.playlist.fragment.UpdateMyPlayListImgEvent;
import com.telmerex.imusic.dialog.DialogManager;
import com.telmerex.imusic.model.OnlineResource;
import com.telmerex.imusic.net.handler.ProgressHandler;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.imusic.utils.NetUnits;
import com.telmerex.imusic.utils.ViewUtil;
import com.telmerex.net.NetConfig;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.element.PlayList;
import com.telmerex.net.imusic.element.ResBase;
import com.telmerex.net.imusic.element.UserInfo;
import com.telmerex.net.imusic.playlist.CmdAddSongToPlaylist;
import com.telmerex.net.imusic.playlist.CmdBatchAddSongToPlaylist;
import com.telmerex.net.imusic.playlist.CmdModifyPlayList;
import com.telmerex.net.imusic.playlist.CmdSortPlaylist;
import com.telmerex.net.imusic.playlist.CmdSubmitPlaylistIssue;
import com.telmerex.net.imusic.playlist.CmdUserBatchDeletePlaylist;
import com.telmerex.net.imusic.playlist.CmdUserDeletePlaylist;
import com.telmerex.net.imusic.playlist.CmdUserPlaylistIssue;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PlayListManager {
    /**
     * Values of Message.what posted by the background readers; the trailing comments give the type
     * carried in Message.obj, and PLAYLIST_COUNT carries its number in arg1 instead of obj.
     */
    public static final int PLAYLIST_COUNT = 500; // int
    public static final int PLAYLIST_ALL = 501; // List<ResBase>
    public static final int PLAYLIST_FAV = 502; // List<ResBase>
    public static final int PLAYLIST_MY = 503; // List<PlayList>
    public static final int PLAYLIST_MY_UPDATE = 504;
    public static final int PLAYLIST_TA = 505;
    public static final int PLAYLIST_GUESS_YOU_LIKE = 506;

    /**
     * Replaced by a fresh object whenever getInstacne is called with a context that is not the top
     * of the stack; the class has no instance fields, so replacing it drops no state.
     */
    private static PlayListManager instance;
    /**
     * Handed to every PatchProxy.isSupport and accessDispatch call in the outer class;
     * PlayListHandler declares its own field of the same name for its handleMessage.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Used as a stack: the last element is the current context that every database and network
     * call here uses. Reads and writes happen only while holding lock.
     */
    private static List<Context> contexts = new ArrayList<Context>();

    /**
     * Returns the shared manager and makes the given context the top of the stack. Worked case
     * with stack [A, B, C]: calling with C changes nothing; calling with B builds a new instance
     * and trims the stack to [A, B]; calling with a new D builds a new instance and pushes it,
     * giving [A, B, C, D]. A null context still yields an instance but is never pushed, so the
     * previous top stays current. If PatchProxy.isSupport accepts the call, accessDispatch
     * supplies the result and the body below is skipped; every method here repeats that pattern.
     */
    public static PlayListManager getInstacne(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, null, changeQuickRedirect, true, 17291, new Class[]{Context.class}, PlayListManager.class)){
            return (PlayListManager) PatchProxy.accessDispatch(new Object[]{context}, null, changeQuickRedirect, true, 17291, new Class[]{Context.class}, PlayListManager.class);
        } else {
            // This test runs outside the lock, so two threads can both pass it and each build an
            // instance; the last assignment wins, which costs nothing because instances carry no
            // state.
            if (instance == null || getCurrentContext() != context) {
                instance = new PlayListManager();
                // lock is a static field declared further down; static initializers run in textual
                // order when the class is first initialized, before any method can run, so it is
                // set here.
                synchronized (lock) {
                    if (!contexts.contains(context)) {
                        if (context != null) {
                            contexts.add(context);
                        }
                    } else {
                        // The context is already on the stack but not at the top, so every context
                        // pushed after it is dropped to make it the top again.
                        int index = contexts.indexOf(context);
                        int count = contexts.size();
                        // When the context is already the last element nothing is removed, so a
                        // repeat call with the top context only costs the new instance.
                        if (index < count - 1) {
                            List<Context> removeItems = new ArrayList<>();
                            for (int i = index + 1; i < count; i++) {
                                removeItems.add(contexts.get(i));
                            }
                            // removeAll removes by equals, so every occurrence of a removed
                            // context is dropped, including any equal entries that sat below
                            // index.
                            contexts.removeAll(removeItems);
                        }
                    }
                }
            }
            // The returned object is used immediately by callers; because it holds no fields, a
            // reference kept from an earlier call behaves the same as the current one.
            return instance;
        }
    }

    /**
     * Returns the top of the context stack, or null when it is empty; every method that touches
     * the database or network stops early when this is null.
     */
    private static Context getCurrentContext() {
        if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, true, 17292, new Class[0], Context.class)){
            return (Context) PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, true, 17292, new Class[0], Context.class);
        }else{
            // Size and get happen in the same synchronized block so a concurrent removeContext
            // cannot shrink the list between them.
            synchronized (lock) {
                int count = contexts.size();
                if(count > 0) {
                    return contexts.get(count - 1);
                }
            }
            return null;

        }
    }

    /**
     * Removes the first element equal to the given context, wherever it sits in the stack, without
     * touching instance; the next getInstacne with a different context builds a new instance
     * anyway.
     */
    public static void removeContext(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, null, changeQuickRedirect, true, 17293, new Class[]{Context.class}, Void.TYPE)){
            PatchProxy.accessDispatch(new Object[]{context}, null, changeQuickRedirect, true, 17293, new Class[]{Context.class}, Void.TYPE);
        } else {
            synchronized (lock) {
                if (contexts.contains(context)) {
                    contexts.remove(context);
                }
            }
        }
    }

    /**
     * Answers whether a resource is among the online favourites by asking FavoriteManager with the
     * current context; nothing in this class's own tables is consulted.
     */
    public boolean isExist(long resId) {
        if (PatchProxy.isSupport(new Object[]{new Long(resId)}, this, changeQuickRedirect, false, 17294, new Class[]{long.class}, Boolean.TYPE)){
            return (Boolean) PatchProxy.accessDispatch(new Object[]{new Long(resId)}, this, changeQuickRedirect, false, 17294, new Class[]{long.class}, Boolean.TYPE);
        }else{
            // getCurrentContext is read at call time, so the answer follows whichever context is
            // on top now rather than the one this instance was created for.
            return FavoriteManager.getInstance(getCurrentContext()).hasOnlineFavourite(resId);

        }
    }

    /**
     * Loads own and favourited playlists on a new thread and posts them to the handler as one
     * List<ResBase> under PLAYLIST_ALL. No message is posted when the context stack is empty.
     */
    public void getAllPlayList(final Handler handler) {
        if (PatchProxy.isSupport(new Object[]{handler}, this, changeQuickRedirect, false, 17295, new Class[]{Handler.class}, Void.TYPE)){
            PatchProxy.accessDispatch(new Object[]{handler}, this, changeQuickRedirect, false, 17295, new Class[]{Handler.class}, Void.TYPE);
        }else{
            new Thread() {
                public void run() {
                    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 17319, new Class[0], Void.TYPE)){
                        PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 17319, new Class[0], Void.TYPE);
                    }else{
                        // The context is read on the worker thread, so it is the top of the stack
                        // when the thread runs, which can differ from the top when getAllPlayList
                        // was called.
                        Context context = getCurrentContext();
                        if(context != null){
                            List<ResBase> allPlayList = new ArrayList<>();
                            List<OnlineResource> onlineResourceList = new ArrayList<>();
                            // Own playlists are the rows filed under parentId 3, newest saveDate
                            // first.
                            List<OnlineResource> ownPlaylists = new DefaultDAO(context).queryToModel(OnlineResource.class, true,
                                    "parentId=?",
                                    new String[]{
                                            "3"// 歌单
                                    }, "saveDate desc");

                            // Favourited playlists are parentId 1 rows with any resType except 5,
                            // also newest saveDate first; getFavPlayList orders the same rows by
                            // id instead.
                            List<OnlineResource> favPlaylists = new DefaultDAO(context).queryToModel(OnlineResource.class, true,
                                    "parentId=? and resType<>?",
                                    new String[]{
                                            "1",
                                            "5"
                                    }, "saveDate desc");

                            // Own playlists come first in the combined list, favourites after
                            // them; each group keeps its own saveDate order.
                            onlineResourceList.addAll(ownPlaylists);
                            onlineResourceList.addAll(favPlaylists);

                            // When both queries return nothing the loop is skipped and an empty
                            // list is still posted, so the receiver always gets a message when a
                            // context exists.
                            if (onlineResourceList != null && onlineResourceList.size() > 0) {
                                for (OnlineResource onlineResource : onlineResourceList) {
                                    // Rows whose stored resource cannot be turned back into a
                                    // ResBase come back null and are skipped, so the posted list
                                    // can be shorter than the row count.
                                    ResBase base = onlineResource.getResourceObject();
                                    if (base != null) {
                                        allPlayList.add(base);
                                    }
                                }
                            }
                            // obtainMessage binds the message to this handler, so the list is
                            // delivered on the handler's own looper thread rather than the worker
                            // thread.
                            if (handler != null) {
                                handler.obtainMessage(PLAYLIST_ALL, allPlayList).sendToTarget();
                            }
                        }
                    }
                };
            }.start();
        }
    }

    /**
     * Runs getFavPlayList on a new thread and posts its list under PLAYLIST_FAV; the list is
     * empty, not null, when nobody is logged in.
     */
    public void getAllFavPlayList(final Handler handler) {
        if (PatchProxy.isSupport(new Object[]{handler}, this, changeQuickRedirect, false, 17296, new Class[]{Handler.class}, Void.TYPE)){
            PatchProxy.accessDispatch(new Object[]{handler}, this, changeQuickRedirect, false, 17296, new Class[]{Handler.class}, Void.TYPE);
        }else{
            new Thread() {
                public void run() {
                    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 17331, new Class[0], Void.TYPE)){
                        PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 17331, new Class[0], Void.TYPE);
                    }else{
                        // Calls the synchronous reader, so the login and context checks happen on
                        // the worker thread.
                        List<ResBase> favPlayList = getFavPlayList();

                        if (handler != null) {
                            handler.obtainMessage(PLAYLIST_FAV, favPlayList).sendToTarget();
                        }
                    }
                };
            }.start();
        }
    }

    /**
     * Synchronous reader for favourited playlists, meant for callers already off the main thread.
     * It returns an empty list unless a user is logged in with a positive loginAccountId and a
     * context is on the stack; otherwise rows come back newest id first.
     */
    public List<ResBase> getFavPlayList() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 17297, new Class[0], List.class)){
            return (List) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 17297, new Class[0], List.class);
        }else{
            Context context = getCurrentContext();

            List<ResBase> favPlayList = new ArrayList<>();
            // A logged-out user gets an empty list even if favourite rows remain in the database.
            UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
            // loginAccountId is a boxed number, so the null test must come before the
            // greater-than-zero comparison to avoid unboxing null.
            if (userInfo != null && userInfo.loginAccountId != null && userInfo.loginAccountId > 0
                    && context != null) {
                // The DAO is built from the application context, so this query does not depend on
                // the activity stored on the stack staying alive.
                List<OnlineResource> onlineResourceList = new DefaultDAO(context
                        .getApplicationContext()).queryToModel(OnlineResource.class, true,
                        "parentId=? and resType<>?",
                        new String[]{
                                "1",
                                "5"
                        }, "id desc");
                if (onlineResourceList != null && onlineResourceList.size() > 0) {
                    for (OnlineResource onlineResource : onlineResourceList) {
                        ResBase base = onlineResource.getResourceObject();
                        if (base != null) {
                            favPlayList.add(base);
                        }
                    }
                }
            }
            // Never null: callers receive at least the empty list created above.
            return favPlayList;
        }
    }

    /**
     * Runs getAllMyPlayList(byAddtime) on a new thread and posts the resulting List<PlayList>
     * under PLAYLIST_MY.
     */
    public void getAllMyPlayList(final boolean byAddtime, final Handler handler) {
        if (PatchProxy.isSupport(new Object[]{new Byte(byAddtime ? (byte) 1 : (byte) 0), handler}, this, changeQuickRedirect, false, 17298, new Class[]{boolean.class, Handler.class}, Void.TYPE)){
            PatchProxy.accessDispatch(new Object[]{new Byte(byAddtime ? (byte) 1 : (byte) 0), handler}, this, changeQuickRedirect, false, 17298, new Class[]{boolean.class, Handler.class}, Void.TYPE);
        }else{
            new Thread() {
            public void run() {
                if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 17332, new Class[0], Void.TYPE)){
                    PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 17332, new Class[0], Void.TYPE);
                }else{
                    // Resolves to the boolean overload, not to this method, because the argument
                    // types differ.
                    List<PlayList> myPlayList = getAllMyPlayList(byAddtime);

                    if (handler != null) {
                        handler.obtainMessage(PLAYLIST_MY, myPlayList).sendToTarget();
                    }
                }
            };
        }.start();
    }
    }

    /**
     * Returns the user's own playlists with pinned ones first. Pinned playlists, those with ontop
     * equal to 1, are ordered by ontopTime descending; the rest keep the query order, which is id
     * descending when byAddtime is true and whatever order the database returns when it is false.
     * Example: rows A (ontop 0), B (ontop 1, ontopTime 5) and C (ontop 1, ontopTime 9) come back
     * as C, B, A.
     */
    public List<PlayList> getAllMyPlayList(boolean byAddtime) {
        if (PatchProxy.isSupport(new Object[]{new Byte(byAddtime ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 17299, new Class[]{boolean.class}, List.class)){
            return (List) PatchProxy.accessDispatch(new Object[]{new Byte(byAddtime ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 17299, new Class[]{boolean.class}, List.class);
        }else{
            Context context = getCurrentContext();
            List<PlayList> myPlayList = new ArrayList<>();
            UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
            // Same login rule as getFavPlayList: no positive loginAccountId or no context gives an
            // empty list.
            if (userInfo != null && userInfo.loginAccountId != null && userInfo.loginAccountId > 0 && context != null) {
                List<PlayList> onTopPlayList = new ArrayList<>();
                List<PlayList> normalPlayList = new ArrayList<>();

                // Passing an empty order string when byAddtime is false leaves the order to the
                // database.
                List<OnlineResource> onlineResourceList = new DefaultDAO(
                        context).queryToModel(OnlineResource.class, true,
                        "parentId=?",
                        new String[]{
                                String.valueOf(3L)
                        },
                        byAddtime ? "id desc" : ""
                );
                // Each row is converted back to its resource; the branch splits the results into
                // pinned and unpinned lists while keeping query order inside each.
                if (onlineResourceList != null && onlineResourceList.size() > 0) {
                    for (OnlineResource onlineResource : onlineResourceList) {
                            ResBase base = onlineResource.getResourceObject();
                            // Rows that decode to some other ResBase subtype are left out, since
                            // the result type is List<PlayList>.
                            if (base != null && base instanceof PlayList) {
                                PlayList pl = (PlayList) base;
                                // Only the exact value 1 counts as pinned; any other ontop value
                                // lands in the normal group.
                                if (pl.ontop == 1) {
                                    onTopPlayList.add(pl);
                                } else {
                                    normalPlayList.add(pl);
                                }
                            }
                        }
                }
                // Only the pinned group is re-sorted, so unpinned playlists never move relative to
                // one another.
                if (onTopPlayList.size() > 0) {
                    // 置顶按置顶时间排序
                    sortPlayListByOnTopTime(onTopPlayList);
                    myPlayList.addAll(onTopPlayList);
                }
                // Unpinned playlists are appended after every pinned one.
                if (normalPlayList.size() > 0) {
                    myPlayList.addAll(normalPlayList);
                }
            }
            // Never null: an unauthenticated call or one without a context returns the empty list.
            return myPlayList;
        }
    }

    /**
     * parentId 固定写成3 歌单
     */
    private void savePlayListToDB(PlayList my, List<ResBase> childrens) {
        // Writes one playlist and its songs to the database: the playlist row is inserted or
        // updated under parentId 3 keyed by resId, then the old song rows under that playlist are
        // cleared and the given children are written with parentId equal to the playlist's resId.
        // Listeners are told about the change afterwards. Nothing happens when the context stack
        // is empty.
        if (PatchProxy.isSupport(new Object[]{my, childrens}, this, changeQuickRedirect, false, 17300, new Class[]{PlayList.class, List.class}, Void.TYPE)){
            PatchProxy.accessDispatch(new Object[]{my, childrens}, this, changeQuickRedirect, false, 17300, new Class[]{PlayList.class, List.class}, Void.TYPE);
        }else{
            Context context = getCurrentContext();
            if(context != null) {
                // The application context keeps the DAO usable even if the stacked activity
                // finishes while the network callback is still running.
                DefaultDAO defaultDAO = new DefaultDAO(context.getApplicationContext());
                // parentId is assigned after beforeSave, so the stored value is 3 whatever
                // beforeSave left in that field.
                OnlineResource onlineResource = OnlineResource.getInstance(my);
                onlineResource.beforeSave();
                onlineResource.parentId = 3L;
                // The update matches on both resId and parentId, so a favourited copy of the same
                // playlist under parentId 1 is left alone.
                defaultDAO.insertOrUpdate(onlineResource, null, "resId=? and parentId=?", new String[]{String.valueOf(onlineResource.resId), String.valueOf(3L)});

                // Old song rows are cleared only for a positive resId; with a resId of zero or
                // less the delete is skipped and the children are written on top of whatever rows
                // exist.
                if (my.resId > 0) {
                    defaultDAO.delete(OnlineResource.class, "parentId=?", new String[]{String.valueOf(my.resId)});
                }

                // A null children list leaves the playlist without song rows, since the delete
                // above already removed any old ones.
                if (childrens != null) {
                    for (ResBase c : childrens) {
                        onlineResource = OnlineResource.getInstance(c);
                        onlineResource.beforeSave();
                        // Each song row points at the playlist through parentId, which is how
                        // deletes elsewhere find and drop a playlist's songs.
                        onlineResource.parentId = my.resId;
                        defaultDAO.insertOrUpdate(onlineResource, null, "resId=? and parentId=?", new String[]{String.valueOf(c.resId), String.valueOf(my.resId)});
                    }
                }
                // This notification fires even when the caller notifies again after saving, so
                // listeners can see two calls for one change.
                PlayListManager.notifyMyPlayListChangeListener();
            }
        }
    }

    /**
     * Convenience overload that always saves the server's playlist to the database on success.
     */
    public void issueMyPlayList(PlayList my, boolean isEmptyGedan, PlayListHandler playListHandler) {
        if (PatchProxy.isSupport(new Object[]{my, new Byte(isEmptyGedan ? (byte) 1 : (byte) 0), playListHandler}, this, changeQuickRedirect, false, 17301, new Class[]{PlayList.class, boolean.class, PlayListHandler.class}, Void.TYPE)){
            PatchProxy.accessDispatch(new Object[]{my, new Byte(isEmptyGedan ? (byte) 1 : (byte) 0), playListHandler}, this, changeQuickRedirect, false, 17301, new Class[]{PlayList.class, boolean.class, PlayListHandler.class}, Void.TYPE);
        }else{
            issueMyPlayList(my, isEmptyGedan, true, playListHandler);
        }
    }

    //isEmptyGedan false表示发布的是歌单，true表示发布空歌单
    public void issueMyPlayList(final PlayList my, final boolean isEmptyGedan, final boolean saveToDB, final PlayListHandler playListHandler) {
        // Creates or republishes a playlist on the server. A null playlist fails at once through
        // the handler; otherwise the name, description, tags, optional local cover file and joined
        // song ids are sent, and the result comes back through playListHandler. When saveToDB is
        // true the returned playlist is stored together with the caller's children via
        // savePlayListToDB. With no context on the stack no request is made and no message is
        // sent.
        if (PatchProxy.isSupport(new Object[]{my, new Byte(isEmptyGedan ? (byte) 1 : (byte) 0), new Byte(saveToDB ? (byte) 1 : (byte) 0), playListHandler}, this, changeQuickRedirect, false, 17302, new Class[]{PlayList.class, boolean.class, boolean.class, PlayListHandler.class}, Void.TYPE)){
            PatchProxy.accessDispatch(new Object[]{my, new Byte(isEmptyGedan ? (byte) 1 : (byte) 0), new Byte(saveToDB ? (byte) 1 : (byte) 0), playListHandler}, this, changeQuickRedirect, false, 17302, new Class[]{PlayList.class, boolean.class, boolean.class, PlayListHandler.class}, Void.TYPE);
        }else{
            // One Message and one MessageParams are shared by the callbacks; msg.obj points at
            // params so PlayListHandler can read the text and result that the callbacks fill in
            // later.
            final Message msg = new Message();
            final PlayListHandler.MessageParams params = new PlayListHandler.MessageParams();
            msg.obj = params;

            // A null playlist is rejected before any context or network check, so the handler
            // hears about it even when the context stack is empty.
            if (my == null) {
                Log.e("GeDanManager", "Can't put music to the GeDan,the gedan's id is not usable");
                msg.what = PlayListHandler.MSG_FAILURED;
                params.strMsg = "出错啦,无法发布歌单";
                if (playListHandler != null) {
                    playListHandler.sendMessage(msg);
                }
            } else {
                final Context context = getCurrentContext();
                if(context != null) {
                    // resId comes from the caller's playlist; addNewPlayList passes a fresh
                    // PlayList, so for a new playlist this is the default value of that field.
                    CmdUserPlaylistIssue cmd = new CmdUserPlaylistIssue();
                    cmd.request.resId = my.resId;
                    cmd.request.name = my.resName;
                    cmd.request.describe = my.resDesc;
                    // Every playlist sent through here is marked public, whatever isPublic the
                    // caller's object holds.
                    cmd.request.isPublic = 1; // 全部都设置成public了
                    cmd.request.label = my.tags;
                    // The default big picture is only attached when it is a path starting with
                    // "/", that is a local file; other values such as remote addresses are not
                    // sent.
                    String imgPath = my.getDefaultBigPic();
                    if (imgPath != null) {
                        if (imgPath.startsWith("/")) {
                            try {
                                cmd.request.pics = new File(imgPath);
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }
                    }


                    // Song ids are joined with commas in the order of my.childrens. Example:
                    // children with resId 11 and 22 give "11,22".
                    StringBuilder songIds = new StringBuilder();
                    // For an empty playlist the children are ignored even if the list has entries,
                    // so the request carries no song ids.
                    if (!isEmptyGedan) {
                        for (ResBase song : my.childrens) {
                            songIds.append(song.resId + ",");
                        }
                    }
                    // Drops the trailing comma left by the loop, turning "11,22," into "11,22".
                    if (songIds.length() > 0) {
                        songIds.deleteCharAt(songIds.length() - 1);
                    }
                    // An empty id list is sent as the single value "0" instead of an empty string.
                    if (songIds.length() == 0) {
                        songIds = new StringBuilder("0");
                    }
                    cmd.request.songId = songIds.toString();
                    // The command runs asynchronously; the anonymous QuietHandler receives either
                    // networkEnd with the finished command or networkError.
                    NetworkManager.getInstance().connector(context, cmd, new QuietHandler(context) {
                        @Override
                        public void networkEnd(Object obj) {
                            if (PatchProxy.isSupport(new Object[]{obj}, this, changeQuickRedirect, false, 17333, new Class[]{Object.class}, Void.TYPE)){
                                PatchProxy.accessDispatch(new Object[]{obj}, this, changeQuickRedirect, false, 17333, new Class[]{Object.class}, Void.TYPE);
                            }else{
                                try {
                                    // The reply fields are filled in only when the returned object
                                    // is the issue command; the message is still sent after this
                                    // block either way.
                                    if (obj instanceof CmdUserPlaylistIssue) {
                                        msg.what = PlayListHandler.MSG_SUCCESSED;
                                        PlayList respPlayList = ((CmdUserPlaylistIssue) obj).response.playlist;

                                        // Storage uses the server's playlist, which carries the
                                        // server's resId, together with the children from the
                                        // caller's object.
                                        if (saveToDB && respPlayList != null) {
                                            savePlayListToDB(respPlayList, my.childrens);
                                        }
                                        // Reads the response through the captured command; the
                                        // server's resInfo text is preferred and a fixed success
                                        // text is used when it is empty.
                                        String resInfo = cmd.response.resInfo;
                                        params.strMsg = TextUtils.isEmpty(resInfo) ? "发布歌单成功" : resInfo;
                                        params.resultObj = respPlayList;
                                    }
                                    // The handler receives the new PlayList as resultObj, so a
                                    // caller can read the server-assigned resId from it.
                                    if (playListHandler != null) {
                                        playListHandler.sendMessage(msg);
                                    }
                                    // Listeners are notified after the handler message is queued;
                                    // with saveToDB true savePlayListToDB has already notified
                                    // once.
                                    PlayListManager.notifyMyPlayListChangeListener();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        }

                        @Override
                        public void networkError(Object obj, String error, String errorInfo) {
                            if (PatchProxy.isSupport(new Object[]{obj, error, errorInfo}, this, changeQuickRedirect, false, 17334, new Class[]{Object.class, String.class, String.class}, Void.TYPE)){
                                PatchProxy.accessDispatch(new Object[]{obj, error, errorInfo}, this, changeQuickRedirect, false, 17334, new Class[]{Object.class, String.class, String.class}, Void.TYPE);
                            }else{
                                // The base QuietHandler handling runs first, then the handler is
                                // told about the failure with the server's errorInfo or a fixed
                                // failure text when that is empty.
                                super.networkError(obj, error, errorInfo);
                                msg.what = PlayListHandler.MSG_FAILURED;
                                params.strMsg = TextUtils.isEmpty(errorInfo) ? "发布歌单失败" : errorInfo;
                                if (playListHandler != null) {
                                    playListHandler.sendMessage(msg);
                                }
                            }
                        }
                    });
                }
            }
        }
    }


    /**
     * Shows a dialog that asks for a new playlist name and, on confirm, publishes it through
     * issueMyPlayList. The dialog also offers a link that closes it and opens the external
     * playlist import screen. It does nothing without a context or when NetUnits reports no
     * network, and only shows a not-logged-in toast when the user check fails.
     */
    public void addNewPlayList(final PlayList mMusicList, final boolean isEmptyGedan, final PlayListHandler playListHandler) {
        if (PatchProxy.isSupport(new Object[]{mMusicList, new Byte(isEmptyGedan ? (byte) 1 : (byte) 0), playListHandler}, this, changeQuickRedirect, false, 17303, new Class[]{PlayList.class, boolean.class, PlayListHandler.class}, Void.TYPE)){
            PatchProxy.accessDispatch(new Object[]{mMusicList, new Byte(isEmptyGedan ? (byte) 1 : (byte) 0), playListHandler}, this, changeQuickRedirect, false, 17303, new Class[]{PlayList.class, boolean.class, PlayListHandler.class}, Void.TYPE);
        }else{
            final Context context = getCurrentContext();
            // The network check comes first; with no connection the method returns without a toast
            // or dialog.
            if (context != null && NetUnits.checkNetworkState(context, 0)) {
                UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
                // Accepted users have a non-null loginAccountId that is either positive or paired
                // with a mobile number at least 11 characters long that differs from the literal
                // compared here; anyone else gets the login toast.
                if (userInfo != null && (userInfo.loginAccountId != null) && (userInfo.loginAccountId > 0 || (userInfo.mobile != null && userInfo.mobile.length() >= 11 && !userInfo.mobile.equals("00000000000")))) {
                    // A null argument is replaced by an empty PlayList so the confirm handler
                    // always has an object to write the name into.
                    final PlayList mPlayList = mMusicList == null ? new PlayList() : mMusicList;

                    // The dialog body is built in code: a vertical layout holding the name field
                    // and the import link.
                    LinearLayout linearLayout = new LinearLayout(context);
                    linearLayout.setOrientation(LinearLayout.VERTICAL);
                    final EditText nameInput = new EditText(context);
                    nameInput.setPadding(ViewUtil.dip2px(context, 10), 0, 0, 0);
                    linearLayout.addView(nameInput);
                    // LinearLayout.addView gives the child LinearLayout.LayoutParams, so the cast
                    // is valid only after addView; reading the params before adding the view would
                    // return null.
                    LinearLayout.LayoutParams et_lp = (LinearLayout.LayoutParams) nameInput.getLayoutParams();
                    et_lp.topMargin = ViewUtil.dip2px(context, 16);
                    et_lp.bottomMargin = ViewUtil.dip2px(context, 16);
                    nameInput.setSingleLine();
                    // Names are limited to 20 characters on a single line; longer input is cut off
                    // by the filter while typing.
                    nameInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
                    ((LinearLayout.LayoutParams) nameInput.getLayoutParams()).weight = LinearLayout.LayoutParams.FILL_PARENT;
                    ((LinearLayout.LayoutParams) nameInput.getLayoutParams()).height = ViewUtil.dip2px(context, 35);

                    // Tapping this text leaves the create flow for the external playlist import
                    // screen, wired up after the dialog exists.
                    final TextView linkToMatch = new TextView(context);
                    linkToMatch.setText("导入外部歌单>");
                    linkToMatch.setTextColor(SkinManager.getInstance().getColor(R.color.v6_gray_color));
                    linkToMatch.setGravity(Gravity.CENTER);
                    linearLayout.addView(linkToMatch);
                    ((LinearLayout.LayoutParams) linkToMatch.getLayoutParams()).weight = LinearLayout.LayoutParams.FILL_PARENT;
                    ((LinearLayout.LayoutParams) linkToMatch.getLayoutParams()).gravity = Gravity.CENTER_HORIZONTAL;

                    // A final copy is needed because the anonymous click listener can only capture
                    // effectively final locals.
                    final PlayList pl = mPlayList;
                    String dialogID = null;
                    // showDialog returns an id string that the import link later passes to
                    // closeDialog; the third argument and the trailing null and false are passed
                    // to DialogManager as they stand.
                    dialogID = DialogManager.showDialog(
                            context,
                            "新建歌单",
                            "NONE",
                            linearLayout,
                            "确定",
                            new DialogManager.IClickListener() {

                                // Confirm handler: validates the name, then publishes a new
                                // playlist. Each rejection shows a toast and returns false; a
                                // successful hand-off to issueMyPlayList returns true. The boolean
                                // is returned to DialogManager.
                                @Override
                                public boolean click(Dialog dialog, View v) {
                                    if (PatchProxy.isSupport(new Object[]{dialog, v}, this, changeQuickRedirect, false, 17335, new Class[]{Dialog.class, View.class}, Boolean.TYPE)){
                                        return (Boolean) PatchProxy.accessDispatch(new Object[]{dialog, v}, this, changeQuickRedirect, false, 17335, new Class[]{Dialog.class, View.class}, Boolean.TYPE);
                                    }else{
                                        // getText never returns null for an EditText, so the null
                                        // test is only a guard; a name of spaces alone is rejected
                                        // by the trim check.
                                        String name = nameInput.getText().toString();
                                        if (name == null || name.trim().length() == 0) {
                                            AppUtils.showToast(context,
                                                    "还没有输入新歌单的名字");
                                            return false;
                                        }

                                        // The two names compared here are rejected even before the
                                        // database check, after trimming, so " 我喜欢的 " is refused
                                        // too.
                                        if ("我喜欢的".equals(name.trim()) || "我的收藏".equals(name.trim())) {
                                            AppUtils.showToast(context,
                                                    "歌单名已存在");
                                            return false;
                                        }

                                        // The keyboard is hidden before the database lookup, so it
                                        // is already closed when a duplicate-name toast appears.
                                        AppUtils.hideInputKeyboard(context, nameInput);
                                        DefaultDAO mDefaultDAO = new DefaultDAO(context);
                                        // Counts own playlists (parentId 3) with exactly this
                                        // name; the comparison uses the text as typed, not the
                                        // trimmed form.
                                        int count = mDefaultDAO.queryCount(OnlineResource.class, true,
                                                "resName=? and parentId=?",
                                                new String[]{name, String.valueOf(3L)}, null);
                                        if (count > 0) {
                                            AppUtils.showToast(context, "歌单名已存在");
                                            return false;
                                        }

                                        // Writes the chosen name into the caller's PlayList object
                                        // as well as into the request below.
                                        pl.resName = name;

                                        // 生成一个请求的歌单
                                        PlayList request = new PlayList();
                                        // The request carries only the name and, for a non-empty
                                        // playlist, the caller's children; resId, description,
                                        // tags and pictures keep the fields' defaults.
                                        request.resName = pl.resName;
                                        if (!isEmptyGedan) {
                                            // 非空歌单
                                            request.childrens = pl.childrens;
                                        }
                                        // Goes through getInstacne with the captured context,
                                        // which pushes that context back to the top if another one
                                        // was stacked while the dialog was open.
                                        PlayListManager.getInstacne(context).issueMyPlayList(request, isEmptyGedan, playListHandler);

                                        // issueMyPlayList reports its outcome to playListHandler
                                        // later; true here only means the name passed validation.
                                        return true;
                                    }
                                }
                            },
                            "取消",
                            new DialogManager.IClickListener() {

                                // Cancel handler: hides the keyboard and returns true without
                                // creating anything.
                                @Override
                                public boolean click(Dialog dialog, View v) {
                                    if (PatchProxy.isSupport(new Object[]{dialog, v}, this, changeQuickRedirect, false, 17336, new Class[]{Dialog.class, View.class}, Boolean.TYPE)){
                                        return (Boolean) PatchProxy.accessDispatch(new Object[]{dialog, v}, this, changeQuickRedirect, false, 17336, new Class[]{Dialog.class, View.class}, Boolean.TYPE);
                                    }else{
                                        AppUtils.hideInputKeyboard(context, nameInput);
                                        return true;
                                    }
                                }
                            },
                            null, false);
                    // dialogID is assigned twice, so it is not effectively final; this final copy
                    // lets the click listener below capture it.
                    final String dialogRef = dialogID;
                    linkToMatch.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 17337, new Class[]{View.class}, Void.TYPE)){
                                PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 17337, new Class[]{View.class}, Void.TYPE);
                            }else{
                                // The create dialog is closed before the import screen opens, and
                                // an analytics event is recorded for the tap.
                                DialogManager.closeDialog(dialogRef);
                                MatchExternalPlaylistFragment newFragment = new MatchExternalPlaylistFragment();
                                FullActivity.startFullActivity(context, newFragment);
                                CountlyAgent.onEvent(context, "activity_my_list_create_outerlist");
                            }
                        }
                    });
                } else {
                    AppUtils.showToast(context, "您还没有登录, 请先登录");
                }
            }
        }
    }


    /**
     * Adds several songs to the playlist with id resId on the server and then locally. Songs
     * already stored under that playlist are skipped; if none remain the handler gets a failure
     * without any network call. On success the new song rows are inserted, the returned playlist
     * row is upserted under parentId 3, listeners are notified and an UpdateMyPlayListImgEvent
     * carries the playlist's new cover.
     */
    public void batchAddPlayList(final long resId, final List<ResBase> resList, final PlayListHandler playListHandler) {
        if (PatchProxy.isSupport(new Object[]{new Long(resId), resList, playListHandler}, this, changeQuickRedirect, false, 17304, new Class[]{long.class, List.class, PlayListHandler.class}, Void.TYPE)){
            PatchProxy.accessDispatch(new Object[]{new Long(resId), resList, playListHandler}, this, changeQuickRedirect, false, 17304, new Class[]{long.class, List.class, PlayListHandler.class}, Void.TYPE);
        }else{

            // Without a context nothing is sent, not even the validation failure below.
            final Context context = getCurrentContext();
            if(context != null) {
                final Message msg = new Message();
                final PlayListHandler.MessageParams params = new PlayListHandler.MessageParams();
                msg.obj = params;

                // A zero playlist id, a null list or an empty list fails at once with the generic
                // cannot-add text.
                if (resId == 0 || resList == null || resList.size() < 1) {
                    msg.what = PlayListHandler.MSG_FAILURED;
                    params.strMsg = "出错啦, 无法添加";
                    if (playListHandler != null) {
                        playListHandler.sendMessage(msg);
                    }
                } else {

                    // Rows are prepared before the request but written only in the success
                    // callback, so a failed request leaves the database unchanged.
                    final List<OnlineResource> onlineResourceList = new ArrayList<>();
                    final DefaultDAO defaultDAO = new DefaultDAO(context.getApplicationContext());
                    // addCount counts songs not yet stored under this playlist. Example: given
                    // songs 4, 7 and 9 with 7 already stored, it ends at 2 and the id string is
                    // "4,9".
                    int addCount = 0;
                    StringBuffer songListBuffer = new StringBuffer();
                    // Each element is cast to ResBase; the list's declared type already guarantees
                    // that.
                    for (Object ph : resList) {
                        ResBase base = (ResBase) ph;
                        // 查询是否已经存在歌单中了
                        int count = defaultDAO.queryCount(OnlineResource.class, true,
                                "resId=? and parentId=?",
                                new String[]{
                                        String.valueOf(base.resId), String.valueOf(resId)
                                },
                                null
                        );
                        // Each check looks only at rows already in the database, so a song listed
                        // twice in resList passes both times and is sent and prepared twice.
                        if (count < 1) {
                            addCount++;
                            OnlineResource onlineResource = OnlineResource.getInstance(base);
                            onlineResource.beforeSave();
                            onlineResource.parentId = resId;
                            onlineResourceList.add(onlineResource);
                            songListBuffer.append(base.resId + ",");
                        }
                    }
                    // Every song was already in the playlist, so the request is skipped and the
                    // handler is told so.
                    if (addCount < 1) {
                        msg.what = PlayListHandler.MSG_FAILURED;
                        params.strMsg = "歌曲已经存在于该歌单";
                        if (playListHandler != null) {
                            playListHandler.sendMessage(msg);
                        }
                    } else {
                        // Removes the trailing comma, so "4,9," becomes "4,9".
                        String songIdList = songListBuffer.toString();
                        if (songIdList.length() > 0) {
                            songIdList = songIdList.substring(0, songIdList.length() - 1);
                        }
                        CmdBatchAddSongToPlaylist cmdAddSongToPlaylist = new CmdBatchAddSongToPlaylist();
                        cmdAddSongToPlaylist.request.resId = resId;
                        cmdAddSongToPlaylist.request.songList = songIdList;
                        // The command runs asynchronously and replies through the anonymous
                        // QuietHandler.
                        NetworkManager.getInstance().connector(
                                context,
                                cmdAddSongToPlaylist,
                                new QuietHandler(context) {

                                    // Success path: writes the prepared song rows and the returned
                                    // playlist row, then reports. Any exception in here is turned
                                    // into a failure message, unless the success message was
                                    // already sent.
                                    @Override
                                    public void networkEnd(Object cmd) {
                                        if (PatchProxy.isSupport(new Object[]{cmd}, this, changeQuickRedirect, false, 17338, new Class[]{Object.class}, Void.TYPE)){
                                            PatchProxy.accessDispatch(new Object[]{cmd}, this, changeQuickRedirect, false, 17338, new Class[]{Object.class}, Void.TYPE);
                                        }else{
                                            // The shared Message may be sent only once, since
                                            // Android rejects sending a Message that is already in
                                            // use; this flag keeps the catch block from sending it
                                            // a second time when a later step such as a listener
                                            // or the event post throws.
                                            boolean sent = false;
                                            try {

                                                // A reply of any other type sends nothing and
                                                // notifies no one.
                                                if (cmd instanceof CmdBatchAddSongToPlaylist) {
                                                    CmdBatchAddSongToPlaylist addSongToPlaylist = (CmdBatchAddSongToPlaylist) cmd;
                                                    // The returned playlist is stored with parentId 3 so
                                                    // its song count and cover update in the
                                                    // own-playlist list.
                                                    PlayList respPlayList = addSongToPlaylist.response.playlist;
                                                    OnlineResource onlineResourcePlayList = OnlineResource.getInstance(respPlayList);
                                                    onlineResourcePlayList.beforeSave();
                                                    onlineResourcePlayList.parentId = 3L;

                                                    // 本地插入数据
                                                    long row = defaultDAO.insertList(onlineResourceList);
                                                    // Upserted by resId within parentId 3, so an
                                                    // existing row for the playlist is replaced rather
                                                    // than duplicated.
                                                    defaultDAO.insertOrUpdate(
                                                            onlineResourcePlayList,
                                                            null,
                                                            "resId=? and parentId=?",
                                                            new String[]{String.valueOf(respPlayList.resId), String.valueOf(3L)}
                                                    );
                                                    // resultObj holds the value returned by insertList,
                                                    // boxed as a Long.
                                                    msg.what = PlayListHandler.MSG_SUCCESSED;
                                                    params.strMsg = addSongToPlaylist.response.resInfo;
                                                    params.resultObj = row;
                                                    if (playListHandler != null) {
                                                        playListHandler.sendMessage(msg);
                                                        sent = true;
                                                    }
                                                    // Listeners run after the handler message is queued
                                                    // but before the cover event is posted.
                                                    PlayListManager.notifyMyPlayListChangeListener();
                                                    // The new cover is the bigImage of the first
                                                    // returned picture, or null when the playlist has no
                                                    // pictures.
                                                    String newUrl = null;
                                                    if (respPlayList != null && respPlayList.picture != null && respPlayList.picture.size() > 0) {
                                                        newUrl = respPlayList.picture.get(0).bigImage;
                                                    }
                                                    // Subscribers to UpdateMyPlayListImgEvent get the
                                                    // playlist id and cover address, even when the
                                                    // address is null.
                                                    EventBus.getDefault().post(new UpdateMyPlayListImgEvent(respPlayList.resId, newUrl));
                                                }
                                            } catch (Exception e) {
                                                // A failure here after rows were inserted leaves
                                                // those rows in place; only the handler message
                                                // changes.
                                                e.printStackTrace();
                                                if (!sent && playListHandler != null) {
                                                    msg.what = PlayListHandler.MSG_FAILURED;
                                                    params.strMsg = "出错啦, 无法添加";
                                                    playListHandler.sendMessage(msg);
                                                }
                                            }

                                        }
                                    }

                                    // Failure path: the base handling runs first, then the handler
                                    // gets errorInfo as is, which may be null.
                                    @Override
                                    public void networkError(Object cmd, String error, String errorInfo) {
                                        if (PatchProxy.isSupport(new Object[]{cmd, error, errorInfo}, this, changeQuickRedirect, false, 17339, new Class[]{Object.class, String.class, String.class}, Void.TYPE)){
                                            PatchProxy.accessDispatch(new Object[]{cmd, error, errorInfo}, this, changeQuickRedirect, false, 17339, new Class[]{Object.class, String.class, String.class}, Void.TYPE);
                                        }else{
                                            super.networkError(cmd, error, errorInfo);
                                            msg.what = PlayListHandler.MSG_FAILURED;
                                            params.strMsg = errorInfo;
                                            if (playListHandler != null) {
                                                playListHandler.sendMessage(msg);
                                            }
                                        }
                                    }
                                });
                    }
                }
            }
        }
    }

    // 只处理已有歌单的添加过程
    public void addMusicToMyPlayList(final PlayList my, final ResBase resBase, final PlayListHandler playListHandler) {
        // Adds one song to an existing playlist. It fails early on a null or zero-id playlist or
        // song, fails without a request if the song is already stored under that playlist, and
        // otherwise sends the add command. On success the song row is inserted under the playlist
        // id the server returned and that playlist's row is upserted under parentId 3.
        if (PatchProxy.isSupport(new Object[]{my, resBase, playListHandler}, this, changeQuickRedirect, false, 17305, new Class[]{PlayList.class, ResBase.class, PlayListHandler.class}, Void.TYPE)){
            PatchProxy.accessDispatch(new Object[]{my, resBase, playListHandler}, this, changeQuickRedirect, false, 17305, new Class[]{PlayList.class, ResBase.class, PlayListHandler.class}, Void.TYPE);
        }else{
            final Context context = getCurrentContext();
            if(context != null) {
                final Message msg = new Message();
                final PlayListHandler.MessageParams params = new PlayListHandler.MessageParams();
                msg.obj = params;

                int count = 0;

                // Any missing object or zero id is reported with the fixed error text and nothing
                // else happens.
                if (my == null || my.resId == 0 || resBase == null || resBase.resId == 0) {
                    Log.e("GeDanManager", "Can't put music to the GeDan,the gedan's id is not usable");
                    msg.what = PlayListHandler.MSG_FAILURED;
                    params.strMsg = "出错啦,无法发布歌单";
                    if (playListHandler != null) {
                        playListHandler.sendMessage(msg);
                    }
                } else {
                    // Built from the stacked context, not the application context, and reused
                    // inside the network callback.
                    final DefaultDAO defaultDAO = new DefaultDAO(context);

                    // 查询是否已经存在歌单中了
                    count = defaultDAO.queryCount(OnlineResource.class, true,
                            "resId=? and parentId=?",
                            new String[]{
                                    String.valueOf(resBase.resId), String.valueOf(my.resId)
                            },
                            null
                    );

                    // A song already stored under the playlist is reported as a failure without
                    // contacting the server.
                    if (count > 0) {
                        msg.what = PlayListHandler.MSG_FAILURED;
                        params.strMsg = "歌曲已经存在于该歌单";
                        if (playListHandler != null) {
                            playListHandler.sendMessage(msg);
                        }
                    } else {
                        // A single song is sent by id; batchAddPlayList is the multi-song path.
                        CmdAddSongToPlaylist cmdAddSongToPlaylist = new CmdAddSongToPlaylist();
                        cmdAddSongToPlaylist.request.resId = my.resId;
                        cmdAddSongToPlaylist.request.songId = resBase.resId;
                        NetworkManager.getInstance().connector(
                                context,
                                cmdAddSongToPlaylist,
                                new QuietHandler(context) {

                                    @Override
                                    public void networkEnd(Object cmd) {
                                        if (PatchProxy.isSupport(new Object[]{cmd}, this, changeQuickRedirect, false, 17340, new Class[]{Object.class}, Void.TYPE)){
                                            PatchProxy.accessDispatch(new Object[]{cmd}, this, changeQuickRedirect, false, 17340, new Class[]{Object.class}, Void.TYPE);
                                        }else{
                                            // Only the add-song command is handled; any other
                                            // reply type leaves the handler without a message.
                                            if (cmd instanceof CmdAddSongToPlaylist) {
                                                CmdAddSongToPlaylist addSongToPlaylist = (CmdAddSongToPlaylist) cmd;
                                                PlayList respPlayList = addSongToPlaylist.response.playlist;
                                                // A reply without a playlist is treated as a failure
                                                // and nothing is written.
                                                if (respPlayList == null) {
                                                    msg.what = PlayListHandler.MSG_FAILURED;
                                                    params.strMsg = "出错啦, 无法添加";
                                                    if (playListHandler != null) {
                                                        playListHandler.sendMessage(msg);
                                                    }
                                                    return;
                                                }
                                                OnlineResource onlineResourcePlayList = OnlineResource.getInstance(respPlayList);
                                                onlineResourcePlayList.beforeSave();
                                                onlineResourcePlayList.parentId = 3L;

                                                // 本地插入数据
                                                OnlineResource onlineResource = OnlineResource.getInstance(resBase);
                                                onlineResource.beforeSave();
                                                // The song row is filed under the resId the server
                                                // returned, which is the playlist the server
                                                // actually updated.
                                                onlineResource.parentId = respPlayList.resId;
                                                // insert is used instead of insertOrUpdate because
                                                // the duplicate check above found no matching row.
                                                long row = defaultDAO.insert(onlineResource);
                                                defaultDAO.insertOrUpdate(
                                                        onlineResourcePlayList,
                                                        null,
                                                        "resId=? and parentId=?",
                                                        new String[]{String.valueOf(respPlayList.resId), String.valueOf(3L)}
                                                );
                                                // The success text comes from the server's resInfo,
                                                // and resultObj holds the inserted row value as a
                                                // Long.
                                                msg.what = PlayListHandler.MSG_SUCCESSED;
                                                params.strMsg = cmdAddSongToPlaylist.response.resInfo;
                                                params.resultObj = row;
                                                if (playListHandler != null) {
                                                    playListHandler.sendMessage(msg);
                                                }
                                            }

                                        }
                                    }

                                    // The base handling runs first, then the handler receives
                                    // errorInfo as the failure text.
                                    @Override
                                    public void networkError(Object cmd, String error, String errorInfo) {
                                        if (PatchProxy.isSupport(new Object[]{cmd, error, errorInfo}, this, changeQuickRedirect, false, 17341, new Class[]{Object.class, String.class, String.class}, Void.TYPE)){
                                            PatchProxy.accessDispatch(new Object[]{cmd, error, errorInfo}, this, changeQuickRedirect, false, 17341, new Class[]{Object.class, String.class, String.class}, Void.TYPE);
                                        }else{
                                            super.networkError(cmd, error, errorInfo);
                                            msg.what = PlayListHandler.MSG_FAILURED;
                                            params.strMsg = errorInfo;
                                            if (playListHandler != null) {
                                                playListHandler.sendMessage(msg);
                                            }
                                        }
                                    }
                                });
                    }
                }
            }
        }
    }


    /**
     * 删除歌单
     *
     * @param deletePlayList 要删除的歌单id
     */
    public void deleteMyPlayList(final List<Long> deletePlayList, final PlayListHandler playListHandler) {
        // Deletes several own playlists at once: the ids are joined with commas and sent in one
        // request; on success each playlist's song rows (parentId equal to its id) and its own row
        // under parentId 3 are removed locally. A null or empty list fails at once; with no
        // context nothing happens.
        if (PatchProxy.isSupport(new Object[]{deletePlayList, playListHandler}, this, changeQuickRedirect, false, 17306, new Class[]{List.class, PlayListHandler.class}, Void.TYPE)){
            PatchProxy.accessDispatch(new Object[]{deletePlayList, playListHandler}, this, changeQuickRedirect, false, 17306, new Class[]{List.class, PlayListHandler.class}, Void.TYPE);
        }else {
            // The whole method, including the empty-list failure, is skipped when there is no
            // context.
            final Context context = getCurrentContext();
            if(context != null){

            final Message msg = new Message();
            final PlayListHandler.MessageParams params = new PlayListHandler.MessageParams();
            msg.obj = params;

            if (deletePlayList != null && deletePlayList.size() >= 1) {
                // Ids are joined in list order. Example: [12, 30] becomes "12,30" once the
                // trailing comma is cut.
                StringBuffer sbList = new StringBuffer();
                for (Long pl : deletePlayList) {
                    sbList.append(pl + ",");
                }
                String resIdList = sbList.toString();
                if (resIdList.length() > 0) {
                    resIdList = resIdList.substring(0, resIdList.length() - 1);
                }
                final CmdUserBatchDeletePlaylist cmdUserBatchDeletePlaylist = new CmdUserBatchDeletePlaylist();
                cmdUserBatchDeletePlaylist.request.resIdList = resIdList;
                // ProgressHandler is used here instead of QuietHandler; its networkEnd and
                // networkError run their base handling first.
                NetworkManager.getInstance().connector(context, cmdUserBatchDeletePlaylist, new ProgressHandler(context, null) {
                    @Override
                    public void networkEnd(Object cmd) {
                        if (PatchProxy.isSupport(new Object[]{cmd}, this, changeQuickRedirect, false, 17320, new Class[]{Object.class}, Void.TYPE)){
                            PatchProxy.accessDispatch(new Object[]{cmd}, this, changeQuickRedirect, false, 17320, new Class[]{Object.class}, Void.TYPE);
                        }else{
                            super.networkEnd(cmd);
                            try {
                                DefaultDAO defaultDAO = new DefaultDAO(context);
                                // Local rows are removed only after the server confirmed, and for
                                // every id that was requested, since the reply carries no per-id
                                // result.
                                for (Long pl : deletePlayList) {
                                    // Song rows are removed first, then the playlist row; both
                                    // deletes use the same id.
                                    defaultDAO.delete(OnlineResource.class, "parentId=?", new String[]{
                                            String.valueOf(pl)
                                    });
                                    defaultDAO.delete(
                                            OnlineResource.class,
                                            "resId=? and parentId=?",
                                            new String[]{String.valueOf(pl), String.valueOf(3L)}
                                    );
                                }

                                // The handler only gets the server's resInfo; no resultObj is set.
                                msg.what = PlayListHandler.MSG_SUCCESSED;
                                params.strMsg = cmdUserBatchDeletePlaylist.response.resInfo;
                                if (playListHandler != null) {
                                    playListHandler.sendMessage(msg);
                                }
                                // Listeners are notified only when the local deletes did not
                                // throw.
                                PlayListManager.notifyMyPlayListChangeListener();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }

                    @Override
                    public void networkError(Object cmd, String error, String errorInfo) {
                        if (PatchProxy.isSupport(new Object[]{cmd, error, errorInfo}, this, changeQuickRedirect, false, 17321, new Class[]{Object.class, String.class, String.class}, Void.TYPE)){
                            PatchProxy.accessDispatch(new Object[]{cmd, error, errorInfo}, this, changeQuickRedirect, false, 17321, new Class[]{Object.class, String.class, String.class}, Void.TYPE);
                        }else{
                            super.networkError(cmd, error, errorInfo);
                            msg.what = PlayListHandler.MSG_FAILURED;
                            params.strMsg = errorInfo;
                            if (playListHandler != null) {
                                playListHandler.sendMessage(msg);
                            }
                        }
                    }
                });
            } else {
                // A null or empty id list fails here without any request.
                msg.what = PlayListHandler.MSG_FAILURED;
                params.strMsg = "需要删除的歌单不能为空";
                if (playListHandler != null) {
                    playListHandler.sendMessage(msg);
                }
            }
            }
        }
    }

    public void deleteMyPlayList(final Long resId, final boolean deleteIssue, final PlayListHandler playListHandler) {
        // Deletes one own playlist on the server and locally. deleteIssue is sent as 1 or 0; on
        // success the playlist's song rows and its own row under parentId 3 are removed. A zero id
        // fails at once, and without a context nothing happens.
        if (PatchProxy.isSupport(new Object[]{resId, new Byte(deleteIssue ? (byte) 1 : (byte) 0), playListHandler}, this, changeQuickRedirect, false, 17307, new Class[]{Long.class, boolean.class, PlayListHandler.class}, Void.TYPE)){
            PatchProxy.accessDispatch(new Object[]{resId, new Byte(deleteIssue ? (byte) 1 : (byte) 0), playListHandler}, this, changeQuickRedirect, false, 17307, new Class[]{Long.class, boolean.class, PlayListHandler.class}, Void.TYPE);
        }else{
            final Context context = getCurrentContext();
        if(context != null) {

            final Message msg = new Message();
            final PlayListHandler.MessageParams params = new PlayListHandler.MessageParams();
            msg.obj = params;

            // resId is a boxed Long, so this comparison unboxes it before testing for zero.
            if (resId == 0) {
                msg.what = PlayListHandler.MSG_FAILURED;
                params.strMsg = "出错啦,再试一次";
                if (playListHandler != null) {
                    playListHandler.sendMessage(msg);
                }
            } else {
                final CmdUserDeletePlaylist cmdUserDeletePlaylist = new CmdUserDeletePlaylist();
                cmdUserDeletePlaylist.request.resId = resId;
                cmdUserDeletePlaylist.request.deleteIssue = deleteIssue ? 1 : 0;
                // Replies go through ProgressHandler, whose base handling runs before each
                // override below.
                NetworkManager.getInstance().connector(context, cmdUserDeletePlaylist, new ProgressHandler(context, null) {

                    @Override
                    public void networkEnd(Object cmd) {
                        if (PatchProxy.isSupport(new Object[]{cmd}, this, changeQuickRedirect, false, 17322, new Class[]{Object.class}, Void.TYPE)){
                            PatchProxy.accessDispatch(new Object[]{cmd}, this, changeQuickRedirect, false, 17322, new Class[]{Object.class}, Void.TYPE);
                        }else{
                            super.networkEnd(cmd);

                            try {

                                DefaultDAO defaultDAO = new DefaultDAO(context);
                                // The playlist's songs go first, then the playlist row itself
                                // under parentId 3.
                                defaultDAO.delete(OnlineResource.class, "parentId=?", new String[]{
                                        String.valueOf(resId)
                                });
                                defaultDAO.delete(
                                        OnlineResource.class,
                                        "resId=? and parentId=?",
                                        new String[]{String.valueOf(resId), String.valueOf(3L)}
                                );
                                // The server's resInfo is passed through as the success text.
                                msg.what = PlayListHandler.MSG_SUCCESSED;
                                params.strMsg = cmdUserDeletePlaylist.response.resInfo;
                                if (playListHandler != null) {
                                    playListHandler.sendMessage(msg);
                                }
                                PlayListManager.notifyMyPlayListChangeListener();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }

                    @Override
                    public void networkError(Object cmd, String error, String errorInfo) {
                        if (PatchProxy.isSupport(new Object[]{cmd, error, errorInfo}, this, changeQuickRedirect, false, 17323, new Class[]{Object.class, String.class, String.class}, Void.TYPE)){
                            PatchProxy.accessDispatch(new Object[]{cmd, error, errorInfo}, this, changeQuickRedirect, false, 17323, new Class[]{Object.class, String.class, String.class}, Void.TYPE);
                        }else{
                            super.networkError(cmd, error, errorInfo);
                            msg.what = PlayListHandler.MSG_FAILURED;
                            // The failure text is taken from errorInfo.
                            params.strMsg = errorInfo;
                            if (playListHandler != null) {
                                playListHandler.sendMessage(msg);
                            }
                        }
                    }
                });

            }
        }
        }
    }

    public void editMyPlayListProperties(final PlayList newPlaylist, final PlayListHandler playListHandler) {
        // Sends edited playlist properties (name, description, tags, visibility, pinned flag) and,
        // on success, replaces the local row under parentId 3 with the playlist the server
        // returned. A null playlist or one with resId 0 fails at once; without a context nothing
        // is sent.
        if (PatchProxy.isSupport(new Object[]{newPlaylist, playListHandler}, this, changeQuickRedirect, false, 17308, new Class[]{PlayList.class, PlayListHandler.class}, Void.TYPE)){
            PatchProxy.accessDispatch(new Object[]{newPlaylist, playListHandler}, this, changeQuickRedirect, false, 17308, new Class[]{PlayList.class, PlayListHandler.class}, Void.TYPE);
        }else{
            final Message msg = new Message();
            final PlayListHandler.MessageParams params = new PlayListHandler.MessageParams();
            msg.obj = params;

            // Validation happens before the context is read, so this failure reaches the handler
            // even with an empty context stack.
            if (newPlaylist == null || newPlaylist.resId == 0) {
                msg.what = PlayListHandler.MSG_FAILURED;
                params.strMsg = "出错啦,再试一次";
                if (playListHandler != null) {
                    playListHandler.sendMessage(msg);
                }
            } else {
                final Context context = getCurrentContext();
                if(context != null) {
                    final CmdModifyPlayList cmdModifyPlayList = new CmdModifyPlayList();
                    cmdModifyPlayList.request.resId = newPlaylist.resId;
                    cmdModifyPlayList.request.name = newPlaylist.resName;
                    cmdModifyPlayList.request.describe = newPlaylist.resDesc;
                    cmdModifyPlayList.request.label = newPlaylist.tags;
                    // isPublic and ontop are taken from the caller as is, unlike issueMyPlayList
                    // which always sends public.
                    cmdModifyPlayList.request.isPublic = newPlaylist.isPublic;
                    cmdModifyPlayList.request.ontop = newPlaylist.ontop;
                    NetworkManager.getInstance().connector(context, cmdModifyPlayList, new ProgressHandler(context, null) {

                        @Override
                        public void networkEnd(Object cmd) {
                            if (PatchProxy.isSupport(new Object[]{cmd}, this, changeQuickRedirect, false, 17324, new Class[]{Object.class}, Void.TYPE)){
                                PatchProxy.accessDispatch(new Object[]{cmd}, this, changeQuickRedirect, false, 17324, new Class[]{Object.class}, Void.TYPE);
                            }else{
                                // Base handling runs first, then the returned playlist is stored.
                                super.networkEnd(cmd);

                                try {

                                    // The server's copy of the playlist is what gets stored and
                                    // returned, not the caller's edited object.
                                    PlayList respPlayList = cmdModifyPlayList.response.playlist;
                                    OnlineResource onlineResourcePlayList = OnlineResource.getInstance(respPlayList);
                                    // resJson is rebuilt from the response before beforeSave runs,
                                    // so the stored JSON matches the returned playlist.
                                    onlineResourcePlayList.resJson = respPlayList.toJSON(null).toString();
                                    onlineResourcePlayList.parentId = 3L;
                                    onlineResourcePlayList.beforeSave();

                                    DefaultDAO defaultDAO = new DefaultDAO(context);
                                    // Upserted by resId within parentId 3; the playlist's song
                                    // rows are not touched by an edit.
                                    defaultDAO.insertOrUpdate(
                                            onlineResourcePlayList,
                                            null,
                                            "resId=? and parentId=?",
                                            new String[]{String.valueOf(respPlayList.resId), String.valueOf(3L)}
                                    );
                                    // resultObj carries the returned PlayList so the caller can
                                    // refresh its view from the server's values.
                                    msg.what = PlayListHandler.MSG_SUCCESSED;
                                    params.strMsg = cmdModifyPlayList.response.resInfo;
                                    params.resultObj = respPlayList;
                                    if (playListHandler != null) {
                                        playListHandler.sendMessage(msg);
                                    }
                                    PlayListManager.notifyMyPlayListChangeListener();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        }

                        @Override
                        public void networkError(Object cmd, String error, String errorInfo) {
                            if (PatchProxy.isSupport(new Object[]{cmd, error, errorInfo}, this, changeQuickRedirect, false, 17325, new Class[]{Object.class, String.class, String.class}, Void.TYPE)){
                                PatchProxy.accessDispatch(new Object[]{cmd, error, errorInfo}, this, changeQuickRedirect, false, 17325, new Class[]{Object.class, String.class, String.class}, Void.TYPE);
                            }else{
                                super.networkError(cmd, error, errorInfo);
                                msg.what = PlayListHandler.MSG_FAILURED;
                                params.strMsg = errorInfo;
                                if (playListHandler != null) {
                                    playListHandler.sendMessage(msg);
                                }

                            }
                        }
                    });
                }
            }
        }
    }

    public void getPlayListCount(final Handler handler) {
        // Counts own plus favourited playlists on a new thread and posts the total in arg1 of a
        // PLAYLIST_COUNT message. Example: 4 rows under parentId 3 and 2 favourite rows give arg1
        // = 6.
        if (PatchProxy.isSupport(new Object[]{handler}, this, changeQuickRedirect, false, 17309, new Class[]{Handler.class}, Void.TYPE)){
            PatchProxy.accessDispatch(new Object[]{handler}, this, changeQuickRedirect, false, 17309, new Class[]{Handler.class}, Void.TYPE);
        }else{
            new Thread() {
            public void run() {
                if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 17326, new Class[0], Void.TYPE)){
                    PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 17326, new Class[0], Void.TYPE);
                }else{
                    try {
                        // The context is read on the worker thread; with none on the stack no
                        // message is posted.
                        Context context = getCurrentContext();
                        if(context != null) {

                            DefaultDAO defaultDAO = new DefaultDAO(context.getApplicationContext());
                            // Same filters as getAllPlayList, but only counted, so rows that would
                            // fail to decode are still included in the total.
                            int ownPlaylistCount = defaultDAO.queryCount(OnlineResource.class, true,
                                    "parentId=?",
                                    new String[]{
                                            "3"
                                    }, null);

                            int favPlaylistCount = defaultDAO.queryCount(OnlineResource.class, true,
                                    "parentId=? and resType<>?",
                                    new String[]{
                                            "1",
                                            "5"
                                    }, null);

                            int count = ownPlaylistCount + favPlaylistCount;
                            if (handler != null) {
                                // The count travels in arg1 with arg2 set to 0; obj is left null.
                                handler.obtainMessage(PLAYLIST_COUNT, count, 0).sendToTarget();
                            }
                        }
                    } catch (SQLiteDiskIOException e) {
                        // Disk and other SQLite errors are caught and printed, and the handler
                        // gets no message in that case.
                        e.printStackTrace();
                    } catch (SQLiteException e) {
                        e.printStackTrace();
                    }
                }
                };
            }.start();
        }
    }


    public long addData2DB(List<ResBase> resList) {
        // Writes each resource as an own-playlist row (parentId 3) with one insertList call and
        // returns its result, or -1 when the list or context is null. The list is reversed in
        // place first, so the caller's list is left reversed: [A, B, C] is written as C, B, A and
        // the caller then holds [C, B, A].
        if (PatchProxy.isSupport(new Object[]{resList}, this, changeQuickRedirect, false, 17310, new Class[]{List.class}, Long.TYPE)){
            return (Long) PatchProxy.accessDispatch(new Object[]{resList}, this, changeQuickRedirect, false, 17310, new Class[]{List.class}, Long.TYPE);
        }else{
            Context context = getCurrentContext();
            long row = -1;
            if (resList != null && context != null) {
                DefaultDAO defaultDAO = new DefaultDAO(context.getApplicationContext());
                List<OnlineResource> onlineResourceList = new ArrayList<>();
                // If row ids grow with insertion order, writing in reverse gives A the highest id,
                // so an id-descending read such as getAllMyPlayList(true) returns A, B, C again.
                Collections.reverse(resList);
                for (ResBase request : resList) {
                    OnlineResource onlineResource = OnlineResource.getInstance(request);
                    onlineResource.beforeSave();
                    // Every row is forced into the own-playlist group whatever parentId beforeSave
                    // left.
                    onlineResource.parentId = 3L;
                    onlineResourceList.add(onlineResource);
                }

                row = defaultDAO.insertList(onlineResourceList);
            } else {
                Log.e("PlayListManager", "addData2DB resList is NULL");
            }
            // -1 marks the skipped case; otherwise the value returned by insertList is passed
            // through.
            return row;
        }
    }

    /**
     * Listeners are held through weak references, so registering here does not keep a listener
     * object alive; cleared references are skipped when notifying.
     */
    private static List<WeakReference<OnPlayListChangeListener>> listeners = new ArrayList<WeakReference<OnPlayListChangeListener>>();

    /**
     * Callbacks fired by notifyMyPlayListChangeListener and notifyFavPlayListChangeListener.
     */
    public interface OnPlayListChangeListener {

        /**
         * Fired after own-playlist data changes, both locally and after server commands.
         */
        public void onMyPlayListChange();

        /**
         * Fired only by notifyFavPlayListChangeListener, which nothing in this class calls.
         */
        public void onFavPlayListChange();
    }

    /**
     * Registers a listener once: the list is searched by reference identity and a new weak
     * reference is added only when no live entry already points at the same object.
     */
    public void setOnPlayListChangeListener(OnPlayListChangeListener onPlayListChangeListener) {
        if (PatchProxy.isSupport(new Object[]{onPlayListChangeListener}, this, changeQuickRedirect, false, 17311, new Class[]{OnPlayListChangeListener.class}, Void.TYPE)){
            PatchProxy.accessDispatch(new Object[]{onPlayListChangeListener}, this, changeQuickRedirect, false, 17311, new Class[]{OnPlayListChangeListener.class}, Void.TYPE);
        }else{
            // The listeners list itself is the monitor, shared with both notify methods and with
            // removal.
            synchronized (listeners) {
                boolean contains = false;
                Iterator<WeakReference<OnPlayListChangeListener>> it = listeners.iterator();
                while (it.hasNext()) {
                    WeakReference<OnPlayListChangeListener> objectWeakReference = it.next();
                    // get is called twice; if the referent is collected in between, the second
                    // call returns null and the comparison simply fails.
                    if (objectWeakReference.get() != null && objectWeakReference.get() == onPlayListChangeListener) {
                        contains = true;
                        break;

                    }

                }
                // A null listener is never found by the search, since null entries are skipped, so
                // it is added every time.
                if (!contains) {
                    listeners.add(new WeakReference<PlayListManager.OnPlayListChangeListener>(onPlayListChangeListener));
                }
            }
        }
    }


    /**
     * Guards the contexts stack only; listener code synchronizes on the listeners list instead, so
     * the two never block each other.
     */
    private static Object lock = new Object();

    /**
     * Calls onFavPlayListChange on every live listener, on the calling thread and while holding
     * the listeners lock.
     */
    public static void notifyFavPlayListChangeListener() {
        if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, true, 17312, new Class[0], Void.TYPE)){
            PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, true, 17312, new Class[0], Void.TYPE);
        }else{
            synchronized (listeners) {
                // Iterates the live list, not a copy, so the whole callback pass happens inside
                // the synchronized block.
                for (WeakReference<OnPlayListChangeListener> objectWeakReference : listeners) {
                    OnPlayListChangeListener playListChangeListener = objectWeakReference.get();
                    if (playListChangeListener != null) {
                        playListChangeListener.onFavPlayListChange();
                    }
                }
            }
        }
    }

    /**
     * Calls onMyPlayListChange on every live listener in registration order, on whatever thread
     * calls it; the network callbacks in this class call it after queuing their handler message.
     */
    public static void notifyMyPlayListChangeListener() {
        if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, true, 17313, new Class[0], Void.TYPE)){
            PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, true, 17313, new Class[0], Void.TYPE);
        }else{
            synchronized (listeners) {
                for (WeakReference<OnPlayListChangeListener> objectWeakReference : listeners) {
                    OnPlayListChangeListener playListChangeListener = objectWeakReference.get();
                    if (playListChangeListener != null) {
                        playListChangeListener.onMyPlayListChange();
                    }
                }
            }
        }
    }

    /**
     * Removes the first entry that refers to this exact listener; entries whose referent was
     * collected stay in the list.
     */
    public void removePlayListChangeListener(OnPlayListChangeListener onPlayListChangeListener) {
        if (PatchProxy.isSupport(new Object[]{onPlayListChangeListener}, this, changeQuickRedirect, false, 17314, new Class[]{OnPlayListChangeListener.class}, Void.TYPE)){
            PatchProxy.accessDispatch(new Object[]{onPlayListChangeListener}, this, changeQuickRedirect, false, 17314, new Class[]{OnPlayListChangeListener.class}, Void.TYPE);
        }else{
            synchronized (listeners) {
                Iterator<WeakReference<OnPlayListChangeListener>> it = listeners.iterator();
                while (it.hasNext()) {
                    WeakReference<OnPlayListChangeListener> objectWeakReference = it.next();
                    if (objectWeakReference.get() != null && objectWeakReference.get() == onPlayListChangeListener) {
                        // Removing through the list while iterating is followed directly by break,
                        // so the iterator is never advanced after the change.
                        listeners.remove(objectWeakReference);
                        break;

                    }

                }
            }
        }
    }

    /**
     * Result receiver for the write operations: it reads the MessageParams from msg.obj and calls
     * onSuccessed, onError or onCanceled by msg.what, on the looper given to the constructor.
     */
    public static abstract class PlayListHandler extends Handler {

        /**
         * The what codes used by this class's write methods; a Message left with the default what
         * of 0 is read as success.
         */
        public static final int MSG_SUCCESSED = 0;
        public static final int MSG_FAILURED = 1;
        public static final int MSG_CANCELED = 2;
        public static ChangeQuickRedirect changeQuickRedirect;

        /**
         * Callbacks run on this looper's thread; pass the main looper when the callbacks touch
         * views.
         */
        public PlayListHandler(Looper looper) {
            super(looper);
        }

        /**
         * Unpacks MessageParams and routes by what; an unknown code calls no callback, and any
         * exception thrown by a callback is caught and printed.
         */
        @Override
        public void handleMessage(Message msg) {
            if (PatchProxy.isSupport(new Object[]{msg}, this, changeQuickRedirect, false, 17342, new Class[]{Message.class}, Void.TYPE)){
                PatchProxy.accessDispatch(new Object[]{msg}, this, changeQuickRedirect, false, 17342, new Class[]{Message.class}, Void.TYPE);
            }else{
                try {
                    // A message without obj is dropped before any callback.
                    if (msg == null || msg.obj == null) {
                        return;
                    }
                    // Messages whose obj is not a MessageParams are also dropped, so plain
                    // messages sent to this handler never reach the callbacks.
                    if (msg.obj == null || !(msg.obj instanceof MessageParams)) {
                        return;
                    }
                    MessageParams params = (MessageParams) msg.obj;
                    // Both fields of params are passed as they are, so resultObj is null for every
                    // path that did not set it.
                    switch (msg.what) {
                        case MSG_SUCCESSED:
                            onSuccessed(params.resultObj, params.strMsg);
                            break;
                        case MSG_FAILURED:
                            onError(params.resultObj, params.strMsg);
                            break;
                        case MSG_CANCELED:
                            onCanceled(params.resultObj, params.strMsg);
                            break;
                        default:
                            break;
                    }
                    // The base Handler is called after the callback.
                    super.handleMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        /**
         * Payload carried in Message.obj: a text for the user and an optional result object such
         * as the new PlayList or an inserted row value.
         */
        public static class MessageParams {
            public String strMsg;
            public Object resultObj;

            /**
             * Fills both fields at once; the write methods in this class use the empty constructor
             * and set the fields later.
             */
            public MessageParams(Object obj, String strMsg) {
                this.resultObj = obj;
                this.strMsg = strMsg;
            }

            public MessageParams() {
            }
        }

        /**
         * Called for MSG_SUCCESSED with the result object, which may be null, and the server or
         * fixed text.
         */
        public abstract void onSuccessed(Object obj, String strMsg);

        /**
         * Called for MSG_FAILURED; resultObj is usually null and strMsg may be null when the
         * server sent no errorInfo.
         */
        public abstract void onError(Object obj, String strMsg);

        /**
         * Called for MSG_CANCELED; no method in this class sends that code.
         */
        public abstract void onCanceled(Object obj, String strMsg);
    }

    public void submitMyPlayList(final PlayList playlist, final boolean isEmptyGedan, final PlayListHandler playListHandler) {
        // Submits an existing playlist, identified only by resId, to the server. A null playlist
        // fails at once. On failure the server codes "-101" and "-100" also store isBlackList as
        // "2" or "1" in NetConfig before the handler is told.
        if (PatchProxy.isSupport(new Object[]{playlist, new Byte(isEmptyGedan ? (byte) 1 : (byte) 0), playListHandler}, this, changeQuickRedirect, false, 17315, new Class[]{PlayList.class, boolean.class, PlayListHandler.class}, Void.TYPE)){
            PatchProxy.accessDispatch(new Object[]{playlist, new Byte(isEmptyGedan ? (byte) 1 : (byte) 0), playListHandler}, this, changeQuickRedirect, false, 17315, new Class[]{PlayList.class, boolean.class, PlayListHandler.class}, Void.TYPE);
        }else{
            final Message msg = new Message();
            final PlayListHandler.MessageParams params = new PlayListHandler.MessageParams();
            msg.obj = params;

            // The null check runs before the context lookup, so this failure reaches the handler
            // even with an empty stack.
            if (playlist == null) {
                msg.what = PlayListHandler.MSG_FAILURED;
                params.strMsg = "出错啦,无法投稿歌单";
                if (playListHandler != null) {
                    playListHandler.sendMessage(msg);
                }
            } else {
                final Context context = getCurrentContext();
                if(context != null) {
                    final CmdSubmitPlaylistIssue cmd = new CmdSubmitPlaylistIssue();
                    // Only the id is sent; all other fields of the playlist object are ignored.
                    cmd.request.resId = playlist.resId;
                    NetworkManager.getInstance().connector(context, cmd, new QuietHandler(context) {
                        @Override
                        public void networkEnd(Object obj) {
                            if (PatchProxy.isSupport(new Object[]{obj}, this, changeQuickRedirect, false, 17327, new Class[]{Object.class}, Void.TYPE)){
                                PatchProxy.accessDispatch(new Object[]{obj}, this, changeQuickRedirect, false, 17327, new Class[]{Object.class}, Void.TYPE);
                            }else{
                                try {
                                    // The success text is the server's resInfo, or a fixed
                                    // submitted-for-review message when that is empty.
                                    if (obj instanceof CmdSubmitPlaylistIssue) {
                                        msg.what = PlayListHandler.MSG_SUCCESSED;
                                        String resInfo = cmd.response.resInfo;
                                        params.strMsg = TextUtils.isEmpty(resInfo) ? "“歌单投稿成功，审核通过后将展示在歌单广场" : resInfo;
                                    }
                                    if (playListHandler != null) {
                                        playListHandler.sendMessage(msg);
                                    }
                                    // Listeners are notified after every networkEnd, including
                                    // replies of another type.
                                    PlayListManager.notifyMyPlayListChangeListener();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        }

                        @Override
                        public void networkError(Object obj, String error, String errorInfo) {
                            if (PatchProxy.isSupport(new Object[]{obj, error, errorInfo}, this, changeQuickRedirect, false, 17328, new Class[]{Object.class, String.class, String.class}, Void.TYPE)){
                                PatchProxy.accessDispatch(new Object[]{obj, error, errorInfo}, this, changeQuickRedirect, false, 17328, new Class[]{Object.class, String.class, String.class}, Void.TYPE);
                            }else{
                                // Base handling runs first; the block below then picks the failure
                                // text and may record the account state.
                                super.networkError(obj, error, errorInfo);
                                String msgMusicList = "出错啦,无法投稿歌单";
                                // "-101" selects the muted text and stores isBlackList "2"; the
                                // third setConfig argument is passed as it stands.
                                if ("-101".equals(error)) {
                                    msgMusicList = "您已被系统禁言";
                                    NetConfig.setConfig("isBlackList", "2", true);
                                    if (!TextUtils.isEmpty(errorInfo)) {
                                        msgMusicList = errorInfo;
                                    }
                                } else if ("-100".equals(error)) {
                                    // "-100" selects the blacklisted text and stores isBlackList
                                    // "1".
                                    msgMusicList = "您已被系统拉黑";
                                    NetConfig.setConfig("isBlackList", "1", true);
                                    if (!TextUtils.isEmpty(errorInfo)) {
                                        msgMusicList = errorInfo;
                                    }
                                }
                                msg.what = PlayListHandler.MSG_FAILURED;
                                // A non-empty errorInfo always wins; the texts chosen above are
                                // used only when the server sent none.
                                params.strMsg = TextUtils.isEmpty(errorInfo) ? msgMusicList : errorInfo;
                                if (playListHandler != null) {
                                    playListHandler.sendMessage(msg);
                                }
                            }
                        }
                    });
                }
            }
        }
    }


    /**
     * 排序歌单
     * @param playListList  歌单列表
     * @param sortType 排序类型
     * @param isSaveDB 成功后是否刷新本地数据
     * @param handler 可以为null
     */
    public void sortPlayList(final List<ResBase> playListList, final int sortType, final boolean isSaveDB, final PlayListHandler handler) {
        // Sends a new order for a list of playlists to the server, with the ids joined in list
        // order and a sort type. On success, when isSaveDB is true, refreshLocalData rewrites the
        // matching local rows in that order. An empty or null list fails at once; without a
        // context nothing is sent.
        if (PatchProxy.isSupport(new Object[]{playListList, new Integer(sortType), new Byte(isSaveDB ? (byte) 1 : (byte) 0), handler}, this, changeQuickRedirect, false, 17316, new Class[]{List.class, Integer.TYPE, boolean.class, PlayListHandler.class}, Void.TYPE)){
            PatchProxy.accessDispatch(new Object[]{playListList, new Integer(sortType), new Byte(isSaveDB ? (byte) 1 : (byte) 0), handler}, this, changeQuickRedirect, false, 17316, new Class[]{List.class, Integer.TYPE, boolean.class, PlayListHandler.class}, Void.TYPE);
        }else{
            final Message msg = new Message();
            final PlayListHandler.MessageParams params = new PlayListHandler.MessageParams();
            msg.obj = params;

            // Fails before the context lookup, so the handler hears about an empty list even with
            // no context.
            if (playListList == null || playListList.size() == 0) {
                Log.e("PlayListManager", "排序失败");
                msg.what = PlayListHandler.MSG_FAILURED;
                params.strMsg = "排序失败";
                if (handler != null) {
                    handler.sendMessage(msg);
                }
            } else {
                final Context context = getCurrentContext();
                if(context != null) {
                    CmdSortPlaylist cmdSortPlaylist = new CmdSortPlaylist();
                    cmdSortPlaylist.request.type = sortType;
                    // Ids are joined in list order. Example: playlists 5, 2 and 8 give "5,2,8",
                    // the order the server is asked to keep.
                    StringBuilder sbMusic = new StringBuilder();
                    for (ResBase item : playListList) {
                        sbMusic.append(item.resId + ",");
                    }
                    if (sbMusic.length() > 0) {
                        sbMusic.deleteCharAt(sbMusic.length() - 1);
                    }
                    cmdSortPlaylist.request.resIds = sbMusic.toString();
                    // The reply arrives asynchronously; playListList is captured, so later changes
                    // to that list before the reply affect what refreshLocalData writes.
                    NetworkManager.getInstance().connector(context, cmdSortPlaylist, new QuietHandler(context) {
                        @Override
                        public void networkEnd(Object obj) {
                            if (PatchProxy.isSupport(new Object[]{obj}, this, changeQuickRedirect, false, 17329, new Class[]{Object.class}, Void.TYPE)){
                                PatchProxy.accessDispatch(new Object[]{obj}, this, changeQuickRedirect, false, 17329, new Class[]{Object.class}, Void.TYPE);
                            }else{
                                try {
                                    // Local rows are rewritten only when the reply is the sort
                                    // command; other reply types still send the message and
                                    // notify.
                                    if (obj instanceof CmdSortPlaylist) {
                                        msg.what = PlayListHandler.MSG_SUCCESSED;
                                        // Local rewriting happens before the handler message is
                                        // queued, so the handler sees the database already
                                        // reordered.
                                        if (isSaveDB) {
                                            refreshLocalData(context, playListList, sortType);
                                        }

                                        String resInfo = cmdSortPlaylist.response.resInfo;
                                        // The server's resInfo is preferred; an empty one becomes
                                        // a fixed success text.
                                        params.strMsg = TextUtils.isEmpty(resInfo) ? "成功" : resInfo;
                                    }
                                    if (handler != null) {
                                        handler.sendMessage(msg);
                                    }
                                    // Listeners are notified even when isSaveDB is false and
                                    // nothing local changed.
                                    PlayListManager.notifyMyPlayListChangeListener();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        }

                        @Override
                        public void networkError(Object obj, String error, String errorInfo) {
                            if (PatchProxy.isSupport(new Object[]{obj, error, errorInfo}, this, changeQuickRedirect, false, 17330, new Class[]{Object.class, String.class, String.class}, Void.TYPE)){
                                PatchProxy.accessDispatch(new Object[]{obj, error, errorInfo}, this, changeQuickRedirect, false, 17330, new Class[]{Object.class, String.class, String.class}, Void.TYPE);
                            }else{
                                super.networkError(obj, error, errorInfo);
                                msg.what = PlayListHandler.MSG_FAILURED;
                                // Only a null errorInfo is replaced by the no-network text; an
                                // empty string is passed through as it is.
                                params.strMsg = errorInfo == null ? "无可用网络连接" : errorInfo;
                                if (handler != null) {
                                    handler.sendMessage(msg);
                                }
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * 刷新本地排序数据
     * @param context       上下文
     * @param playListList  排序后的歌单列表
     * @param type          排序类型
     */
    private void refreshLocalData(Context context, List<ResBase> playListList, int type) {
        // Rewrites one group of local rows in the given order after a successful sort. Type 1
        // rewrites own playlists, type 2 the favourites other than resType 5, and type 5 the
        // resType 5 rows under parentId 1; any other type changes nothing.
        if (PatchProxy.isSupport(new Object[]{context, playListList, new Integer(type)}, this, changeQuickRedirect, false, 17317, new Class[]{Context.class, List.class, Integer.TYPE}, Void.TYPE)){
            PatchProxy.accessDispatch(new Object[]{context, playListList, new Integer(type)}, this, changeQuickRedirect, false, 17317, new Class[]{Context.class, List.class, Integer.TYPE}, Void.TYPE);
        }else{
            // The application context is used so the DAO outlives the activity that started the
            // sort.
            DefaultDAO defaultDAO = new DefaultDAO(context.getApplicationContext());
            if (type == 1) {
                // Every PlayList in the sorted list is unpinned before saving, which also changes
                // the caller's objects.
                for (ResBase item : playListList) {
                    if (item instanceof PlayList) {
                        PlayList playList = (PlayList) item;
                        if (playList.ontop == 1) {
                            playList.ontop = 0;
                        }
                    }
                }
                // Deletes every own-playlist row; song rows are filed under each playlist's id
                // rather than parentId 3, so they survive the rewrite.
                defaultDAO.delete(OnlineResource.class, "parentId=?", new String[]{"3"});
                // addData2DB writes the list reversed and also reverses playListList itself.
                addData2DB(playListList);
            } else if (type == 2) {
                // Only favourites whose resType is not 5 are removed here, matching the filter
                // used by the readers.
                defaultDAO.delete(OnlineResource.class, "parentId=? and resType<>? ", new String[]{"1", "5"});
                FavoriteManager.getInstance(context).addData2DB(playListList);

            } else if (type == 5) {
                // The resType 5 rows under parentId 1 are replaced, leaving the other favourites
                // untouched.
                defaultDAO.delete(OnlineResource.class, "parentId=? and resType=? ", new String[]{"1", "5"});
                FavoriteManager.getInstance(context).addData2DB(playListList);
            }
        }
    }

    /**
     * 按ontop置顶时间排序歌单(降序)
     * @param playListList 待排序的歌单列表
     */
    public void sortPlayListByOnTopTime(List<PlayList> playListList) {
        // Sorts in place by ontopTime, largest first, using a bubble sort that swaps only on a
        // strict less-than, so playlists with equal times keep their order. Example: times [3, 9,
        // 5] become [9, 3, 5] and then [9, 5, 3] on the first pass; the second pass swaps nothing.
        if (PatchProxy.isSupport(new Object[]{playListList}, this, changeQuickRedirect, false, 17318, new Class[]{List.class}, Void.TYPE)){
            PatchProxy.accessDispatch(new Object[]{playListList}, this, changeQuickRedirect, false, 17318, new Class[]{List.class}, Void.TYPE);
        }else{
            // Null and empty lists return at once; a single element skips both loops since size
            // minus one is zero.
            if (playListList == null || playListList.size() == 0) {
                return;
            }
            PlayList temp = null;
            // Each pass moves the smallest remaining time to the end, so pass i can stop i places
            // earlier.
            for (int i = 0; i < playListList.size() - 1; i++) {
                for (int j = 0; j < playListList.size() - 1 - i; j++) {
                    // Strict less-than means equal times are never swapped, which keeps the sort
                    // stable.
                    if (playListList.get(j).ontopTime < playListList.get(j + 1).ontopTime) {
                        temp = playListList.get(j);
                        playListList.set(j, playListList.get(j + 1));
                        playListList.set(j + 1, temp);
                    }
                }
            }
        }
    }
}
