/*
 * Keeps a static, in-memory cache of local songs, loaded through DefaultDAO from the app's
 * MusicInfo table, and groups the same rows into album, artist and folder buckets. The update
 * methods reload the flat list allMusicList in the sort mode chosen in settings and rebuild the
 * buckets with addAlbum, addArtist and addFolderInfo; updateWithOutQuery rebuilds only the buckets
 * from the list already cached. Scan methods refresh the table from the system media store or from
 * a scan result, then clear the cache so that the next getter, finding it empty, reloads it.
 * Deletion runs on a shared HandlerThread behind a progress dialog and afterwards prunes the
 * cache. The static lists are shared between threads and are guarded by the class monitor plus the
 * lock, sArtistLock and sFolderLock objects; registered MusicDataChangeListener instances, held
 * weakly, are told when data changes.
 */
package com.telmerex.imusic.model;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telmerex.globalLibrary.database.DefaultDAO;
import com.telmerex.globalLibrary.util.MediaUtil;
import com.telmerex.globalLibrary.util.PhoneUtil;
import com.telmerex.globalLibrary.util.Pinyin4JUtil;
import com.telmerex.imusic.controller.ImusicApplication;
import com.telmerex.imusic.controller.diy.tools.DiyMusicInfoManager;
import com.telmerex.imusic.dialog.DialogManager;
import com.telmerex.imusic.dialog.MainDialog;
import com.telmerex.imusic.service.DownloadManager;
import com.telmerex.imusic.service.FavoriteManager;
import com.telmerex.imusic.service.ListenHistoryService;
import com.telmerex.imusic.service.MusicPlayManager;
import com.telmerex.imusic.service.SettingManager;
import com.telmerex.imusic.skin.SkinManager;
import com.telmerex.imusic.utils.DateUtils;
import com.telmerex.net.imusic.element.Flag;
import com.telmerex.net.util.FileUtil;
import com.telmerex.net.util.IMLog;
import com.telmerex.net.util.StringUtil;
import com.fenberen.common.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class MusicInfoManager {
    /**
     * Values placed in Message.what by the asynchronous getters, so one Handler can tell which
     * list arrived in msg.obj: 0 for all songs, 1 for artists, 2 for albums and 3 for folders.
     */
    public static final int NAVIGATE_ALL = 0;
    public static final int NAVIGATE_ARTIST = 1;
    public static final int NAVIGATE_ALBUM = 2;
    public static final int NAVIGATE_FOLDER = 3;

    /**
     * Set to true only after sortMusicInfo has run from an asynchronous album, artist or folder
     * getter. Every reload and bucket rebuild resets it to false. While it is false, those getters
     * take the background path, so the buckets are sorted in place before they are delivered.
     */
    private static boolean isSort = false;

    // 当前sd卡上的全部歌曲
    private static List<Album> albumList = new ArrayList<>();
    /**
     * Artist buckets. Searches and removals in addArtist, delNotExistMusicInfo, sortMusicInfo and
     * the incremental update hold sArtistLock while they walk this list.
     */
    private static List<Artist> artistList = new ArrayList<>();
    /**
     * Folder buckets, matched on Folder.path (the full parent directory). The incremental update,
     * addFolderInfo, delNotExistMusicInfo and sortMusicInfo walk it under sFolderLock.
     */
    private static List<Folder> folderList = new ArrayList<>();
    /**
     * Flat list of displayable songs, in the order set by the local sort mode. Removals from it
     * reach the buckets in two ways: updateWithOutQuery rebuilds them, and delNotExistMusicInfo
     * prunes them by artist name and parent path.
     */
    private static List<MusicInfo> allMusicList = new ArrayList<>();
    /**
     * Guards scans and changes of allMusicList. It is separate from the class monitor held by the
     * synchronized static methods, so holding one of them does not exclude code that holds only
     * the other.
     */
    private static final Object lock = new Object();
    private static final Object sArtistLock = new Object();
    private static final Object sFolderLock = new Object();
    /**
     * A song from the system media store whose duration does not exceed this value is skipped by
     * getMusicInfoFromSystemDB, unless the device UA is listed in R.array.scan_ignore_duration.
     * updateDownloadMedia applies the same 20000 limit, written as a literal.
     */
    private static final int MIN_MUSIC_TIME = 20000;
    /**
     * Created and started lazily by getThreadLooper and then kept. Deletion work and media-scan
     * callbacks are posted to its looper, so they run one at a time in posting order.
     */
    private static HandlerThread handlerThread;
    /**
     * Created on the first registration. Each entry is a WeakReference, so a listener does not
     * stay reachable through this class; entries whose referent has been collected are skipped
     * when notifying.
     */
    private static ArrayList<WeakReference<MusicDataChangeListener>> musicDataChangeListeners;

    public enum MediaScanInfo {
        SUCCESS_COUNT, FILTER_COUNT, ADD_COUNT, UPDATE_COUNT
    }

    /**
     * Songs sharing an exact album string. addAlbum never creates a group for a null or empty
     * album name, so songs without an album appear in no Album.
     */
    public static class Album {
        public String name;
        public List<MusicInfo> musicInfoList = new ArrayList<>();
    }

    /**
     * Songs grouped by addArtist, which compares trimmed names after setArtistText may have filled
     * a missing artist from the song name.
     */
    public static class Artist {
        public String name;
        public List<MusicInfo> musicInfoList = new ArrayList<>();
    }

    /**
     * Songs in one directory. path is the full parent path used for matching and for pruning; name
     * is only its last segment and is what the sort comparators use.
     */
    public static class Folder {
        public String name;
        public String path;
        public List<MusicInfo> musicInfoList = new ArrayList<>();
    }

    /**
     * Registers a listener once: a later call with the same instance, compared by identity,
     * returns without adding. The backing list is created before its own monitor is taken, because
     * the list itself is the lock used below.
     */
    public static void addMusicDataChangeListeners(MusicDataChangeListener listener) {
        if (listener == null) {
            return;
        }

        if (musicDataChangeListeners == null) {
            musicDataChangeListeners = new ArrayList<>();
        }

        // The search and the append run under the same monitor, so two concurrent registrations
        // cannot both miss each other and add duplicates.
        synchronized (musicDataChangeListeners) {
            for (WeakReference<MusicDataChangeListener> weakReference : musicDataChangeListeners) {
                if (listener == null || weakReference.get() == listener) {
                    return;
                }
            }

            WeakReference<MusicDataChangeListener> weakReference = new WeakReference<MusicDataChangeListener>(listener);
            musicDataChangeListeners.add(weakReference);
        }

    }

    /**
     * Removes the first entry whose referent is this listener. Returning right after remove keeps
     * the for-each iterator from advancing over the changed list, which would throw
     * ConcurrentModificationException. A null or unregistered listener changes nothing.
     */
    public static void removeMusicDataChangeListeners(MusicDataChangeListener listener) {
        if (musicDataChangeListeners == null || listener == null) {
            return;
        }
        synchronized (musicDataChangeListeners) {
            for (WeakReference<MusicDataChangeListener> weakReference : musicDataChangeListeners) {
                MusicDataChangeListener musicDataChangeListener = weakReference.get();
                if (musicDataChangeListener == listener) {
                    musicDataChangeListeners.remove(weakReference);
                    return;
                }
            }
        }
    }

    /**
     * Called by notifyMusicDataChanged on the thread that made the change, for example the caller
     * of update, the caller's looper after a deletion, or the thread running updateDownloadMedia;
     * it is not necessarily the main thread.
     */
    public interface MusicDataChangeListener {
        void musicDataChange();
    }
    
    /**
     * Returns a sorted copy of the album buckets, reloading from the database first when the cache
     * is empty. The copy is ordered by comparing Pinyin4JUtil.converterToSpell of each name,
     * ignoring case, so the cached list keeps its own order.
     */
    public static synchronized List<Album> getAlbumList(Context context) {
        if (albumList == null || albumList.size() == 0) {
            update(context);
        }

        List<Album> list = new ArrayList<>();
        if (albumList != null) {
            list.addAll(albumList);
            Collections.sort(list, new Comparator<Album>() {
                @Override
                public int compare(Album lhs, Album rhs) {
                    return Pinyin4JUtil.converterToSpell(lhs.name).compareToIgnoreCase(Pinyin4JUtil.converterToSpell(rhs.name));
                }
            });
        }

        return list;
    }
    
    /**
     * Sends a copy of the albums to handler as a NAVIGATE_ALBUM message. When the cache is empty
     * or not yet sorted, the reload and the in-place sort run on a new thread. Otherwise the
     * message is sent at once from the caller's thread. Only starting the thread happens under the
     * class monitor; the work itself runs after this method returns.
     */
    public static synchronized void getAlbumList(final Context context, final Handler handler) {
        if (albumList == null || albumList.size() == 0 || !isSort) {
            new Thread() {
                @Override
                public void run() {
                    // Checked again on the worker thread, because another thread may have filled
                    // the cache between the check above and this run; this avoids a second
                    // database reload.
                    if (albumList == null || albumList.size() == 0) {
                        update(context);
                    }

                    // sortMusicInfo reorders all three bucket lists, not just albums, so setting
                    // isSort here also lets the artist and folder getters skip the worker thread
                    // on their next call.
                    if (!isSort) {
                        sortMusicInfo();
                        isSort = true;
                    }

                    if (handler != null) {
                        List<Album> list = new ArrayList<>();
                        list.addAll(albumList);
                        Message msg = handler.obtainMessage();
                        msg.obj = list;
                        msg.what = NAVIGATE_ALBUM;
                        handler.sendMessage(msg);
                    }
                }
            }.start();
        } else {
            if (handler != null) {
                List<Album> list = new ArrayList<>();
                list.addAll(albumList);
                Message msg = handler.obtainMessage();
                msg.obj = list;
                msg.what = NAVIGATE_ALBUM;
                handler.sendMessage(msg);
            }
        }

    }

    /**
     * Sorts albumList, artistList and folderList in place by the converterToSpell form of each
     * name, ignoring case. Null entries go last, since a null o2 returns -1. Lists with zero or
     * one element are left alone. The artist and folder sorts hold their own locks, so they cannot
     * run while addArtist, addFolderInfo or a removal walks those lists; the album sort runs under
     * the class monitor only.
     */
    private static synchronized void sortMusicInfo() {
        if (albumList != null && albumList.size() > 1) {
            Collections.sort(albumList, new Comparator<Album>() {

                @Override
                public int compare(Album o1, Album o2) {
                    if (o1 == null && o2 == null)
                        return 0;
                    if (o2 == null)
                        return -1;
                    if (o1 == null)
                        return 1;
                    return Pinyin4JUtil.converterToSpell(o1.name).compareToIgnoreCase(Pinyin4JUtil.converterToSpell(o2.name));
                }
            });
        }

        // An exception from the artist comparator, for example from converterToSpell, is logged
        // here, so the folder sort below still runs.
        if (artistList != null && artistList.size() > 1) {
            try {
                synchronized (sArtistLock) {
                    Collections.sort(artistList, new Comparator<Artist>() {
                        @Override
                        public int compare(Artist o1, Artist o2) {
                            if (o1 == null && o2 == null)
                                return 0;
                            if (o2 == null)
                                return -1;
                            if (o1 == null)
                                return 1;
                            return Pinyin4JUtil.converterToSpell(o1.name).compareToIgnoreCase(Pinyin4JUtil.converterToSpell(o2.name));
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        if (folderList != null && folderList.size() > 1) {
            synchronized (sFolderLock) {
                Collections.sort(folderList, new Comparator<Folder>() {

                    @Override
                    public int compare(Folder o1, Folder o2) {
                        if (o1 == null && o2 == null)
                            return 0;
                        if (o2 == null)
                            return -1;
                        if (o1 == null)
                            return 1;
                        return Pinyin4JUtil.converterToSpell(o1.name).compareToIgnoreCase(Pinyin4JUtil.converterToSpell(o2.name));
                    }
                });
            }
        }
    }

    /**
     * 无数据库操作重新刷新数据
     *
     * @param context
     */
    public static synchronized void updateWithOutQuery(Context context) {
        // Empties the three bucket lists and marks them unsorted before refilling them from the
        // cached allMusicList. allMusicList itself is not cleared, so its contents and order
        // survive the rebuild.
        if (folderList != null) {
            folderList.clear();
        }
        if (albumList != null) {
            albumList.clear();
        }
        if (artistList != null) {
            artistList.clear();
        }
        isSort = false;

        // 重新按照allMusicList填充数据
        if (allMusicList == null || allMusicList.size() <= 0) {
            // With nothing cached there is nothing to regroup, so a full database reload runs
            // instead; it fills the flat list and the buckets itself.
            update(context);
            return;
        }
        // Each song is added to all three bucket kinds in one pass under lock. addArtist may
        // rewrite musicName and artist through setArtistText, so this pass can change the cached
        // MusicInfo objects themselves.
        synchronized (lock) {
            for (MusicInfo musicInfo : allMusicList) {
                if (musicInfo != null) {
                    addAlbum(musicInfo);
                    addArtist(musicInfo);
                    addFolderInfo(musicInfo);
                }
            }
        }
    }
    
    /**
     * 根据path删除Music
     *
     * @param context
     * @param path
     */
    public static synchronized void removeAllMusicListByPath(Context context, String path) {
        if (TextUtils.isEmpty(path))
            return;
    	// Only the first song whose path equals path is removed, and only from memory; the
    	// database row is left as it is. A null or empty path returns before any search.
    	int index = -1;
    	if (allMusicList != null) {
    		synchronized (lock) {
	    		for (int i=0; i<allMusicList.size(); i++) {
	    			MusicInfo musicInfo = allMusicList.get(i);
	    			if (musicInfo != null && path.equals(musicInfo.path)) {
	    			    index = i;
	    			    break;
	    			}
	    		}
    		}
    	}
    	if (index >= 0) {
    		synchronized (lock) {
    			allMusicList.remove(index);
    		}
    		// Rebuilds every bucket from the shortened list, so the song also leaves albums,
    		// artists and folders. If the list is now empty, updateWithOutQuery reloads from the
    		// database instead, which brings the removed row back.
    		updateWithOutQuery(context);
    	}
    }

    /**
     * Full reload without notifying listeners. The getters call this when their cache is empty.
     */
    public static synchronized void update(Context context) {
        update(context,false);
    }

    /**
     *
     * @param context
     * @param isNotify true 通知MusicDataChange
     */
    public static synchronized void update(Context context, boolean isNotify) {
        // Reloads every cached list from MusicInfo rows whose isFilter is "1", ordered by the
        // local sort mode from SettingManager: 0 by the pinyin column, 1 by converterToSpell of
        // artist, 2 by addTime, newest first. Any other mode leaves list null, so nothing is
        // cleared and the old cache stays. Exceptions are logged and swallowed;
        // DiyMusicInfoManager.needUpdate is set only when no exception escapes.
        try {
            isSort = false;
            DefaultDAO dao = new DefaultDAO(context);
            int mode = SettingManager.getInstance().getLocalMusicSortMode(context);
            List<MusicInfo> list = null;
            if (mode == 0) {
                // 根据拼音排序，显示路径
                list = dao.queryToModel(MusicInfo.class, true, "isFilter = ?", new String[]{"1"}, "pinyin asc");
                // Two-way partition that keeps the order within each part. Rows whose pinyin
                // StringUtil.isStartWithEnglish accepts move ahead of all others, and each group
                // keeps the query's ascending pinyin order. For example, if it accepts a and b but
                // not 1x, the query order 1x, a, b ends as a, b, 1x.
                List<MusicInfo> aList = new ArrayList<MusicInfo>();
                List<MusicInfo> bList = new ArrayList<MusicInfo>();
                if(list!=null){
                    for(MusicInfo musicInfo:list){
                        if(StringUtil.isStartWithEnglish(musicInfo.pinyin)){
                            aList.add(musicInfo);
                        }else{
                            bList.add(musicInfo);
                        }
                    }
                    // The query's own list object is reused, so the partitioned order replaces the
                    // SQL order in place.
                    list.clear();
                    list.addAll(aList);
                    list.addAll(bList);
                }

            } else if (mode == 1) {
                // 按照演唱歌手排序
                list = dao.queryToModel(MusicInfo.class, true, "isFilter = ?", new String[]{"1"}, null);
                if(list!=null){
                    // Sorted in memory because the key is converterToSpell of the artist, not a
                    // stored column. The partition that follows puts artists whose spelled form
                    // starts with an English letter first, and each part keeps this sorted order
                    // because the loop appends in sequence.
                    Collections.sort(list, new Comparator<MusicInfo>() {
                        @Override
                        public int compare(MusicInfo lhs, MusicInfo rhs) {
                            return Pinyin4JUtil.converterToSpell(lhs.artist).compareToIgnoreCase(Pinyin4JUtil.converterToSpell(rhs.artist));
                        }
                    });

                    List<MusicInfo> aList = new ArrayList<MusicInfo>();
                    List<MusicInfo> bList = new ArrayList<MusicInfo>();
                    for(MusicInfo musicInfo:list){
                        String artistStr = Pinyin4JUtil.converterToSpell(musicInfo.artist);
                        if(StringUtil.isStartWithEnglish(artistStr)){
                            aList.add(musicInfo);
                        }else{
                            bList.add(musicInfo);
                        }
                    }
                    list.clear();
                    list.addAll(aList);
                    list.addAll(bList);
                }
            } else if (mode == 2) {
                // 按照时间顺序 最新添加的显示在最前面
                list = dao.queryToModel(MusicInfo.class, true, "isFilter = ?", new String[]{"1"}, "addTime desc");
            }

            // Only a non-null query result replaces the cache. clear() empties the flat list and
            // every bucket before they are refilled.
            if (list != null) {
                clear();

                if (allMusicList == null) {
                    allMusicList = new ArrayList<>();
                }

                for (MusicInfo musicInfo : list) {
                    try {
                        // A row whose isShow() is false is deleted from the table by path and left
                        // out of the cache. If isShow throws, the exception is logged and the row
                        // is kept.
                        if (!musicInfo.isShow()) {
                            // unshow数据删除
                            dao.delete(MusicInfo.class, "path = ?", new String[]{musicInfo.path});
                            continue;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    allMusicList.add(musicInfo);
                }

                // 歌手
                List<MusicInfo> artistInfo = dao.queryToModel(MusicInfo.class, true, "isFilter = ?", new String[]{"1"},
                        "artist asc");
                // The buckets come from two more queries, not from allMusicList. Artist-ordered
                // rows create artists and albums, so new groups are appended in artist order;
                // path-ordered rows create folders in path order. The buckets stay unsorted by
                // name until sortMusicInfo runs.
                if (artistInfo != null) {
                    for (MusicInfo musicInfo : artistInfo) {
                        addArtist(musicInfo);
                        addAlbum(musicInfo);
                    }
                }

                // 文件夹
                List<MusicInfo> folderInfo = dao.queryToModel(MusicInfo.class, true, "isFilter = ?", new String[]{"1"},
                        "path asc");
                if (folderInfo != null) {
                    for (MusicInfo musicInfo : folderInfo) {
                        addFolderInfo(musicInfo);
                    }
                }

                // Listeners are called synchronously on this thread, while the class monitor is
                // still held.
                if (isNotify) {
                    notifyMusicDataChanged();
                }
            }
            // Set even when the mode matched no branch and the cache was kept.
            DiyMusicInfoManager.needUpdate = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Incremental reload after a scan. Instead of clearing, it first drops from every cached list
     * the songs whose addTime is at or after scanDateTime. It then queries only rows added since
     * then, inserts them into allMusicList at positions that follow the current sort mode, and
     * appends them to the buckets. The addTime strings are compared with String.compareTo, which
     * follows time order because both sides use the fixed-width, zero-padded pattern that
     * generateMusicInfo writes. This method is not synchronized; allMusicList, artistList and
     * folderList are changed under their own locks.
     */
    public static void update(Context context, boolean isNotify, String scanDateTime) {
        try {
            // Reset at once, so the asynchronous getters re-sort the buckets after the new songs
            // are appended in query order.
            isSort = false;

            DefaultDAO dao = new DefaultDAO(context);
            int mode = SettingManager.getInstance().getLocalMusicSortMode(context);
            List<MusicInfo> list = null;
            if (mode == 0) {
                // 根据拼音排序，显示路径
                list = dao.queryToModel(MusicInfo.class, true, "isFilter = ? and addTime >= ?", new String[]{"1", scanDateTime}, "pinyin asc");

                // Same English-first partition as in the full reload, applied here only to the
                // rows added since scanDateTime.
                List<MusicInfo> aList = new ArrayList<MusicInfo>();
                List<MusicInfo> bList = new ArrayList<MusicInfo>();
                if(list!=null){
                    for(MusicInfo musicInfo:list){
                        if(StringUtil.isStartWithEnglish(musicInfo.pinyin)){
                            aList.add(musicInfo);
                        }else{
                            bList.add(musicInfo);
                        }
                    }
                    list.clear();
                    list.addAll(aList);
                    list.addAll(bList);
                }

            } else if (mode == 1) {
                // 按照演唱歌手排序
                list = dao.queryToModel(MusicInfo.class, true, "isFilter = ? and addTime >= ?", new String[]{"1", scanDateTime}, null);
                if(list!=null){
                    Collections.sort(list, new Comparator<MusicInfo>() {
                        @Override
                        public int compare(MusicInfo lhs, MusicInfo rhs) {
                            return Pinyin4JUtil.converterToSpell(lhs.artist).compareToIgnoreCase(Pinyin4JUtil.converterToSpell(rhs.artist));
                        }
                    });

                    List<MusicInfo> aList = new ArrayList<MusicInfo>();
                    List<MusicInfo> bList = new ArrayList<MusicInfo>();
                    for(MusicInfo musicInfo:list){
                        String artistStr = Pinyin4JUtil.converterToSpell(musicInfo.artist);
                        if(StringUtil.isStartWithEnglish(artistStr)){
                            aList.add(musicInfo);
                        }else{
                            bList.add(musicInfo);
                        }
                    }
                    list.clear();
                    list.addAll(aList);
                    list.addAll(bList);
                }
            } else if (mode == 2) {
                // 按照时间顺序 最新添加的显示在最前面
                list = dao.queryToModel(MusicInfo.class, true, "isFilter = ? and addTime >= ?", new String[]{"1", scanDateTime}, "addTime desc");
            }

            if (list != null) {
                if (allMusicList == null) {
                    allMusicList = new ArrayList<>();
                }

                synchronized (lock) {
                    // Matching songs are collected first and removed afterwards, because removing
                    // inside this for-each would throw ConcurrentModificationException. Songs with
                    // an empty addTime are never removed here.
                    List<MusicInfo> temps = new ArrayList<>();
                    for (MusicInfo musicInfo : allMusicList) {
                        if (!TextUtils.isEmpty(musicInfo.addTime)) {
                            if (musicInfo.addTime.compareTo(scanDateTime) >= 0) {
                                temps.add(musicInfo);
                                System.out.println(">>>>syncScan (allMusicList remove addTime >= scanDateTime) MusicInfo=" + musicInfo.toString());
                            }
                        }
                    }

                    allMusicList.removeAll(temps);
                }
                // Each bucket drops its songs added since scanDateTime, and a bucket left empty is
                // removed through its iterator. A group that held only new songs is therefore
                // recreated by addArtist, addAlbum or addFolderInfo below, instead of staying as
                // an empty shell.
                if (albumList != null) {
                    Iterator<Album> albumIt = albumList.iterator();
                    while (albumIt.hasNext()) {
                        Album album = albumIt.next();
                        if (album != null && album.musicInfoList != null) {
                            removeAddedSince(album.musicInfoList, scanDateTime);
                            if (album.musicInfoList.isEmpty()) {
                                albumIt.remove();
                            }
                        }
                    }
                }
                if (artistList != null) {
                    synchronized (sArtistLock) {
                        Iterator<Artist> artistIt = artistList.iterator();
                        while (artistIt.hasNext()) {
                            Artist artist = artistIt.next();
                            if (artist != null && artist.musicInfoList != null) {
                                removeAddedSince(artist.musicInfoList, scanDateTime);
                                if (artist.musicInfoList.isEmpty()) {
                                    artistIt.remove();
                                }
                            }
                        }
                    }
                }
                if (folderList != null) {
                    synchronized (sFolderLock) {
                        Iterator<Folder> folderIt = folderList.iterator();
                        while (folderIt.hasNext()) {
                            Folder folder = folderIt.next();
                            if (folder != null && folder.musicInfoList != null) {
                                removeAddedSince(folder.musicInfoList, scanDateTime);
                                if (folder.musicInfoList.isEmpty()) {
                                    folderIt.remove();
                                }
                            }
                        }
                    }
                }

                System.out.println(">>>>syncScan scanDateTime=" + scanDateTime);
                System.out.println(">>>>syncScan scan (query from DB)--" + list.size());
                System.out.println(">>>>syncScan scan (allMusicList remove not exist)--" + allMusicList.size());
                // 增量更新时，按照设置排序
                for (MusicInfo musicInfo : list) {

                    // Hidden rows are deleted and skipped exactly as in the full reload.
                    try {
                        if (!musicInfo.isShow()) {
                            // unshow数据删除
                            dao.delete(MusicInfo.class, "path = ?", new String[]{musicInfo.path});
                            continue;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (mode == 0) {
                        // 根据拼音排序，显示路径
                        if (musicInfo.pinyin != null && musicInfo.pinyin.length() > 0) {
                            synchronized (lock) {
                                // Linear insertion: the new song goes before the first cached song
                                // whose pinyin is greater. For example, inserting c into a, b, d
                                // stops at index 2 and gives a, b, c, d. The add inside the
                                // for-each is followed at once by break, so the iterator is never
                                // advanced over the changed list.
                                int index = 0;
                                for (MusicInfo music : allMusicList) {
                                    if (musicInfo.pinyin.compareTo(music.pinyin) < 0) {
                                        allMusicList.add(index, musicInfo);
                                        break;
                                    }
                                    index += 1;
                                }

                                // After an insertion, index is smaller than the new size, so the
                                // song is not appended a second time. Only when no greater pinyin
                                // was found does index equal the size and the song go to the end.
                                if (index == allMusicList.size()) {
                                    allMusicList.add(musicInfo);
                                }
                            }
                        } else {
                            // Songs with an empty or null pinyin are appended at the end, outside
                            // any ordering.
                            allMusicList.add(musicInfo);
                        }
                    } else if (mode == 1) {
                        // 按照演唱歌手排序
                        String artist = Pinyin4JUtil.converterToSpell(musicInfo.artist);
                        // Same insertion rule as mode 0, keyed on converterToSpell of the artist.
                        // Songs whose spelled artist is empty or null go to the end.
                        if (artist != null && artist.length() > 0) {
                            synchronized (lock) {
                                int index = 0;
                                for (MusicInfo music : allMusicList) {
                                    if (artist.compareTo(Pinyin4JUtil.converterToSpell(music.artist)) < 0) {
                                        allMusicList.add(index, musicInfo);
                                        break;
                                    }
                                    index += 1;
                                }
                                if (index == allMusicList.size()) {
                                    allMusicList.add(musicInfo);
                                }
                            }
                        } else {
                            allMusicList.add(musicInfo);
                        }
                    } else if (mode == 2) {
                        // Mode 2 keeps the newest songs at the head, so each new song is inserted
                        // at index 0.
                        allMusicList.add(0, musicInfo);
                    }
                }
                System.out.println(">>>>syncScan scan (allMusicList)--" + allMusicList.size());
                System.out.println(">>>>syncScan scan (DB new)--" + list.size());
                // 歌手
                List<MusicInfo> artistInfo = dao.queryToModel(MusicInfo.class, true, "isFilter = ? and addTime >= ?", new String[]{"1", scanDateTime},
                        "artist asc");
                // Only rows added since scanDateTime are appended to the buckets, matching exactly
                // what was pruned above. Any group that survived the prune keeps its old position.
                if (artistInfo != null) {
                    for (MusicInfo musicInfo : artistInfo) {
                        addArtist(musicInfo);
                        addAlbum(musicInfo);
                    }
                }

                // 文件夹
                List<MusicInfo> folderInfo = dao.queryToModel(MusicInfo.class, true, "isFilter = ? and addTime >= ?", new String[]{"1", scanDateTime},
                        "path asc");
                if (folderInfo != null) {
                    for (MusicInfo musicInfo : folderInfo) {
                        addFolderInfo(musicInfo);
                    }
                }

                if (isNotify) {
                    notifyMusicDataChanged();
                }
            }
            DiyMusicInfoManager.needUpdate = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes in place, through the iterator, every song whose non-empty addTime is at or after
     * scanDateTime when compared as strings. Null entries and songs without an addTime are kept.
     */
    private static void removeAddedSince(List<MusicInfo> list, String scanDateTime) {
        Iterator<MusicInfo> it = list.iterator();
        while (it.hasNext()) {
            MusicInfo info = it.next();
            if (info != null && !TextUtils.isEmpty(info.addTime) && info.addTime.compareTo(scanDateTime) >= 0) {
                it.remove();
            }
        }
    }

    /**
     * Empties the flat list and all buckets, but not the listeners, and leaves isSort as it is.
     * The next getter that finds an empty list reloads from the database.
     */
    private static void clear() {
        if (allMusicList != null) {
            allMusicList.clear();
        }
        if (folderList != null) {
            folderList.clear();
        }
        if (albumList != null) {
            albumList.clear();
        }
        if (artistList != null) {
            artistList.clear();
        }
    }

    /**
     * Copies songs from the system media store, obtained through MediaUtil.getSystemMediaInfo,
     * into the MusicInfo table, matching rows on path; the fields passed for update are album,
     * pinyin, size and duration. An artist of <unknown> is stored as 未知, and pinyin comes from the
     * song name through converterToSpell. The cache is then emptied, so the next getter reloads
     * it.
     */
    private static void getMusicInfoFromSystemDB(Context context) {
        if (context == null) {
            Log.d("imusic", " context is null when getMusicInfoFromSystemDB");
            return;
        }

        List<MediaUtil.MusicInfo> musicInfos = MediaUtil.getSystemMediaInfo(context, null, null, null);
        DefaultDAO dao = new DefaultDAO(context);

        List<com.telmerex.imusic.model.MusicInfo> infos = new ArrayList<com.telmerex.imusic.model.MusicInfo>();
        // Device UA strings for which the duration filter is skipped, so every song from the media
        // store is kept on those devices.
        List<String> scanIgnoreDuration = Arrays.asList(context.getResources().getStringArray(R.array.scan_ignore_duration));

        // A song is kept when its duration exceeds MIN_MUSIC_TIME, or on a device listed in
        // scan_ignore_duration. A duration of exactly 20000 is therefore dropped on other devices.
        for (MediaUtil.MusicInfo musicInfo : musicInfos) {
            //过滤掉广告
            if (musicInfo.duration > MIN_MUSIC_TIME
                    || scanIgnoreDuration.contains(PhoneUtil.getInstance(context).getPhoneUA())) {
                com.telmerex.imusic.model.MusicInfo info = new com.telmerex.imusic.model.MusicInfo();
                info.musicName = musicInfo.name;
                info.album = musicInfo.album;
                info.artist = "<unknown>".equals(musicInfo.artist) ? "未知" : musicInfo.artist;// 未知歌手的统一显示
                info.path = musicInfo.path;
                info.size = musicInfo.size;
                info.pinyin = Pinyin4JUtil.converterToSpell(info.musicName);
                info.duration = musicInfo.duration;
                infos.add(info);
            }
        }
        dao.insertOrUpdateByField(infos, new String[]{"album", "pinyin", "size", "duration"}, "path=?", new String[]{"path"});
        // 更新以后清空缓存，下次查询时重新加载
        clear();
    }

    /**
     * Runs the copy on a new thread and then sends empty message 0 to handler. handler is used
     * without a null check, so it must be set.
     */
    private static void getMusicInfoFromSystemDB(final Context context, final Handler handler) {
        new Thread() {
            @Override
            public void run() {
                getMusicInfoFromSystemDB(context);
                handler.sendEmptyMessage(0);
            }
        }.start();
    }

    /**
     * Adds the song to every album whose name equals musicInfo.album exactly; the loop does not
     * stop at the first match. If none matches, a new Album is appended. The first album needs
     * only a non-empty name, while a later new album needs a name that is non-empty after
     * trimming.
     */
    private static void addAlbum(MusicInfo musicInfo) {
        // 专辑
        if (albumList == null) {
            albumList = new ArrayList<>();
        }
        if (albumList.size() == 0) {
            if (!TextUtils.isEmpty(musicInfo.album)) {
                Album album = new Album();
                album.name = musicInfo.album;
                album.musicInfoList.add(musicInfo);
                albumList.add(album);
            }
        } else {
            boolean isExist = false;
            for (Album album : albumList) {
                if (!TextUtils.isEmpty(album.name) && album.name.equals(musicInfo.album)) {
                    album.musicInfoList.add(musicInfo);
                    isExist = true;
                }
            }
            if (!isExist) {
                if (musicInfo.album != null && !TextUtils.isEmpty(musicInfo.album.trim())) {
                    Album album = new Album();
                    album.name = musicInfo.album;
                    album.musicInfoList.add(musicInfo);
                    albumList.add(album);
                }
            }

        }
    }

    /**
     * Fills a missing artist from the song name. When artist is empty or 未知 and the name contains
     * - or _, the name is split once at the first - (or at the first _ if it has no -): the left
     * part becomes musicName and the right part becomes artist. For example, Song-Singer-Live
     * gives musicName Song and artist Singer-Live. The song object is changed in place.
     */
    private static void setArtistText(MusicInfo musicInfo) {
        if (!TextUtils.isEmpty(musicInfo.artist) && !musicInfo.artist.equals("未知"))
            return;

        // The parts are not trimmed, so Song - Singer leaves a trailing space on musicName and a
        // leading space on artist; addArtist trims only when comparing.
        if (musicInfo.musicName.contains("-") || musicInfo.musicName.contains("_")) {
            String[] tempArray;
            if (musicInfo.musicName.contains("-"))
                tempArray = musicInfo.musicName.split("-", 2);
            else
                tempArray = musicInfo.musicName.split("_", 2);
            musicInfo.musicName = tempArray[0];
            musicInfo.artist = tempArray[1];
        }
    }

    // 添加歌手
    private static void addArtist(MusicInfo musicInfo) {
        // Adds the song to the first artist whose trimmed name equals its trimmed artist, or
        // appends a new Artist. A null artist never matches, so each such song gets its own Artist
        // with a null name. Any exception, including a null musicName inside setArtistText, is
        // logged, and the song is then left out of every artist.
        try {
            if (artistList == null) {
                artistList = new ArrayList<>();
            }

            setArtistText(musicInfo);
            if (artistList.size() == 0) {
                Artist artist = new Artist();
                artist.name = musicInfo.artist;
                artist.musicInfoList.add(musicInfo);
                artistList.add(artist);
            } else {
                boolean isExist = false;
                try {
                    synchronized (sArtistLock) {
                        for (Artist artist : artistList) {
                            if (artist != null && artist.name != null && musicInfo.artist != null
                                    && artist.name.trim().equals(musicInfo.artist.trim())) {
                                artist.musicInfoList.add(musicInfo);
                                isExist = true;
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The new Artist is appended after the locked search has finished, so the search
                // iterator is never advanced over the grown list.
                if (!isExist) {
                    Artist artist = new Artist();
                    artist.name = musicInfo.artist;
                    artist.musicInfoList.add(musicInfo);

                    artistList.add(artist);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 添加文件夹
    private static void addFolderInfo(MusicInfo musicInfo) {
        // Groups the song by its parent directory. For example, /x/Music/a.mp3 goes to path
        // /x/Music with name Music. musicInfo.path must be non-null and have a parent directory:
        // new File(null) and a null getParentFile() both throw here, and nothing in this method
        // catches them.
        File file = new File(musicInfo.path);
        String dirName = file.getParentFile().getName();
        String dirPath = file.getParent();

        if (folderList == null) {
            folderList = new ArrayList<>();
        }

        if (folderList.size() == 0) {
            Folder folder = new Folder();
            folder.path = dirPath;
            folder.name = dirName;
            folder.musicInfoList.add(musicInfo);
            folderList.add(folder);
        } else {
            boolean isExist = false;
            synchronized (sFolderLock) {
                for (Folder folder : folderList) {
                    if (dirPath.equals(folder.path)) {
                        folder.musicInfoList.add(musicInfo);
                        isExist = true;
                        break;
                    }
                }
            }

            if (!isExist) {
                Folder folder = new Folder();
                folder.path = dirPath;
                folder.name = dirName;
                folder.musicInfoList.add(musicInfo);

                folderList.add(folder);
            }
        }
    }

    /**
     * Sorted copy of the artists, reloading first when the cache is empty. Null entries sort last,
     * as in sortMusicInfo, and the cached order is not changed.
     */
    public static synchronized List<Artist> getArtistList(Context context) {
        if (artistList == null || artistList.size() == 0) {
            update(context);
        }

        List<Artist> list = new ArrayList<>();
        if (artistList != null) {
            list.addAll(artistList);

            Collections.sort(list, new Comparator<Artist>() {
                @Override
                public int compare(Artist lhs, Artist rhs) {
                    if (lhs == null && rhs == null)
                        return 0;
                    if (rhs == null)
                        return -1;
                    if (lhs == null)
                        return 1;
                    return Pinyin4JUtil.converterToSpell(lhs.name).compareToIgnoreCase(Pinyin4JUtil.converterToSpell(rhs.name));
                }
            });
        }

        return list;
    }

    /**
     * Works like the asynchronous album getter. In addition, isEnforce forces a database reload on
     * the worker thread even when artists are cached. The message carries a copy of artistList
     * with what set to NAVIGATE_ARTIST.
     */
    public static synchronized void getArtistList(final Context context,final boolean isEnforce, final Handler handler) {
        if (isEnforce||artistList == null || artistList.size() == 0 || !isSort) {
            new Thread() {
                @Override
                public void run() {
                    //强制刷新
                    if(isEnforce||artistList == null || artistList.size() == 0){
                        update(context);
                    }

                    if (!isSort) {
                        sortMusicInfo();
                        isSort = true;
                    }

                    if (handler != null) {
                        List<Artist> list = new ArrayList<>();
                        list.addAll(artistList);
                        Message msg = handler.obtainMessage();
                        msg.obj = list;
                        msg.what = NAVIGATE_ARTIST;
                        handler.sendMessage(msg);
                    }

                }
            }.start();
        } else {
            if (handler != null) {
                List<Artist> list = new ArrayList<>();
                list.addAll(artistList);
                Message msg = handler.obtainMessage();
                msg.obj = list;
                msg.what = NAVIGATE_ARTIST;
                handler.sendMessage(msg);
            }
        }

    }

    /**
     * Returns a copy at once when artists are cached. Otherwise it starts a reload thread, returns
     * null, and later posts the copy to handler. Unlike the isEnforce form it never sorts, so the
     * copy keeps whatever order the cache has. It is also not synchronized.
     */
    public static List<Artist> getArtistList(final Context context, final Handler handler) {
        if (artistList == null || artistList.size() == 0) {
            new Thread() {
                @Override
                public void run() {
                    if (artistList == null || artistList.size() == 0) {
                        update(context);
                    }

                    if (handler != null) {
                        List<Artist> list = new ArrayList<>();
                        list.addAll(artistList);
                        Message msg = handler.obtainMessage();
                        msg.obj = list;
                        msg.what = NAVIGATE_ARTIST;
                        handler.sendMessage(msg);
                    }
                }
            }.start();
            return null;
        } else {
            List<Artist> list = new ArrayList<>();
            list.addAll(artistList);
            return list;
        }

    }

    /**
     * Sorted copy of the folders, keyed on converterToSpell of the last path segment and ignoring
     * case. Collections.sort is stable, so two folders with the same final name but different
     * parents keep their relative order.
     */
    public static synchronized List<Folder> getFolderList(Context context) {
        if (folderList == null || folderList.size() == 0) {
            update(context);
        }

        List<Folder> list = new ArrayList<>();
        if (folderList != null) {
            list.addAll(folderList);
            Collections.sort(list, new Comparator<Folder>() {
                @Override
                public int compare(Folder lhs, Folder rhs) {
                    return Pinyin4JUtil.converterToSpell(lhs.name).compareToIgnoreCase(Pinyin4JUtil.converterToSpell(rhs.name));
                }
            });
        }


        return list;
    }

    /**
     * Folder counterpart of the isEnforce artist getter: isEnforce or an empty cache forces a
     * reload on a worker thread, an unsorted cache is sorted there, and a copy goes to handler as
     * NAVIGATE_FOLDER.
     */
    public static synchronized void getFolderList(final Context context,final boolean isEnforce, final Handler handler) {
        if (isEnforce||folderList == null || folderList.size() == 0 || !isSort) {
            new Thread() {
                @Override
                public void run() {
                    //强制刷新
                    if(isEnforce||folderList == null || folderList.size() == 0){
                        update(context);
                    }

                    if (!isSort) {
                        sortMusicInfo();
                        isSort = true;
                    }
                    if (handler != null) {
                        List<Folder> list = new ArrayList<>();
                        list.addAll(folderList);
                        Message msg = handler.obtainMessage();
                        msg.obj = list;
                        msg.what = NAVIGATE_FOLDER;
                        handler.sendMessage(msg);
                    }
                }
            }.start();
        } else {
            if (handler != null) {
                List<Folder> list = new ArrayList<>();
                list.addAll(folderList);
                Message msg = handler.obtainMessage();
                msg.obj = list;
                msg.what = NAVIGATE_FOLDER;
                handler.sendMessage(msg);
            }
        }

    }

    /**
     * Folder counterpart of the two-argument artist getter: returns a copy when cached; otherwise
     * returns null and posts an unsorted copy to handler after a reload thread finishes.
     */
    public static List<Folder> getFolderList(final Context context,final Handler handler) {
        if (folderList == null || folderList.size() == 0) {
            new Thread() {
                @Override
                public void run() {
                    if (folderList == null || folderList.size() == 0) {
                        update(context);
                    }
                    if (handler != null) {
                        List<Folder> list = new ArrayList<>();
                        list.addAll(folderList);
                        Message msg = handler.obtainMessage();
                        msg.obj = list;
                        msg.what = NAVIGATE_FOLDER;
                        handler.sendMessage(msg);
                    }
                }
            }.start();
            return null;
        } else {
            List<Folder> list = new ArrayList<>();
            list.addAll(folderList);
            return list;
        }

    }

    /**
     * Drops from the cache every song whose path is missing from list; the database is not
     * touched. Each removed song is then taken out of the first artist whose name matches (both
     * empty also counts as a match) and out of the folder whose path equals the song's parent, and
     * groups left empty are dropped. Albums are not pruned here. The nested path search costs the
     * size of allMusicList times the size of list.
     */
    public static void delNotExistMusicInfo(List<MusicInfo> list) {
        if (allMusicList == null || allMusicList.size() == 0)
            return;

        System.out.println(">>>>syncScan scan (allMusicList)--" + allMusicList.size());
        List<MusicInfo> deleteTemps = new ArrayList<>();
        try {
            synchronized (lock) {
                for (MusicInfo musicInfo : allMusicList) {
                    boolean isExist = false;
                    // A null list throws on the first outer iteration. The catch below logs it and
                    // leaves deleteTemps empty, so nothing is removed.
                    for (MusicInfo music : list) {
                        if (musicInfo.path.equals(music.path)) {
                            isExist = true;
                            break;
                        }
                    }

                    if (!isExist) {
                        deleteTemps.add(musicInfo);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (deleteTemps == null || deleteTemps.size() <= 0)
            return;

        try {
            synchronized (lock) {
                allMusicList.removeAll(deleteTemps);
            }

            // Despite their names, isEmptyArtist and isEmptyfolder are true when the corresponding
            // list has entries, and only then is that kind of bucket pruned.
            boolean isEmptyArtist = false, isEmptyfolder = false;
            if (artistList != null && artistList.size() > 0) {
                isEmptyArtist = true;
            }
            if (folderList != null && folderList.size() > 0) {
                isEmptyfolder = true;
            }
            if (isEmptyArtist || isEmptyfolder) {
                for (MusicInfo tempInfo : deleteTemps) {
                    if (tempInfo == null) {
                        continue;
                    }
                    if (isEmptyArtist) {
                        synchronized (sArtistLock) {
                            for (Artist artist : artistList) {
                                if (artist == null || artist.musicInfoList == null) {
                                    continue;
                                }

                                if ((TextUtils.isEmpty(artist.name) && TextUtils.isEmpty(tempInfo.artist))
                                        || TextUtils.equals(artist.name, tempInfo.artist)) {
                                    artist.musicInfoList.remove(tempInfo);
                                    if (artist.musicInfoList == null || artist.musicInfoList.size() == 0) {
                                        // Removing the group and then breaking at once keeps the
                                        // for-each iterator from running over the modified list.
                                        artistList.remove(artist);
                                    }
                                    break;
                                }
                            }
                        }
                    }
                    if (isEmptyfolder && !TextUtils.isEmpty(tempInfo.path)) {
                        synchronized (sFolderLock) {
                            for (Folder folder : folderList) {
                                if (folder == null || folder.musicInfoList == null) {
                                    continue;
                                }

                                if (TextUtils.equals(folder.path, new File(tempInfo.path).getParent())) {
                                    folder.musicInfoList.remove(tempInfo);
                                    if (folder.musicInfoList == null || folder.musicInfoList.size() == 0) {
                                        folderList.remove(folder);
                                    }
                                    break;
                                }
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取所有扫描到的音乐信息
     *
     * @param context
     * @return
     */
    public static synchronized List<MusicInfo> getAllMusicInfo(Context context) {
        // Copy of the flat list in cache order, reloading first when the cache is empty. Callers
        // may change the copy freely, but its elements are the cached MusicInfo objects
        // themselves.
        if (allMusicList == null || allMusicList.size() == 0) {
            update(context);
        }

        List<MusicInfo> list = new ArrayList<>();
        if (allMusicList != null) {
            list.addAll(allMusicList);
        }
        return list;
    }

    /**
     * Posts a copy of allMusicList as NAVIGATE_ALL. If isEnforce is set or the cache is empty, a
     * reload runs on a new thread first; otherwise the message is posted at once. A null context
     * returns without posting anything.
     */
    public static void getAllMusicInfo(final Context context, final boolean isEnforce, final Handler handler) {
        if (context == null) {
            return;
        }


        if (isEnforce||allMusicList == null || allMusicList.size() == 0 ) {
            new Thread() {
                @Override
                public void run() {
                    //强制刷新
                    if(isEnforce||allMusicList == null || allMusicList.size() == 0){
                        update(context);
                    }

                    if (handler != null) {
                        List<MusicInfo> list = new ArrayList<>();
                        list.addAll(allMusicList);
                        Message msg = handler.obtainMessage();
                        msg.obj = list;
                        msg.what = NAVIGATE_ALL;
                        Log.d("result", list.size() + "");
                        handler.sendMessage(msg);
                    }
                }
            }.start();
        } else {
            if (handler != null) {
                List<MusicInfo> list = new ArrayList<>();
                list.addAll(allMusicList);
                Message msg = handler.obtainMessage();
                msg.obj = list;
                msg.what = NAVIGATE_ALL;
                handler.sendMessage(msg);
            }
        }

    }

    /**
     * When songs are cached, returns the cached list itself, cast to ArrayList, rather than a
     * copy, so later cache changes show through it. With an empty cache it starts a reload thread,
     * returns null and posts a copy later. A null context returns null.
     */
    public static ArrayList<MusicInfo> getAllMusicInfo(final Context context, final Handler handler) {
        if (context == null) {
            return null;
        }
        if (allMusicList == null || allMusicList.size() == 0) {
            new Thread() {
                @Override
                public void run() {
                    if (allMusicList == null || allMusicList.size() == 0) {
                        update(context);
                    }

                    if (handler != null) {
                        List<MusicInfo> list = new ArrayList<>();
                        list.addAll(allMusicList);
                        Message msg = handler.obtainMessage();
                        msg.obj = list;
                        msg.what = NAVIGATE_ALL;
                        handler.sendMessage(msg);
                    }
                }
            }.start();
            return null;
        } else {
            return (ArrayList<MusicInfo>) allMusicList;
        }

    }

    /**
     * Converts songs to PlayModel entries with musicType 1. When the artist is empty or 未知, the
     * title and singer are taken from the name the same way setArtistText does, but the song
     * itself is not changed. musicName must be non-null, since contains and trim are called on it
     * outside any try.
     */
    public static List<PlayModel> musicInfoListToPlayModelList(List<MusicInfo> list) {
        List<PlayModel> playModelList = new ArrayList<>();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                MusicInfo musicInfo = list.get(i);
                PlayModel playModel = new PlayModel();
                // For example, the name Song_Singer with artist 未知 gives musicName Song and
                // songerName Singer. A name holding both - and _ is split at the first -.
                if (TextUtils.isEmpty(musicInfo.artist) || musicInfo.artist.equals("未知")) {
                    if (musicInfo.musicName.contains("-") || musicInfo.musicName.contains("_")) {
                        String[] tempArray;
                        if (musicInfo.musicName.contains("-"))
                            tempArray = musicInfo.musicName.split("-", 2);
                        else
                            tempArray = musicInfo.musicName.split("_", 2);
                        playModel.musicName = tempArray[0];
                        playModel.songerName = tempArray[1];
                    } else {
                        playModel.musicName = musicInfo.musicName;
                        playModel.songerName = musicInfo.artist;
                    }
                } else {
                    playModel.musicName = musicInfo.musicName;
                    playModel.songerName = musicInfo.artist;
                }

                if (TextUtils.isEmpty(playModel.musicName.trim()) || TextUtils.isEmpty(playModel.musicName.trim())) {
                    playModel.musicName = "未知";
                }

                if (TextUtils.isEmpty(playModel.songerName) || TextUtils.isEmpty(playModel.songerName.trim())) {
                    playModel.songerName = "未知";
                }

                try {
                    // Flags are set from bit and type. A bit of 640 or more sets surpassFlag, 320
                    // to 639 sets sqFlag, and 191 to 319 sets hqFlag; a file stored by
                    // generateMusicInfo with a bitrate of 320000 has bit 320 and gets sqFlag.
                    // Types 81 and 82 set soundRaidoFlag, and types 83 and 85 each set one further
                    // flag.
                    Flag licence = new Flag();
                    // 是否是无损音乐
                    if (musicInfo.bit >= 640) {
                        licence.surpassFlag = 1;
                    } else if (musicInfo.bit >= 320) {
                        licence.sqFlag = 1;
                    } else if (musicInfo.bit > 190) {
                        licence.hqFlag = 1;
                    }
                    // 是否是有声电台的音乐
                    if (musicInfo.type == 81 || musicInfo.type == 82) {
                        licence.soundRaidoFlag = 1;
                    }
                    if (musicInfo.type == 83) {
                        licence.ximalayaFlag = 1;
                    }
                    if (musicInfo.type == 85) {
                        licence.radioFlag = 1;
                    }

                    // If building or serializing the Flag throws, flag is left unset, but the rest
                    // of the entry is still filled and added.
                    playModel.flag = licence.toJSON(null).toString();

                } catch (Exception e) {
                    e.printStackTrace();
                }


                playModel.musicUrl = musicInfo.path;
                playModel.musicType = 1;
                playModel.resID = musicInfo.resID;
                playModel.pinYin = musicInfo.pinyin;
                playModel.size = musicInfo.size;
                playModel.duration = musicInfo.duration;
                playModel.resID = musicInfo.resID;
                playModel.type = musicInfo.type;
                playModel.isFavorite = musicInfo.isFavorite;
                playModel.favTime = musicInfo.favTime;



                playModelList.add(playModel);

            }
        }
        return playModelList;
    }

    /**
     * Copies only the name, path (from musicUrl), artist, resID, parentID, pinyin, size, duration
     * and isFavorite. Album, addTime, bit and type keep whatever new MusicInfo() gives them.
     */
    public static MusicInfo playModelToMusicInfo(PlayModel model) {
        MusicInfo musicInfo = new MusicInfo();
        musicInfo.musicName = model.musicName;
        musicInfo.path = model.musicUrl;
        musicInfo.artist = model.songerName;
        musicInfo.resID = model.resID;
        musicInfo.parentID = model.parentId;
        musicInfo.pinyin = model.pinYin;
        musicInfo.size = model.size;
        musicInfo.duration = model.duration;
        musicInfo.isFavorite = model.isFavorite;
        return musicInfo;
    }

    /**
     * Expands a mixed selection of songs, albums, artists, folders and play models into songs and
     * hands them to removeMusicFile. When that finishes, its callback removes the songs from
     * allMusicList, rebuilds the buckets, sends message 0 to handler and notifies listeners.
     * Objects of any other type are ignored. An empty or null selection does nothing, and the
     * callback never runs.
     */
    public static synchronized void remove(Context context, List list, Handler handler, boolean isDelLocFile) {
        if (list != null && list.size() > 0) {
        	final List<MusicInfo> removeMusicList = new ArrayList<>();
            // Album, artist and folder items contribute their whole song lists, so a song that
            // sits in two selected groups appears twice in removeMusicList.
            for (Object obj : list) {
                if (obj instanceof MusicInfo) {
                    MusicInfo info = (MusicInfo) obj;
                    removeMusicList.add(info);
                } else if (obj instanceof Album) {
                    Album album = (Album) obj;
                    removeMusicList.addAll(album.musicInfoList);
                } else if (obj instanceof Artist) {
                    Artist artist = (Artist) obj;
                    removeMusicList.addAll(artist.musicInfoList);
                } else if (obj instanceof Folder) {
                    Folder folder = (Folder) obj;
                    removeMusicList.addAll(folder.musicInfoList);
                } else if (obj instanceof PlayModel) {
                    // A temporary MusicInfo carrying the name, the URL as path, the singer, resID
                    // and pinyin is enough for removeMusicFile, whose database and file deletes
                    // match on path.
                    PlayModel model = (PlayModel) obj;
                    MusicInfo musicInfo = new MusicInfo();
                    musicInfo.musicName = model.musicName;
                    musicInfo.path = model.musicUrl;
                    musicInfo.artist = model.songerName;
                    musicInfo.resID = model.resID;
                    musicInfo.pinyin = model.pinYin;
                    removeMusicList.add(musicInfo);
                }
            }

            // The callback Handler is bound to the calling thread's looper, so remove must be
            // called from a thread that has one, such as the main thread; removeMusicFile shows
            // its dialog from the same call.
            removeMusicFile(context, removeMusicList, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // Guarded by lock because this runs on the caller's looper while other threads
                    // may be scanning allMusicList.
                    synchronized (lock) {
                        try {
                            allMusicList.removeAll(removeMusicList);
                        } catch (ConcurrentModificationException e) {
                            IMLog.printStackTrace(e);
                        }
                    }
                    updateWithOutQuery(context);

                    if (handler != null) {
                        handler.sendEmptyMessage(0);
                    }
                    notifyMusicDataChanged();
                }
            }, isDelLocFile);
        }
    }

    /**
     * 根据musicInfoList删除本地音乐文件
     *
     * @param context
     * @param list
     * @param handler
     */
    private static void removeMusicFile(final Context context, final List<MusicInfo> list, final Handler handler, final boolean isDelLocFile) {
        // An empty list skips the dialog and signals handler with what 0 straight away, so the
        // caller's completion steps still run.
        if (list == null || list.size() <= 0) {
            if (handler != null) {
                handler.obtainMessage(0, 0, 0).sendToTarget();
            }
            return;
        }
        // 删除进度对话框
        final MainDialog dialog = DialogManager.createDialog(context);
        // Not cancelable, so the dialog stays open until the worker sends its final what 1
        // message.
        dialog.setCancelable(false);
        SkinManager skinManager = SkinManager.getInstance();
        View progressView = (View) skinManager.layoutInflate(context, R.layout.progressbar_horizontal);
        progressView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        final ProgressBar progressBar = (ProgressBar) progressView.findViewById(R.id.progressBar);
        progressBar.setProgress(0);
        progressBar.setMax(list.size());
        final TextView txtInfo = (TextView) progressView.findViewById(R.id.txtInfo);
        txtInfo.setText(String.format("(%d/%d)", 0, list.size()));
        skinManager.setStyle(txtInfo, "TEXT_2");

        dialog.setContentView(progressView);
        dialog.setTitle("正在删除本地歌曲，请稍候...");
        dialog.show();

        // Bound to the main looper because only that thread may touch the progress views. Every
        // message updates the bar and the text; what 1 marks the last message and also closes the
        // dialog.
        final Handler dlgHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // msg.arg1 count , msg.arg2 total
                progressBar.setProgress(msg.arg1);
                txtInfo.setText(String.format("(%d/%d)", msg.arg1, msg.arg2));
                if (msg.what == 1) {
                    // 结束command
                    try {
                        dialog.cancel();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }

                }
            }

        };

        // The work runs on the shared musicInfoManager HandlerThread, so a deletion queues behind
        // any scan callbacks already posted there, and two deletions never overlap.
        Handler hander = new Handler(MusicInfoManager.getThreadLooper()) {

            @Override
            public void handleMessage(Message msg) {
                // For each song: mark its row isFilter "0"; when deleting files, also delete its
                // listen history, its download row and its MusicInfo row, then the file and its
                // companions. Ring rows for the path are deleted in every case, and progress is
                // reported after each song.
                DefaultDAO dao = new DefaultDAO(context);
                int count = 0;

                PlayModel playModel = MusicPlayManager.getInstance(context).getPlayModel();

                boolean isSystemdbScan = Arrays.asList(context.getResources().getStringArray(R.array.del_sysDB_del_file)).contains(PhoneUtil.getInstance(context).getPhoneUA());

                String curPlayPath = playModel == null ? "" : playModel.musicUrl;
                List<PlayModel> localPlay = new ArrayList<PlayModel>();

                // The playing state is read before any song is stopped, so after a deletion the
                // next song plays if music was playing, and is only selected if it was not.
                boolean isStartPlay = MusicPlayManager.getInstance(context).isPlaying();
                boolean needStartPlay = false;
                for (MusicInfo info : list) {
                    count += 1;
                    if (isDelLocFile) {
                        // When the song being deleted is the one playing locally, playback stops
                        // now and a replacement is chosen after the loop. Every other song goes
                        // into localPlay, so its play-list rows are deleted together in one batch.
                        PlayModel localModel = new PlayModel();
                        localModel.musicUrl = info.path;
                        localModel.musicType = 1;
                        // 正在播放本地歌曲
                        if (playModel != null && playModel.musicType == PlayModel.TYPE_LOCAL && info.path.equals(playModel.musicUrl)) {
                            if (isDelLocFile) {
                                // 直接删除当前播放歌曲
                                MusicPlayManager.getInstance(context).stopPlayMusic(true);
                                needStartPlay = true;
                            } else {
                                localPlay.add(localModel);
                            }
                        } else {
                            localPlay.add(localModel);
                        }
                    }

                    try {
                        // If marking or deleting throws, the catch still deletes the MusicInfo row
                        // by path.
                        info.isFilter = "0";
                        dao.update(info, new String[]{"isFilter"}, "path=?", new String[]{info.path});
                        // 若删除本地文件，则同步删除下载表，删除缓存文件
                        if (isDelLocFile) {
                            ListenHistoryService.getInstance(context).deleteLocal(info.path, null);
                            dao.delete(DownloadInfo.class, "savePath=?", new String[]{info.path});
                            // 只要删除了本地文件，就从数据库中删除该歌曲信息
                            dao.delete(MusicInfo.class, "path=?", new String[]{info.path});
                        }
                    } catch (Exception e) {
                        dao.delete(MusicInfo.class, "path=?", new String[]{info.path});
                        e.printStackTrace();
                    }

                    // 先从数据库中删除，再删除文件
                    if (isDelLocFile) {
                        // Companion files are removed only when the audio file itself was deleted:
                        // the path without its extension plus .lrc, and a directory at that same
                        // base path. For example, /a/Song.mp3 leads to /a/Song.lrc and the
                        // directory /a/Song. A path with no dot makes substring throw, which is
                        // caught and skips both.
                        if (FileUtil.deleteFile(info.path)) {
                            // 删除LRC
                            try {
                                String tempPath = info.path.substring(0, info.path.lastIndexOf("."));
                                FileUtil.deleteFile(tempPath + ".lrc");
                                // 删除文件夹
                                File fileDir = new File(tempPath);
                                if (fileDir.exists()) {
                                    FileUtil.removeDir(fileDir);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // arg1 is the number of songs processed so far and arg2 the total, as
                    // dlgHandler reads them.
                    dlgHandler.obtainMessage(0, count, list.size()).sendToTarget();

                    // 删除sqlite下的音乐铃声
                    try {
                        new DefaultDAO(context).delete(Ring.class, "path=?", new String[]{info.path});
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                // localPlay is filled only when isDelLocFile is set, so play-list rows survive a
                // delete that keeps the files.
                if (isDelLocFile) {
                    if (localPlay != null && localPlay.size() > 0) {
                        dao.deleteListByField(localPlay, "musicUrl=? and musicType=?",
                                new String[]{"musicUrl", "musicType"});
                        localPlay.clear();
                    }
                }
                // The replacement is chosen on the main looper. The play list is refreshed first,
                // and the next entry is discarded if it is the deleted track. The deleted track's
                // play-list row is then removed, and the next song is played if playback was
                // running before, or only selected with its picture refreshed if it was not. With
                // no next song, the current model is cleared.
                if (needStartPlay) {
                    final String playModelUrl = curPlayPath;
                    new Handler(Looper.getMainLooper()) {
                        @Override
                        public void handleMessage(Message msg) {
                            try {
                                MusicPlayManager.getInstance(context).refreshPlayList();
                                PlayModel nextPlayInfo = MusicPlayManager.getInstance(context).getNextPlayInfo(true, false);// 获取和上一个不同的歌，并重新设置为上一首,reload数据，并重新排序
                                if (nextPlayInfo != null && !TextUtils.isEmpty(nextPlayInfo.musicUrl) && nextPlayInfo.musicUrl.equals(playModelUrl)) {
                                    nextPlayInfo = null;
                                }
                                DefaultDAO dao = new DefaultDAO(context);
                                dao.delete(PlayModel.class, "musicUrl=?", new String[]{playModelUrl});
                                if (nextPlayInfo != null) {
                                    // 继续播放其他歌曲
                                    if (isStartPlay) {
                                        MusicPlayManager.getInstance(context).play(nextPlayInfo);
                                    } else {
                                        MusicPlayManager.getInstance(context).setPlayModel(nextPlayInfo);
                                        MusicPlayManager.getInstance(context).refreshPic(nextPlayInfo);
                                    }
                                } else {
                                    MusicPlayManager.getInstance(context).setCurPlayModelToNull();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }.sendEmptyMessage(0);
                }
                if (isDelLocFile) {
                    // 在此处触发下载页面刷新
                    DownloadManager.getInstance().notifyDownloadCountChanged();
                }

                // 触发删除收藏
                new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        FavoriteManager.getInstance(context).notifyFavoriteChangeListener();
                    }
                }.sendEmptyMessage(0);

                // handler receives arg1 equal to the number of songs processed. In remove, this
                // message starts the cache update and the listener notification, and it is sent
                // before the closing message to the dialog.
                if (handler != null) {
                    handler.obtainMessage(0, count, 0).sendToTarget();
                }

                // 通知外面结束dialog
                dlgHandler.obtainMessage(1, count, list.size()).sendToTarget();

            }

        };
        hander.sendEmptyMessage(0);
    }

    /**
     * 删除资源文件信息 先从musicInfoDB中删下，并通知页面刷新，再删除本地文件
     *
     * @param context
     * @param list
     * @param handler
     */
    public static void removeMusicInfo(Context context, List<Object> list, Handler handler) {
        // Deletes the rows of the selected songs from the app table, from the system media store
        // (matched on its DATA column) and from the ring table; the files themselves stay. result
        // and resultSystem hold only the last song's delete results. Only when handler is set and
        // neither result is -1 does it re-copy the media store into the table, which clears the
        // cache, and then send message 0. PlayModel items are ignored here, unlike in remove.
        long result = -1;
        int resultSystem = -1;
        if (list != null && list.size() > 0) {
            List<MusicInfo> temps = new ArrayList<MusicInfo>();
            for (Object obj : list) {
                if (obj instanceof MusicInfo) {
                    MusicInfo info = (MusicInfo) obj;
                    temps.add(info);
                } else if (obj instanceof Album) {
                    Album album = (Album) obj;
                    temps.addAll(album.musicInfoList);
                } else if (obj instanceof Artist) {
                    Artist artist = (Artist) obj;
                    temps.addAll(artist.musicInfoList);
                } else if (obj instanceof Folder) {
                    Folder folder = (Folder) obj;
                    temps.addAll(folder.musicInfoList);
                }
            }
            try {
                for (MusicInfo musicInfo : temps) {
                    // 这里只删除资源信息
                    result = new DefaultDAO(context).delete(MusicInfo.class, "path=?", new String[]{musicInfo.path});

                    // Matching on MediaStore.Audio.Media.DATA removes the media store entry whose
                    // stored file path equals the song's path.
                    resultSystem = context.getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStore.Audio.Media.DATA + "=?",
                            new String[]{musicInfo.path});

                    // 删除sqlite下的音乐铃声
                    try {
                        new DefaultDAO(context).delete(Ring.class, "path=?", new String[]{musicInfo.path});
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                if (handler != null && result != -1 && resultSystem != -1) {
                    // 还是重新从系统DB中获取MusicInfo比较靠谱
                    getMusicInfoFromSystemDB(context);
                    handler.obtainMessage(0).sendToTarget();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 主要针对在线听歌缓存过来的音乐，通知更新后后要立即删除
     */
    public static void cleanCachedMusicFile() {
        // Drops every song whose path contains .imusic from the flat list only; the buckets and
        // the database are untouched. Listeners are then notified whenever the list was non-empty,
        // even if nothing matched.
        if (allMusicList == null || allMusicList.size() <= 0) {
            return;
        }

        synchronized (lock) {
            try {
                Iterator<MusicInfo> it = allMusicList.iterator();
                while (it.hasNext()) {
                    if (it.next().path.contains(".imusic")) {
                        it.remove();
                    }
                }
            } catch (ConcurrentModificationException e) {
                e.printStackTrace();
            }
        }

        notifyMusicDataChanged();
    }

    /**
     * Starts the shared thread on first use. HandlerThread.getLooper blocks until the thread has
     * prepared its looper, so the returned Looper is ready for a Handler.
     */
    private static Looper getThreadLooper() {
        if (handlerThread == null) {
            handlerThread = new HandlerThread("musicInfoManager");
            handlerThread.start();
        }
        Looper looper = handlerThread.getLooper();
        return looper;
    }

    /**
     * Asks MediaUtil.scanMedia to rescan and waits for its what 1 message on the shared thread. It
     * then copies the system media store into the table, which clears the cache, and sends empty
     * message 0 to mHandler. Any other message code from the scan is ignored.
     */
    public static synchronized void updateFromSystemDB(final Context context, final Handler mHandler) {
        MediaUtil.scanMedia(context, new Handler(getThreadLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    getMusicInfoFromSystemDB(context);
                    if (mHandler != null) {
                        mHandler.sendEmptyMessage(0);
                    }
                }
            }
        });
    }

    /**
     * 从系统sdcard上扫描歌曲
     *
     * @param context
     * @param mHandler
     * @param isClean
     */
    public static synchronized void updateFromSystemDB(final Context context, final Handler mHandler, boolean isClean) {
        // isClean selects the rescan path. Otherwise, on a new thread, the current system media
        // store is merged through insertOrUpdateSystemDB with 未知 as its last argument; the cache
        // is then cleared and mHandler, which must be non-null, receives message 0.
        if (isClean) {
            updateFromSystemDB(context, mHandler);
        } else {
            new Thread() {
                @Override
                public void run() {
                    List<MediaUtil.MusicInfo> list = MediaUtil.getSystemMediaInfo(context, null, null, null);
                    DefaultDAO dao = new DefaultDAO(context);
                    dao.insertOrUpdateSystemDB(list, mHandler, "未知");
                    clear();
                    mHandler.sendEmptyMessage(0);
                }
            }.start();
        }
    }

    /**
     * 从媒体库扫描歌曲
     *
     * @param scanMediaInfoList
     * @param mHandler
     */
    public static synchronized void updateMediaDB(final List<MusicInfo> scanMediaInfoList, final List<String> selectFolderScanDir, final Handler mHandler) {
        // On a new thread, writes a scan result into the table. With no selected folders, every
        // MusicInfo row first gets isFilter "0", so all rows start hidden before
        // insertMediaDBForScan runs. The cache is then cleared and mHandler gets message 0. An
        // exception is logged, and mHandler is then never signalled. Only starting the thread
        // happens under the class monitor.
        new Thread() {
            @Override
            public void run() {
                try {
                    ImusicApplication mApplication = ImusicApplication.getInstence();
                    if (selectFolderScanDir == null) {//由于筛选文件夹中是直接修改本地DB,这里两个操作都有本地DB的操作,所以不能同时做
                        DefaultDAO dao = new DefaultDAO(mApplication);
                        HashMap<String, Object> update_data = new HashMap<String, Object>();
                        update_data.put("isFilter", "0");//主要是为了修改"isFilter"为0
                        dao.exeUpdateSQL("MusicInfo", update_data, null, null);
                    }
                    DefaultDAO dao = new DefaultDAO(mApplication);
                    // selectFolderScanDir is passed through unchanged; when it is null, the
                    // whole-table update above has already run.
                    dao.insertMediaDBForScan(scanMediaInfoList, mHandler, selectFolderScanDir);
                    clear();
                    mHandler.sendEmptyMessage(0);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }.start();
    }

    /**
     * Same as the two-argument form, but scans the single file at scanFilePath through
     * MediaUtil.scanMediaFile. The whole media store is still copied afterwards.
     */
    public static synchronized void updateFromSystemDB(final Context context, final String scanFilePath, final Handler mHandler) {
        MediaUtil.scanMediaFile(context, scanFilePath, new Handler(getThreadLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    getMusicInfoFromSystemDB(context);
                    if (mHandler != null) {
                        mHandler.sendEmptyMessage(0);
                    }
                }
            }
        });
    }

    /**
     * Adds or refreshes one downloaded file. Only if it passes the same duration rule as the
     * media-store import is its row written, matched on path, and then read back. Files that fail
     * the rule leave the table, the cache and the listeners untouched.
     */
    public static void updateDownloadMedia(Context context, MediaUtil.MusicInfo param) {
        DefaultDAO dao = new DefaultDAO(context);

        List<String> scanIgnoreDuration = Arrays.asList(context.getResources().getStringArray(R.array.scan_ignore_duration));
        if (param.duration > 20000
                || scanIgnoreDuration.contains(PhoneUtil.getInstance(context).getPhoneUA())) {
            MusicInfo info = new MusicInfo();
            info.musicName = param.name;
            info.album = param.album;
            info.artist = "<unknown>".equals(param.artist) ? "未知" : param.artist;
            info.path = param.path;
            info.size = param.size;
            info.duration = param.duration;
            info.pinyin = Pinyin4JUtil.converterToSpell(info.musicName);

            dao.insertOrUpdate(info, new String[]{"album", "pinyin", "size"}, "path=?", new String[]{info.path});

            // Reading the row back means the cache holds the stored values, including any columns
            // this method does not set itself.
            List<MusicInfo> list = dao.queryToModel(MusicInfo.class, true, "path=?", new String[]{info.path}, "pinyin asc");

            if (allMusicList != null && list != null) {
                // The re-queried row is appended to allMusicList, replacing any cached entry with
                // the same path.
                synchronized (lock) {
                    Iterator<MusicInfo> it = allMusicList.iterator();
                    while (it.hasNext()) {
                        MusicInfo cached = it.next();
                        if (cached != null && TextUtils.equals(cached.path, info.path)) {
                            it.remove();
                        }
                    }
                    allMusicList.addAll(list);
                }
            }
            // Runs even when the path was not cached before, so the buckets follow the updated
            // allMusicList; with an empty cache, this reloads everything from the database.
            updateWithOutQuery(context);
            notifyMusicDataChanged();

        }

    }

    /**
     * Listeners are called on a snapshot taken under the list's monitor, so a listener may
     * register or unregister from inside its callback without disturbing this loop. Cleared
     * references are skipped but not removed.
     */
    private static void notifyMusicDataChanged() {
        if (musicDataChangeListeners == null) {
            return;
        }

        List<WeakReference<MusicDataChangeListener>> listeners;
        synchronized (musicDataChangeListeners) {
            listeners = new ArrayList<>(musicDataChangeListeners);
        }
        for (WeakReference<MusicDataChangeListener> weakReference : listeners) {
            MusicDataChangeListener listener = weakReference.get();
            if (listener != null) {
                listener.musicDataChange();
            }
        }
    }

    /**
     * 查询本地歌曲中是否已经存在这首歌
     *
     * @param context
     * @param musicInfo
     * @return
     */
    public static boolean existMusic(Context context, MusicInfo musicInfo) {
        // Loads the cache if it is empty, then checks membership with List.contains, so the answer
        // follows MusicInfo.equals.
        return MusicInfoManager.getAllMusicInfo(context).contains(musicInfo);
    }

    /**
     * 查询本地歌曲中是否已经存在这首歌
     *
     * @param context
     * @param resID
     * @param path
     * @return
     */
    public static boolean existMusic(Context context, long resID, String path) {
        // The probe holds only resID and path, so whether it matches depends on which of these
        // MusicInfo.equals compares.
        MusicInfo musicInfo = new MusicInfo();
        musicInfo.resID = resID;
        musicInfo.path = path;
        return existMusic(context, musicInfo);
    }

    /**
     * 查询本地歌曲中是否已经存在这首歌 用resId去判断
     *
     * @param context
     * @param resID
     * @return
     */
    public static String existMusic(Context context, long resID) {
        // IDs below 1 count as absent without touching the cache. Otherwise the first cached song
        // with that resID supplies its path, and null means none was found.
        if (resID < 1) {
            return null;
        }

        List<MusicInfo> musicInfoList = MusicInfoManager.getAllMusicInfo(context);
        for (MusicInfo info : musicInfoList) {
            if (info.resID == resID) {
                return info.path;
            }
        }
        return null;
    }


    private MusicInfoManager() {
    }

    /**
     * Registers one file when no cached song has this path: its info is built from metadata and
     * name, with allMusicList passed as oldInfo, marked visible, local and from this app, and
     * written to the table. A full reload and notification follow. If the path is already cached,
     * nothing happens. path must be non-null whenever the cache has songs, since equals is called
     * on it.
     */
    public synchronized static void updateSingleMusic(Context context, String path, String name, long size) {
        int index = -1;
        if (allMusicList != null) {
            synchronized (lock) {
                for (int i = 0; i < allMusicList.size(); i++) {
                    MusicInfo musicInfo = allMusicList.get(i);
                    if (musicInfo != null && path.equals(musicInfo.path)) {
                        index = i;
                        break;
                    }
                }
            }
        }
        if (index == -1) {
            MusicInfo musicInfo = generateMusicInfo(path, name, size, allMusicList);
            musicInfo.isOnline = false;
            musicInfo.fromIMusic = true;
            musicInfo.pinyin = Pinyin4JUtil.converterToSpell(musicInfo.musicName);
            musicInfo.isFilter = "1";
            new DefaultDAO(context).insertOrUpdate(musicInfo, new String[]{"album", "pinyin", "size",
                    "isOnline", "fromIMusic", "path", "isFilter", "addTime"}, "path=?", new String[]{musicInfo.path});

            update(context, true);
        }
    }

    /**
     * Encodes the string as ISO-8859-1 and scans the bytes in order. A ? byte ends the scan with
     * false; a negative byte, meaning 0x80 or above, ends it with true. Characters outside
     * ISO-8859-1 encode as ?, so a string whose first non-ASCII character lies outside that set
     * gives false, while one whose first such character is é (0xE9) gives true. Null gives false.
     */
    private static boolean checkMessyCode(String strName) {
        if (strName == null)
            return false;
        boolean isMessyCode = false;
        try {
            byte[] bytes = strName.getBytes("ISO8859_1");
            for (int i = 0; i < bytes.length; i++) {
                byte b = bytes[i];
                if (b == '?') {
                    isMessyCode = false;
                    break;
                }
                if (b < 0) {
                    isMessyCode = true;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isMessyCode;
    }

    /**
     * Releases the retriever and logs any failure, so cleanup can sit in a finally block without
     * replacing the outcome of the extraction.
     */
    private static void release(MediaMetadataRetriever mmr) {
        if (mmr != null) {
            try {
                mmr.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds a MusicInfo from the file's metadata, falling back to its file name. The metadata
     * title and artist are used only when both are non-empty, neither is <unknown>, and
     * StringUtil.isMessyCode rejects neither. Otherwise, the name is split into title and artist
     * according to its separators and to which path fragments the file's path contains. Album
     * defaults to 未知, the bitrate is scaled, the duration is parsed, and addTime is stamped with
     * the current time.
     */
    public static MusicInfo generateMusicInfo(String path, String name, long size) {
        MusicInfo info = new MusicInfo();
        String title = "";
        String artist = "";
        String album = "";
        String duration = "";
        String bitRate="";
        MediaMetadataRetriever mmr = null;
        try {
            mmr = new MediaMetadataRetriever();
            // If setDataSource or an extraction throws, the fields not yet read keep their initial
            // empty values, which sends the method to the file-name fallback. The finally releases
            // the retriever in both cases.
            mmr.setDataSource(path);
            title = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
            artist = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
            album= mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
            duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                bitRate = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
            }else{
                bitRate="";
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            release(mmr);
        }
        //从元数据获取的歌曲名或者歌手有空，或者有fffdfffd乱码
        boolean needLocalMatch = false;
        if(StringUtil.isEmptyString(title)||StringUtil.isEmptyString(artist)||"<unknown>".equals(title)
                ||"<unknown>".equals(artist)||StringUtil.isMessyCode(title)
                || StringUtil.isMessyCode(artist)){
            needLocalMatch =true;
        }

        if (!needLocalMatch) {
            //去除歌曲名、专辑名、歌手名前空格
            try{
                title = title.replaceFirst("\\s+", "");
                artist = artist.replaceFirst("\\s+", "");
            }catch(Exception e){
                e.printStackTrace();
            }
            //去除元数据歌曲名乱码
            try {
                // When checkMessyCode flags the metadata title, the title becomes the file name
                // with [mqms2] removed and without its last extension. A name whose only dot is
                // its first character keeps the whole name. An empty result leaves the metadata
                // title in place.
                if (checkMessyCode(title)) {
                    System.out.println("check Messy Code=" + title);
                    String temString="";
                    try {
                        if (name.contains("[mqms2]")) {
                            name = name.replace("[mqms2]", "");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    int i = name.length();
                    if (name.lastIndexOf(".") >0) {
                        temString = name.substring(0, name.lastIndexOf("."));
                    }else{

                        temString=name;
                    }

                    if (!TextUtils.isEmpty(temString)) {
                        title = temString;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            info.musicName = title;
            info.artist = artist;
        } else {
            // File-name fallback. temString is the name without [mqms2] and without the part from
            // its last dot, and the artist starts as 未知. A name containing --, - or _ is split
            // once: at the first -- if present, otherwise at the first -, otherwise at the first
            // _. A leading space is then stripped from each part.
            boolean replace_mqms2 = false;
            try {
                if (name.contains("[mqms2]")) {
                    name = name.replace("[mqms2]", "");
                    replace_mqms2 = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            int i = name.length();
            // A dot at index 0 or no dot at all keeps the whole name; for example, Song-Singer.mp3
            // gives temString Song-Singer.
            String temString = name.substring(0, name.lastIndexOf(".")>0?name.lastIndexOf(".") :i);
            info.musicName = temString;
            info.artist = "未知";
            // temString is empty only when the name itself is empty once [mqms2] has been removed;
            // the name is then used as it stands.
            if (TextUtils.isEmpty(temString)) {
                info.musicName = name;
                info.artist = "未知";
            } else {
                try {
                    if (temString.contains("-") || temString.contains("_")
                            || temString.contains("--")) {
                        String[] tempArray=null;
                        if(info.musicName.contains("--")){
                            tempArray=info.musicName.split("--", 2);
                        }else if (info.musicName.contains("-")) {
                            tempArray = info.musicName.split("-", 2);
                        } else {
                            tempArray = info.musicName.split("_", 2);
                        }

                        try {
                            //去除歌曲名、专辑名、歌手名前空格
                            if (tempArray!=null&&tempArray[0]!=null&&tempArray[0].startsWith(" ")) {
                                tempArray[0] = tempArray[0].replaceFirst("\\s+", ""); //替换第一个空格
                            }
                            if (tempArray!=null&&tempArray[1]!=null&&tempArray[1].startsWith(" ")) {
                                tempArray[1] = tempArray[1].replaceFirst("\\s+", ""); //替换第一个空格
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            // Files under the first group of path fragments, or whose name holds
                            // --, read as title then artist: Song-Singer gives title Song and
                            // artist Singer. Files under the second group of fragments, or whose
                            // name carried [mqms2], read as artist then title: Singer-Song gives
                            // title Song. Any other path keeps the whole base name as the title,
                            // with artist 未知.
                            if (path.contains("iting/shared") || path.contains("/iting/cloud")
                                    || path.contains("/zxmusic/shared")
                                    || path.contains("/iMusicBox/shared")
                                    || path.contains("/iMusicBox/cloud")
                                    || path.contains("/xiami/audios")
                                    || path.contains("KuwoMusic/music")//酷我这里的是翻唱的原唱
                                    || path.contains("12530/download")
                                    // 特别处理文件名就包含-的情况
                                    || temString.contains("--")) {

                                info.musicName = tempArray[0];
                                info.artist = tempArray[1];
                            } else if (replace_mqms2|| path.contains("/qqmusic/song")
                                    ||path.contains("kgmusic/download")
                                    ||path.contains("netease/cloudmusic/Music")
                                    ||path.contains("DUOMI/down")
                                    ||path.contains("Baidu_music/download")) {
                                // When the second part still holds a separator, it is split again
                                // and read as title then artist. For example, A-B-C gives title B
                                // and artist C, and the first part, A, is dropped.
                                if (tempArray[1].contains("-")
                                        || tempArray[1].contains("_")
                                        || tempArray[1].contains("--")) {
                                    if(tempArray[1].contains("-")){
                                        tempArray=tempArray[1].split("-", 2);
                                    }else{
                                        tempArray=tempArray[1].split("_", 2);
                                    }

                                    try {
                                        //去除歌曲名、专辑名、歌手名前空格
                                        if (tempArray!=null&&tempArray[0]!=null&&tempArray[0].startsWith(" ")) {
                                            tempArray[0] = tempArray[0].replaceFirst("\\s+", ""); //替换第一个空格
                                        }
                                        if (tempArray!=null&&tempArray[1]!=null&&tempArray[1].startsWith(" ")) {
                                            tempArray[1] = tempArray[1].replaceFirst("\\s+", ""); //替换第一个空格
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    info.musicName = tempArray[0];
                                    info.artist = tempArray[1];
                                } else {
                                    info.musicName = tempArray[1];
                                    info.artist = tempArray[0];
                                }
                            } else {
                                info.musicName = temString;
                                info.artist = "未知";
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
        try {
            // An empty album or one of <unknown> becomes 未知. Bitrates above 1000 are divided by
            // 1000 with integer division, so 320000 becomes 320 and 128 stays 128. A non-numeric
            // bitrate throws to the outer catch, which also skips the lossless default and the
            // duration parse below.
            info.album = (TextUtils.isEmpty(album) || "<unknown>".equals(album)) ? "未知" : album;
            if (!TextUtils.isEmpty(bitRate)) {
                info.bit = Integer.parseInt(bitRate);
                if (info.bit > 1000) {
                    info.bit = info.bit / 1000;
                }
            }
            // 无码率信息的APE、FLAC文件按无损处理
            if(info.bit<=0&&(name.endsWith(".ape")||name.endsWith(".flac"))){
                // An APE or FLAC name with no positive bitrate gets 640, which
                // musicInfoListToPlayModelList maps to surpassFlag. The test uses name and is
                // case-sensitive, so only lowercase .ape and .flac qualify.
                info.bit=640;
            }
            try{
                if(!TextUtils.isEmpty(duration)){
                    info.duration= Integer.parseInt(duration);
                }
            }catch(Exception e){
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        info.size = size;
        info.path = path;
        // addTime uses the fixed-width pattern yyyy-MM-dd HH:mm:ss, which the incremental update
        // compares as plain strings.
        info.addTime = DateUtils.getCurrentTimeFormat("yyyy-MM-dd HH:mm:ss");
        return info;
    }

    /**
     * Derives the fields exactly as the three-argument form does, then looks through oldInfo for
     * an entry with an equal path; for the first such entry, resID and addTime are taken over.
     */
    public static MusicInfo generateMusicInfo(String path, String name, long size, List<MusicInfo> oldInfo) {
        MusicInfo info = new MusicInfo();
        String title = "";
        String artist = "";
        String album = "";
        String duration = "";
        String bitRate="";
        MediaMetadataRetriever mmr = null;
        try {
            mmr = new MediaMetadataRetriever();
            mmr.setDataSource(path);
            title = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
            artist = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
            album= mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
            duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                bitRate = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
            }else{
                bitRate="";
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            release(mmr);
        }
        //从元数据获取的歌曲名或者歌手有空，或者有fffdfffd乱码
        boolean needLocalMatch = false;
        if(StringUtil.isEmptyString(title)||StringUtil.isEmptyString(artist)||"<unknown>".equals(title)
                ||"<unknown>".equals(artist)||StringUtil.isMessyCode(title)
                || StringUtil.isMessyCode(artist)){
            needLocalMatch =true;
        }

        if (!needLocalMatch) {
            //去除歌曲名、专辑名、歌手名前空格
            try{
                title = title.replaceFirst("\\s+", "");
                artist = artist.replaceFirst("\\s+", "");
            }catch(Exception e){
                e.printStackTrace();
            }
            //去除元数据歌曲名乱码
            try {
                if (checkMessyCode(title)) {
                    System.out.println("check Messy Code=" + title);
                    String temString="";
                    try {
                        if (name.contains("[mqms2]")) {
                            name = name.replace("[mqms2]", "");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    int i = name.length();
                    if (name.lastIndexOf(".") >0) {
                        temString = name.substring(0, name.lastIndexOf("."));
                    }else{

                        temString=name;
                    }

                    if (!TextUtils.isEmpty(temString)) {
                        title = temString;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            info.musicName = title;
            info.artist = artist;
        } else {
            boolean replace_mqms2 = false;
            try {
                if (name.contains("[mqms2]")) {
                    name = name.replace("[mqms2]", "");
                    replace_mqms2 = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            int i = name.length();
            String temString = name.substring(0, name.lastIndexOf(".")>0?name.lastIndexOf(".") :i);
            info.musicName = temString;
            info.artist = "未知";
            if (TextUtils.isEmpty(temString)) {
                info.musicName = name;
                info.artist = "未知";
            } else {
                try {
                    if (temString.contains("-") || temString.contains("_")
                            || temString.contains("--")) {
                        String[] tempArray=null;
                        if(info.musicName.contains("--")){
                            tempArray=info.musicName.split("--", 2);
                        }else if (info.musicName.contains("-")) {
                            tempArray = info.musicName.split("-", 2);
                        } else {
                            tempArray = info.musicName.split("_", 2);
                        }

                        try {
                            //去除歌曲名、专辑名、歌手名前空格
                            if (tempArray!=null&&tempArray[0]!=null&&tempArray[0].startsWith(" ")) {
                                tempArray[0] = tempArray[0].replaceFirst("\\s+", ""); //替换第一个空格
                            }
                            if (tempArray!=null&&tempArray[1]!=null&&tempArray[1].startsWith(" ")) {
                                tempArray[1] = tempArray[1].replaceFirst("\\s+", ""); //替换第一个空格
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            if (path.contains("iting/shared") || path.contains("/iting/cloud")
                                    || path.contains("/zxmusic/shared")
                                    || path.contains("/iMusicBox/shared")
                                    || path.contains("/iMusicBox/cloud")
                                    || path.contains("/xiami/audios")
                                    || path.contains("KuwoMusic/music")//酷我这里的是翻唱的原唱
                                    || path.contains("12530/download")
                                    // 特别处理文件名就包含-的情况
                                    || temString.contains("--")) {

                                info.musicName = tempArray[0];
                                info.artist = tempArray[1];
                            } else if (replace_mqms2|| path.contains("/qqmusic/song")
                                    ||path.contains("kgmusic/download")
                                    ||path.contains("netease/cloudmusic/Music")
                                    ||path.contains("DUOMI/down")
                                    ||path.contains("Baidu_music/download")) {
                                if (tempArray[1].contains("-")
                                        || tempArray[1].contains("_")
                                        || tempArray[1].contains("--")) {
                                    if(tempArray[1].contains("-")){
                                        tempArray=tempArray[1].split("-", 2);
                                    }else{
                                        tempArray=tempArray[1].split("_", 2);
                                    }

                                    try {
                                        //去除歌曲名、专辑名、歌手名前空格
                                        if (tempArray!=null&&tempArray[0]!=null&&tempArray[0].startsWith(" ")) {
                                            tempArray[0] = tempArray[0].replaceFirst("\\s+", ""); //替换第一个空格
                                        }
                                        if (tempArray!=null&&tempArray[1]!=null&&tempArray[1].startsWith(" ")) {
                                            tempArray[1] = tempArray[1].replaceFirst("\\s+", ""); //替换第一个空格
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    info.musicName = tempArray[0];
                                    info.artist = tempArray[1];
                                } else {
                                    info.musicName = tempArray[1];
                                    info.artist = tempArray[0];
                                }
                            } else {
                                info.musicName = temString;
                                info.artist = "未知";
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
        try {
            info.album = (TextUtils.isEmpty(album) || "<unknown>".equals(album)) ? "未知" : album;
            if (!TextUtils.isEmpty(bitRate)) {
                info.bit = Integer.parseInt(bitRate);
                if (info.bit > 1000) {
                    info.bit = info.bit / 1000;
                }
            }
            // 无码率信息的APE、FLAC文件按无损处理
            if(info.bit<=0&&(name.endsWith(".ape")||name.endsWith(".flac"))){
                info.bit=640;
            }
            try{
                if(!TextUtils.isEmpty(duration)){
                    info.duration= Integer.parseInt(duration);
                }
            }catch(Exception e){
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        info.size = size;
        info.path = path;
        info.addTime = DateUtils.getCurrentTimeFormat("yyyy-MM-dd HH:mm:ss");

        // 已有记录时沿用其resID和添加时间
        if (oldInfo != null && oldInfo.size() > 0) {
            for (MusicInfo music : oldInfo) {
                // Each oldInfo entry must have a non-null path, since equals is called on it.
                // Keeping the old addTime stops a refreshed file from counting as newly added in
                // the incremental update.
                if (music.path.equals(path)) {
                    info.resID = music.resID;
                    info.addTime = music.addTime;
                    break;
                }
            }
        }

        return info;
    }

    // musicname生成同generateMusicInfo
    public static String generateMusicName(String path, String name) {
        // Only title and artist are read here; the artist serves only to choose between the
        // metadata and the file name. The metadata path matches generateMusicInfo. In the name
        // fallback, -- gets no special handling and is split at its first -, so A-B gives A under
        // the first group of path fragments, B under the second group or with [mqms2], and A-B
        // elsewhere.
        String title = "";
        String artist = "";
        MediaMetadataRetriever mmr = null;
        try {
            mmr = new MediaMetadataRetriever();
            mmr.setDataSource(path);
            title = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
            artist = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            release(mmr);
        }
        //从元数据获取的歌曲名或者歌手有空，或者有fffdfffd乱码
        boolean needLocalMatch = false;
        if(StringUtil.isEmptyString(title)||StringUtil.isEmptyString(artist)||"<unknown>".equals(title)
                ||"<unknown>".equals(artist)||StringUtil.isMessyCode(title)
                || StringUtil.isMessyCode(artist)){
            needLocalMatch =true;
        }

        if (!needLocalMatch) {
            //去除歌曲名、专辑名、歌手名前空格
            try{
                title = title.replaceFirst("\\s+", "");
                artist.replaceFirst("\\s+", "");
            }catch(Exception e){
                e.printStackTrace();
            }
            //去除元数据歌曲名乱码
            try {
                if (checkMessyCode(title)) {
                    System.out.println("check Messy Code=" + title);
                    String temString="";
                    try {
                        if (name.contains("[mqms2]")) {
                            name = name.replace("[mqms2]", "");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    int i = name.length();
                    if (name.lastIndexOf(".") >0) {
                        temString = name.substring(0, name.lastIndexOf("."));
                    }else{

                        temString=name;
                    }

                    if (!TextUtils.isEmpty(temString)) {
                        title = temString;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return title;
        } else {
            boolean replace_mqms2 = false;
            try {
                if (name.contains("[mqms2]")) {
                    name = name.replace("[mqms2]", "");
                    replace_mqms2 = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            int i = name.length();
            String temString = name.substring(0, name.lastIndexOf(".")>0?name.lastIndexOf(".") :i);
            // An empty temString, possible only for a name that is empty after [mqms2] is removed,
            // returns the name as it stands.
            if (TextUtils.isEmpty(temString)) {
                return name;
            }
            try {
                // The second part is never split again here, so for a name under the second group
                // of path fragments, A-B-C gives B-C.
                if (temString.contains("-") || temString.contains("_")) {
                    String[] tempArray=null;
                    if (temString.contains("-")) {
                        tempArray = temString.split("-", 2);
                    } else {
                        tempArray = temString.split("_", 2);
                    }

                    try {
                        //去除歌曲名、专辑名、歌手名前空格
                        if (tempArray!=null&&tempArray[0]!=null&&tempArray[0].startsWith(" ")) {
                            tempArray[0] = tempArray[0].replaceFirst("\\s+", ""); //替换第一个空格
                        }
                        if (tempArray!=null&&tempArray[1]!=null&&tempArray[1].startsWith(" ")) {
                            tempArray[1] = tempArray[1].replaceFirst("\\s+", ""); //替换第一个空格
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        if (path.contains("iting/shared") || path.contains("/iting/cloud")
                                || path.contains("/zxmusic/shared")
                                || path.contains("/iMusicBox/shared")
                                || path.contains("/iMusicBox/cloud")
                                || path.contains("/xiami/audios")
                                || path.contains("KuwoMusic/music")//酷我这里的是翻唱的原唱
                                || path.contains("12530/download")) {

                            temString = tempArray[0];
                        } else if (replace_mqms2|| path.contains("/qqmusic/song")
                                ||path.contains("kgmusic/download")
                                ||path.contains("netease/cloudmusic/Music")
                                ||path.contains("DUOMI/down")
                                ||path.contains("Baidu_music/download")) {
                            temString = tempArray[1];
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return temString;
        }
    }

    /**
     * After a file is moved or renamed, rewrites the first cached song that has the old path. Its
     * name is recomputed from the new file and name, its pinyin from that name, and its path is
     * set to newPath. The song is then written through insertOrUpdate to the row matched by the
     * old path, with no field list, before a full reload and notification. An empty path or
     * newPath, or an old path that is not cached, changes nothing.
     */
    public static synchronized void updateMusicInfoPath(Context context, String path, String newPath, String name) {
        if(TextUtils.isEmpty(path)||TextUtils.isEmpty(newPath)){
            return;
        }
        int index = -1;
        if (allMusicList != null) {
            synchronized (lock) {
                for (int i = 0; i < allMusicList.size(); i++) {
                    MusicInfo musicInfo = allMusicList.get(i);
                    if (musicInfo != null && path.equals(musicInfo.path)) {
                        index = i;
                        break;
                    }
                }
            }
        }
        if (index >= 0) {
            MusicInfo musicInfo = allMusicList.get(index);
            musicInfo.musicName = generateMusicName(newPath, name);
            musicInfo.pinyin = Pinyin4JUtil.converterToSpell(musicInfo.musicName);
            musicInfo.path = newPath;
            new DefaultDAO(context).insertOrUpdate(musicInfo,null, "path=?", new String[]{path});

            update(context, true);
        }
    }

    /**
     * Counts the songs currently cached without loading anything, so it returns 0 before the first
     * load and after clear().
     */
    public static int getLocalMusicNumber() {
        if (allMusicList != null && allMusicList.size() > 0) {
            return allMusicList.size();
        }

        return 0;
    }
}
