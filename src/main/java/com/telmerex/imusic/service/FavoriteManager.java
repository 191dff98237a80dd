/*
 * Keeps the user's favourites in two stores: MusicInfo rows flagged isFavorite and matched by
 * path, and OnlineResource rows matched by resId and parentId, where parentId 1 holds songs, 4
 * holds VideoEntry items and 6 holds MusicVideoEntry items. The add and remove methods change
 * online favourites in two steps: they send a CmdFavorite, CmdBatchFavorite, CmdDelFavorite or
 * CmdBatchDelFavorite request, and only the networkEnd callback touches the database. Local
 * changes are written to the database at once. Results go back to a ServiceResultHandler as a
 * Message whose obj is a ServiceResultMessageParams, and many paths show a toast instead when no
 * handler is given. The static onlineFavIds list caches online ids for quick lookups and is
 * rebuilt by prepareOnline, while weakly held OnFavoriteChangeListener objects are told after
 * successful changes.
 */
package com.telmerex.imusic.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.telmerex.globalLibrary.database.DefaultDAO;
import com.telmerex.globalLibrary.util.Pinyin4JUtil;
import com.telmerex.imusic.model.MusicInfo;
import com.telmerex.imusic.model.MusicInfoManager;
import com.telmerex.imusic.model.OnlineResource;
import com.telmerex.imusic.model.PlayModel;
import com.telmerex.imusic.model.utils.DataConverter;
import com.telmerex.imusic.service.handlers.ServiceResultHandler;
import com.telmerex.imusic.service.handlers.ServiceResultMessageParams;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.Umeng;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdBatchFavorite;
import com.telmerex.net.imusic.CmdDelFavorite;
import com.telmerex.net.imusic.CmdFavorite;
import com.telmerex.net.imusic.element.CmdBatchDelFavorite;
import com.telmerex.net.imusic.element.MusicVideoEntry;
import com.telmerex.net.imusic.element.ResBase;
import com.telmerex.net.imusic.element.UserInfo;
import com.telmerex.net.imusic.element.VideoEntry;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Used as a lazy singleton through getInstance. The favourite id cache and the listener list are
 * static, so they are shared by every instance.
 */
public class FavoriteManager {
    /**
     * Passed to the PatchProxy.proxy checks at the top of this class's methods; when a check
     * reports isSupported, its result replaces the rest of that method.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private static String TAG = "FavouriteManager";
    private static FavoriteManager sInstance;
    private Context context;
    /**
     * Message what codes for the read methods. FAV_LOCAL tags getAllLocalFavList results and
     * FAV_ONLINE tags getAllOnlineFavList results. FAV_COUNT tags both the total from
     * getAllFavCount (in arg1) and the merged list from getAllFavList (in obj). FAV_ALL has the
     * same value 125, so a receiving handler can only tell these results apart by arg1 and obj.
     */
    public static final int FAV_LOCAL = 124;
    public static final int FAV_ONLINE = 123;
    public static final int FAV_ALL = 125;
    public static final int FAV_COUNT = 125;
    /**
     * Static cache of online favourite ids. prepareOnline reloads it from OnlineResource rows with
     * parentId 1, 4 or 6, the network callbacks add or drop single ids, and addFavoriteVideoId
     * adds an id without touching the database. hasOnlineFavourite and playModelIsFav read it
     * instead of querying.
     */
    private static List<Long> onlineFavIds = new ArrayList<Long>();
    /**
     * Listeners are held through WeakReference, so registering does not keep them alive, and every
     * access is synchronized on this list. Cleared references are not removed; they are only
     * skipped when notifying.
     */
    private static List<WeakReference<OnFavoriteChangeListener>> changeListeners = new ArrayList<WeakReference<OnFavoriteChangeListener>>();

    /**
     * Leaves context null, and only getInstance fills it. Any method that calls
     * context.getApplicationContext() therefore needs an instance obtained from getInstance.
     */
    public FavoriteManager() {
        super();
    }

    /**
     * Creates the instance on the first call and returns it on every later call, ignoring later
     * context arguments. The application context is stored when there is one, so the singleton
     * does not hold on to a shorter-lived context. prepareOnline runs before the first return and
     * calls context.getApplicationContext(), so the first call needs a non-null context.
     */
    public static FavoriteManager getInstance(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 16997, new Class[]{Context.class}, FavoriteManager.class);
        if (result.isSupported) {
            return (FavoriteManager) result.result;
        }
        if (sInstance != null) {
            return sInstance;
        }
        sInstance = new FavoriteManager();
        if (context != null && context.getApplicationContext() != null) {
            sInstance.context = context.getApplicationContext();
        } else {
            sInstance.context = context;
        }
        sInstance.prepareOnline();
        return sInstance;
    }

    /**
     * Answers from the onlineFavIds cache only. It therefore sees parentId 1, 4 and 6 ids loaded
     * by prepareOnline, plus any ids the callbacks have added since. l_resId is boxed to Long for
     * contains, so the match is on value.
     */
    public boolean hasOnlineFavourite(long l_resId) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Long(l_resId)}, this, changeQuickRedirect, false, 16998, new Class[]{Long.TYPE}, Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        return onlineFavIds.contains(l_resId);
    }

    /**
     * Returns the live static list, not a copy, so a caller that changes it changes the cache that
     * hasOnlineFavourite reads.
     */
    public List<Long> getFavOnlineIds() {
        return onlineFavIds;
    }

    /**
     * Counts on a new thread and posts FAV_COUNT with the total in arg1. Example: 3 local rows
     * with isFavorite = 1 and 2 OnlineResource rows with parentId 1 and resType 5 post arg1 = 5.
     * With no logged-in account (null or non-positive loginAccountId) or with a null context, arg1
     * is 0. An exception is printed and posts nothing.
     */
    public void getAllFavCount(final Handler handler) {
        if (PatchProxy.proxy(new Object[]{handler}, this, changeQuickRedirect, false, 16999, new Class[]{Handler.class}, Void.TYPE).isSupported) {
            return;
        }
        new Thread() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17033, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                try {
                    UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
                    if (userInfo != null && userInfo.loginAccountId != null && userInfo.loginAccountId > 0 && context != null) {
                        int allLocalSize = 0;
                        int allOnlineSize = 0;
                        DefaultDAO dao = new DefaultDAO((context.getApplicationContext()));
                        allLocalSize = dao.queryCount(MusicInfo.class, true, "isFavorite = 1", null, null);

                        // Only parentId 1 rows with resType 5 are counted, the same set that
                        // getAllFavList and getAllOnlineFavList read for their online part;
                        // parentId 4 and 6 rows are left out.
                        allOnlineSize = dao.queryCount(OnlineResource.class, true, "parentId=? and resType =?", new String[]{"1", "5"}, null);
                        if (handler != null) {
                            handler.obtainMessage(FAV_COUNT, allLocalSize + allOnlineSize, 0).sendToTarget();
                        }
                    } else if (handler != null) {
                        handler.obtainMessage(FAV_COUNT, 0, 0).sendToTarget();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Rebuilds onlineFavIds on the caller's thread from every OnlineResource row whose parentId is
     * 1, 4 or 6, whatever its resType. Rows written to the table by other code reach the cache
     * only when this runs again.
     */
    public void prepareOnline() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17000, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        DefaultDAO dao = new DefaultDAO((context.getApplicationContext()));
        List<OnlineResource> onlineList = dao.queryToModel(OnlineResource.class, true, "parentId IN (?, ?, ?)", new String[]{String.valueOf(1), String
                .valueOf(4), String.valueOf(6)}, null);
        // The cache is cleared before reloading, so ids whose rows were deleted drop out. If the
        // query returns null or no rows, the cache ends up empty.
        onlineFavIds.clear();
        if (onlineList != null && onlineList.size() > 0) {
            for (OnlineResource resource : onlineList) {
                onlineFavIds.add(resource.resId);
            }
        }
    }

    /**
     * Runs getAllFavList() on a new thread and posts the merged list as obj with what FAV_COUNT.
     * Nothing is posted when handler is null.
     */
    public void getAllFavList(final Handler handler) {
        if (PatchProxy.proxy(new Object[]{handler}, this, changeQuickRedirect, false, 17001, new Class[]{Handler.class}, Void.TYPE).isSupported) {
            return;
        }
        new Thread() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17044, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                if (handler != null) {
                    handler.obtainMessage(FAV_COUNT, getAllFavList()).sendToTarget();
                }
            }
        }.start();
    }

    /**
     * Merges online song favourites and local favourites into PlayModel objects, then sorts them
     * by the user's chosen mode. Online rows (parentId 1, resType 5) are read by id descending and
     * rebuilt from their stored resJson. Each one gets isFavorite, a pinyin spelling of its name,
     * and favTime taken from saveDate. Local flagged rows are read by favTime ascending and are
     * added only when their resID is not already among the online ids, so a song stored in both
     * places appears once, as its online version. Returns an empty list when the context is
     * missing.
     */
    public List<PlayModel> getAllFavList() {
        // Set only when the local query yields models. The date mode sorts only in that case;
        // otherwise the online id-descending order is kept.
        boolean netFavNeedSort = false;
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17002, new Class[0], List.class);
        if (result.isSupported) {
            return (List) result.result;
        }
        List<PlayModel> allFavList = new ArrayList<PlayModel>();
        List<Long> allOnlineFavIds = new ArrayList<Long>();
        if (context == null || context.getApplicationContext() == null) {
            return allFavList;
        }
        DefaultDAO dao = new DefaultDAO((context.getApplicationContext()));
        List<OnlineResource> onlineList = dao.queryToModel(OnlineResource.class, true, "parentId=? and resType=?", new String[]{"1", "5"}, "id desc");
        if (onlineList != null && onlineList.size() > 0) {
            for (OnlineResource resource : onlineList) {
                // A row whose resJson fails to parse is printed and skipped, and the loop goes on
                // with the remaining rows.
                try {
                    PlayModel playModel = DataConverter.jsonRingToPlayModel(new JSONObject(resource.resJson), 0);
                    if (playModel != null) {
                        playModel.isFavorite = true;
                        playModel.pinYin = Pinyin4JUtil.converterToSpell(playModel.musicName);
                        playModel.favTime = resource.saveDate;
                        allFavList.add(playModel);
                        allOnlineFavIds.add(playModel.resID);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        List<MusicInfo> musicList = dao.queryToModel(MusicInfo.class, true, "isFavorite = 1", null, "favTime asc");
        List<PlayModel> tempList = MusicInfoManager.musicInfoListToPlayModelList(musicList);
        if (tempList != null && tempList.size() > 0) {
            netFavNeedSort = true;
            for (PlayModel playModel : tempList) {
                if (!allOnlineFavIds.contains(playModel.resID)) {
                    allFavList.add(playModel);
                }
            }
        }

        // Mode 0 sorts by pinYin, mode 1 by the spelled singer name, and any other value by
        // favTime descending. Collections.sort is stable, so ties keep the merged order: online
        // entries by id descending, then local entries by favTime ascending.
        int mode = SettingManager.getInstance().getMyFavouriteSongSortMode(context.getApplicationContext());
        if (mode == 0) {
            if (allFavList != null)
                Collections.sort(allFavList, new Comparator<PlayModel>() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public int compare(PlayModel o1, PlayModel o2) {
                        PatchProxyResult result = PatchProxy.proxy(new Object[]{o1, o2}, this, changeQuickRedirect, false, 17045, new Class[]{PlayModel.class, PlayModel.class}, Integer.TYPE);
                        if (result.isSupported) {
                            return (Integer) result.result;
                        }
                        // A null pinYin always sorts before a non-null one, and two null values
                        // compare as equal.
                        if (o1.pinYin != null && o2.pinYin != null) {
                            return o1.pinYin.compareToIgnoreCase(o2.pinYin);
                        } else if (o1.pinYin == null && o2.pinYin == null) {
                            return 0;
                        } else {
                            return o1.pinYin == null ? -1 : 1;
                        }
                    }
                });
        } else if (mode == 1) {
            if (allFavList != null)
                Collections.sort(allFavList, new Comparator<PlayModel>() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public int compare(PlayModel o1, PlayModel o2) {
                        PatchProxyResult result = PatchProxy.proxy(new Object[]{o1, o2}, this, changeQuickRedirect, false, 17046, new Class[]{PlayModel.class, PlayModel.class}, Integer.TYPE);
                        if (result.isSupported) {
                            return (Integer) result.result;
                        }
                        // Both names are re-spelled on every comparison, so sorting n items
                        // converts about n log n names. compareToIgnoreCase then compares the
                        // spellings without regard to case.
                        String s1 = Pinyin4JUtil.converterToSpell(o1.songerName);
                        String s2 = Pinyin4JUtil.converterToSpell(o2.songerName);
                        return s1.compareToIgnoreCase(s2);
                    }
                });
        } else {    // 日期 默认 添加时间
            // Example: online entries with favTime 300 and 100, plus a local entry with 200, come
            // out as 300, 200, 100.
            if (netFavNeedSort && allFavList != null) {
                Collections.sort(allFavList, new Comparator<PlayModel>() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public int compare(PlayModel o1, PlayModel o2) {

                        // Explicit branches rather than subtraction, so large millisecond values
                        // cannot overflow the int result.
                        if (o1.favTime > o2.favTime) {
                            return -1;
                        } else if (o1.favTime == o2.favTime) {
                            return 0;
                        } else {
                            return 1;
                        }
                    }
                });
            }
        }

        return allFavList;
    }

    /**
     * Builds the list on a new thread and posts it with what FAV_ONLINE. Nothing is posted when
     * handler is null.
     */
    public void getAllOnlineFavList(final Handler handler) {

        if (PatchProxy.proxy(new Object[]{handler}, this, changeQuickRedirect, false, 17003, new Class[]{Handler.class}, Void.TYPE).isSupported) {
            return;
        }
        new Thread() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17047, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                if (handler != null) {
                    handler.obtainMessage(FAV_ONLINE, getAllOnlineFavList()).sendToTarget();
                }
            }
        }.start();
    }

    /**
     * Returns ResBase objects with local favourites first and online ones after. Local MusicInfo
     * rows count only when isFavorite = 1 and resID > 0; they are ordered by pinyin and converted
     * by DataConverter.MusicInfoToRing. Online rows are the parentId 1, resType 5 ones, newest
     * saveDate first, skipping any whose getResourceObject returns null. The two parts are
     * appended without checking one against the other.
     */
    public List<ResBase> getAllOnlineFavList() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17004, new Class[0], List.class);
        if (result.isSupported) {
            return (List) result.result;
        }
        List<ResBase> list = new ArrayList<ResBase>();
        //查出本地歌曲
        DefaultDAO dao = new DefaultDAO((context.getApplicationContext()));
        List<MusicInfo> localList = dao.queryToModel(MusicInfo.class, true, "isFavorite = 1 and resID > 0", null, "pinyin asc");
        if (localList != null && localList.size() > 0) {
            for (MusicInfo musicInfo : localList) {
                list.add(DataConverter.MusicInfoToRing(musicInfo));
            }
        }

        //查出网络上的歌
        List<OnlineResource> onlineList = dao.queryToModel(OnlineResource.class, true, "parentId=? and resType=?", new String[]{"1", "5"}, "saveDate desc");
        if (onlineList != null && onlineList.size() > 0) {

            for (OnlineResource resource : onlineList) {
                ResBase ring = resource.getResourceObject();
                if (ring != null) {
                    list.add(ring);
                }
            }
        }
        return list;
    }

    /**
     * Queries the database rather than the cache, and only parentId 1 rows of any resType.
     * Favourites stored under parentId 4 or 6 are therefore not found here, although
     * hasOnlineFavourite does see them.
     */
    public boolean isFav(long resId) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Long(resId)}, this, changeQuickRedirect, false, 17005, new Class[]{Long.TYPE}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        DefaultDAO dao = new DefaultDAO((context.getApplicationContext()));
        long temp = dao.queryCount(OnlineResource.class, true, "resId=? and parentId=?", new String[]{String.valueOf(resId), String.valueOf(1)}, null);
        if (temp > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Reads flagged local rows ordered by pinyin on a new thread and posts them with what
     * FAV_LOCAL. handler is dereferenced without a check, so callers must pass a non-null one.
     */
    public void getAllLocalFavList(final Handler handler) {

        if (PatchProxy.proxy(new Object[]{handler}, this, changeQuickRedirect, false, 17006, new Class[]{Handler.class}, Void.TYPE).isSupported) {
            return;
        }
        new Thread() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17048, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                List<MusicInfo> allList = new ArrayList<MusicInfo>();
                DefaultDAO dao = new DefaultDAO((context.getApplicationContext()));
                List<MusicInfo> localList = dao.queryToModel(MusicInfo.class, false, "isFavorite = 1", null, "pinyin asc");
                handler.obtainMessage(FAV_LOCAL, localList).sendToTarget();
            }

        }.start();
    }

    /**
     * Routes by resID. A positive id favourites the online record through favoriteOnline; a
     * TYPE_LOCAL model is then also flagged in its local row with a null handler. Only the online
     * result reaches handler, and a local duplicate or error shows a toast instead. A non-positive
     * id favourites only the local row. Exceptions from the conversions are printed, and no result
     * is sent.
     */
    public void favoritePlayModel(PlayModel playModel, ServiceResultHandler handler) {
        if (PatchProxy.proxy(new Object[]{playModel, handler}, this, changeQuickRedirect, false, 17007, new Class[]{PlayModel.class, ServiceResultHandler.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            if (playModel.resID > 0) {
                favoriteOnline(DataConverter.PlayModelToRing(playModel), handler);
                if (playModel.musicType == PlayModel.TYPE_LOCAL) {
                    favoriteLocal(MusicInfoManager.playModelToMusicInfo(playModel), null);
                }
            } else {
                favoriteLocal(MusicInfoManager.playModelToMusicInfo(playModel), handler);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Splits the models by resID into online records and local rows, then hands both lists to
     * addFavoriteAll; both lists are always non-null from here. Unlike favoritePlayModel, a
     * TYPE_LOCAL model with a positive resID is favourited only online. A null list throws before
     * anything is sent.
     */
    public void favorite(List<PlayModel> list, ServiceResultHandler handler) {
        if (PatchProxy.proxy(new Object[]{list, handler}, this, changeQuickRedirect, false, 17008, new Class[]{List.class, ServiceResultHandler.class}, Void.TYPE).isSupported) {
            return;
        }
        List<MusicInfo> musicInfos = new ArrayList<MusicInfo>();
        List<ResBase> resList = new ArrayList<ResBase>();
        for (PlayModel playModel : list) {
            if (playModel.resID > 0) {
                resList.add(DataConverter.PlayModelToRing(playModel));
            } else {
                musicInfos.add(MusicInfoManager.playModelToMusicInfo(playModel));
            }
        }
        addFavoriteAll(resList, musicInfos, handler);
    }

    /**
     * Mirrors favoritePlayModel. A positive resID removes the online favourite with handler and,
     * for TYPE_LOCAL, also clears the local flag with no handler. Otherwise only the local flag is
     * cleared. A null model is only logged, so handler receives nothing.
     */
    public void delFavorite(PlayModel playModel, ServiceResultHandler handler) {
        if (PatchProxy.proxy(new Object[]{playModel, handler}, this, changeQuickRedirect, false, 17009, new Class[]{PlayModel.class, ServiceResultHandler.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            if (playModel == null) {
                Log.e(TAG, "delFavorite model is null!!");
            } else if (playModel.resID > 0) {
                removeFavorite(true, DataConverter.PlayModelToRing(playModel), null, handler);
                if (playModel.musicType == PlayModel.TYPE_LOCAL) {
                    removeFavorite(false, null, MusicInfoManager.playModelToMusicInfo(playModel), null);
                }
            } else {
                removeFavorite(false, null, MusicInfoManager.playModelToMusicInfo(playModel), handler);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Online models are answered from the cache. Local ones are answered by counting flagged
     * MusicInfo rows whose path column equals musicUrl. A null playModel throws.
     */
    public boolean playModelIsFav(PlayModel playModel) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{playModel}, this, changeQuickRedirect, false, 17010, new Class[]{PlayModel.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (playModel.resID > 0) {
            return hasOnlineFavourite(playModel.resID);
        } else {
            long temp = new DefaultDAO(context.getApplicationContext()).queryCount(
                    MusicInfo.class, true, "path=? and isFavorite=1",
                    new String[]{playModel.musicUrl}, null);
            return temp > 0;
        }

    }

    /**
     * Song favourite stored under parentId 1, with the request built from the ring's own resId,
     * parentId and resType.
     */
    public void favoriteOnline(ResBase ring, ServiceResultHandler handler) {
        if (PatchProxy.proxy(new Object[]{ring, handler}, this, changeQuickRedirect, false, 17011, new Class[]{ResBase.class, ServiceResultHandler.class}, Void.TYPE).isSupported) {
            return;
        }
        addFavorite(true, ring, null, 1, handler);
    }

    /**
     * Stored under parentId 4. addFavorite casts ring to VideoEntry, so any other type throws
     * inside its try block; handler then gets only the what 2 message.
     */
    public void favoriteOnlineLive(ResBase ring, ServiceResultHandler handler) {
        if (PatchProxy.proxy(new Object[]{ring, handler}, this, changeQuickRedirect, false, 17012, new Class[]{ResBase.class, ServiceResultHandler.class}, Void.TYPE).isSupported) {
            return;
        }
        addFavorite(true, ring, null, 4, handler);
    }

    /**
     * Stored under parentId 6. addFavorite casts ring to MusicVideoEntry, so ring must be one.
     */
    public void favoriteOnlineShakes(ResBase ring, ServiceResultHandler handler) {
        if (PatchProxy.proxy(new Object[]{ring, handler}, this, changeQuickRedirect, false, 17013, new Class[]{ResBase.class, ServiceResultHandler.class}, Void.TYPE).isSupported) {
            return;
        }
        addFavorite(true, ring, null, 6, handler);
    }

    /**
     * Local favourites always pass parentId 1, so any duplicate message from addFavorite uses the
     * song label.
     */
    public void favoriteLocal(MusicInfo musicInfo, ServiceResultHandler handler) {
        if (PatchProxy.proxy(new Object[]{musicInfo, handler}, this, changeQuickRedirect, false, 17014, new Class[]{MusicInfo.class, ServiceResultHandler.class}, Void.TYPE).isSupported) {
            return;
        }
        addFavorite(false, null, musicInfo, 1, handler);
    }

    /**
     * A null or empty list sends a what 1 error to handler and nothing else. With no handler this
     * case is only logged, whereas favBatchLocal shows a toast.
     */
    public void favBatchOnline(List<ResBase> resList, ServiceResultHandler handler) {
        if (PatchProxy.proxy(new Object[]{resList, handler}, this, changeQuickRedirect, false, 17015, new Class[]{List.class, ServiceResultHandler.class}, Void.TYPE).isSupported) {
            return;
        }
        Message msg = new Message();
        ServiceResultMessageParams params = new ServiceResultMessageParams();
        msg.obj = params;
        if (resList != null && resList.size() >= 1) {
            addFavoriteBatch(true, resList, null, handler);
        } else {
            Log.e(TAG, "Null exception: the resource to be put in favBatchOnline resList is null");
            msg.what = 1;
            params.resultMsg = "出错啦,再试一次吧";
            if (handler != null) {
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * Rejects a null or empty list with a what 1 error, or with a warning toast when there is no
     * handler. Otherwise the batch goes to addFavoriteBatch in local mode.
     */
    public void favBatchLocal(List<MusicInfo> musicList, ServiceResultHandler handler) {
        if (PatchProxy.proxy(new Object[]{musicList, handler}, this, changeQuickRedirect, false, 17016, new Class[]{List.class, ServiceResultHandler.class}, Void.TYPE).isSupported) {
            return;
        }
        Message msg = new Message();
        ServiceResultMessageParams params = new ServiceResultMessageParams();
        msg.obj = params;
        if (musicList != null && musicList.size() >= 1) {
            addFavoriteBatch(false, null, musicList, handler);
        } else {
            Log.e(TAG, "Null exception: the resource to be put in favBatchLocal musicList is null");
            msg.what = 1;
            params.resultMsg = "出错啦,再试一次吧";
            if (handler != null) {
                handler.sendMessage(msg);
            } else {
                AppUtils.showToastWarn(context, "出错啦,再试一次吧");
            }
        }
    }

    /**
     * Shared single-item add path. what 2 is sent first (twice on the online path before a
     * request). Then comes one what 1 message for a missing resource, a duplicate or a network
     * error, or one what 0 message on success; each carries params. msg and params are final so
     * the network callbacks can fill and send these same objects later. Online favourites are
     * checked for duplicates on resId plus parentId before any request; local ones on path among
     * flagged rows.
     */
    private void addFavorite(final boolean isOnline, final ResBase ring, final MusicInfo musicInfo, final long parentId, final ServiceResultHandler handler) {
        if (PatchProxy.proxy(new Object[]{new Byte(isOnline ? (byte) 1 : (byte) 0), ring, musicInfo, new Long(parentId), handler}, this, changeQuickRedirect, false, 17017, new Class[]{Boolean.TYPE, ResBase.class, MusicInfo.class, Long.TYPE, ServiceResultHandler.class}, Void.TYPE).isSupported) {
            return;
        }
        try {

            final Message msg = new Message();
            final ServiceResultMessageParams params = new ServiceResultMessageParams();
            msg.obj = params;
            // Only the argument for the chosen store is checked; the other one may be null.
            if ((isOnline && ring == null) || (!isOnline && musicInfo == null)) {
                Log.e(TAG, "Null exception: the resource to be put in favourite list is null");
                msg.what = 1;
                params.resultMsg = "出错啦,再试一次吧";
                if (handler != null) {
                    handler.sendMessage(msg);
                } else {
                    AppUtils.showToastWarn(context, "出错啦,再试一次吧");
                }
                return;
            }
            if (handler != null) {
                handler.sendEmptyMessage(2);
            }
            final DefaultDAO dao = new DefaultDAO((context.getApplicationContext()));
            if (isOnline) {
                // videos are stored under their video id
                long favResId = ring.resId;
                // The casts assume ring matches parentId: 4 needs a VideoEntry and 6 a
                // MusicVideoEntry. A mismatch throws and ends in the outer catch.
                if (parentId == 4L) {
                    favResId = ((VideoEntry) ring).videoId;
                } else if (parentId == 6L) {
                    favResId = ((MusicVideoEntry) ring).videoId;
                }
                // Example: favouriting a song with resId 42 counts rows with resId "42" and
                // parentId "1". A count above zero sends the already-favourited message, and no
                // request is made.
                long temp = dao.queryCount(OnlineResource.class, true, "resId=? and parentId=?", new String[]{String.valueOf(favResId), String.valueOf(parentId)}, null);
                if (temp > 0) {
                    // The label in the duplicate message follows parentId: 4 and 6 each have their
                    // own label, and any other value uses the song label.
                    String mediaType = "歌曲";
                    if (parentId == 4L) {
                        mediaType = "视频";
                    } else if (parentId == 6L) {
                        mediaType = "抖音";
                    }
                    msg.what = 1;
                    params.resultMsg = mediaType + "已收藏过";
                    if (handler != null) {
                        handler.sendMessage(msg);
                    } else {
                        AppUtils.showToastWarn(context, mediaType + "已收藏过");
                    }
                } else {
                    // A handler therefore sees what 2 twice before an online request goes out.
                    if (handler != null) {
                        handler.sendEmptyMessage(2);
                    }
                    final CmdFavorite cmd = new CmdFavorite();
                    // Videos send their videoId with resType 64 and no parentId. Music videos send
                    // their videoId with their own resType. Songs send resId, parentId and resType
                    // from the ring.
                    if (parentId == 4L) {
                        cmd.request.resId = ((VideoEntry) ring).videoId;
                        cmd.request.resType = 64;
                    } else if (parentId == 6L) {
                        cmd.request.resId = ((MusicVideoEntry) ring).videoId;
                        cmd.request.resType = ring.resType;
                    } else {
                        cmd.request.resId = ring.resId;
                        cmd.request.parentId = ring.parentId;
                        cmd.request.resType = ring.resType;
                    }
                    // The final result for this path is sent only from networkEnd or networkError;
                    // nothing after the connector call sends one.
                    NetworkManager.getInstance().connector(context, cmd, new QuietHandler(context) {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void networkEnd(Object returnObject) {
                            if (PatchProxy.proxy(new Object[]{returnObject}, this, changeQuickRedirect, false, 17049, new Class[]{Object.class}, Void.TYPE).isSupported) {
                                return;
                            }
                            try {
                                if (!(returnObject instanceof CmdFavorite)) {
                                    return;
                                }
                                // For videos, the row to store is built from the local ring. For
                                // songs it is built from the server's response.resObject, so a
                                // song row holds what the server returned. beforeSave runs first,
                                // and parentId is then set to the same value that the duplicate
                                // check used.
                                CmdFavorite.Response response = ((CmdFavorite) returnObject).response;
                                ResBase resObject = response.resObject;
                                DefaultDAO dao = new DefaultDAO(context);
                                OnlineResource resource = null;
                                if (parentId == 4L) {
                                    resource = OnlineResource.getInstance((VideoEntry) ring);
                                    resource.beforeSave();
                                    resource.parentId = parentId;
                                } else if (parentId == 6L) {
                                    resource = OnlineResource.getInstance((MusicVideoEntry) ring);
                                    resource.beforeSave();
                                    resource.parentId = parentId;
                                } else {
                                    resource = OnlineResource.getInstance(resObject);
                                    resource.beforeSave();
                                    resource.parentId = parentId;
                                }
                                // The id goes into the cache only when the insert returned a
                                // positive row id. cmd.request.resId is the videoId for videos,
                                // which matches the id the duplicate check looked for.
                                long temp = dao.insert(resource);
                                if (temp > 0) {
                                    if (!onlineFavIds.contains(cmd.request.resId))
                                        onlineFavIds.add(cmd.request.resId);
                                }
                                msg.what = 0;
                                // The server's resCode and resInfo become the result; when resInfo
                                // is null, a default success text is used for the handler message.
                                params.resultCode = cmd.response.resCode;
                                params.resultMsg = cmd.response.resInfo;
                                if (params.resultMsg == null) {
                                    params.resultMsg = "已添加到\"我的收藏\"";
                                }
                                if (handler != null) {
                                    handler.sendMessage(msg);
                                } else {
                                    AppUtils.showToast(context, cmd.response.resInfo);
                                }

                                // Listeners hear of every successful add. The playlist listeners
                                // and the analytics event are skipped for resType 5.
                                notifyFavoriteChangeListener();

                                if (ring.resType != 5) {
                                    PlayListManager.notifyFavPlayListChangeListener();
                                    Umeng.agentOnEvent(context, "activity_source_collect_ok", "" + ring.resId);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void networkError(Object stubObject, String resultCode, String networkResultMsg) {
                            if (PatchProxy.proxy(new Object[]{stubObject, resultCode, networkResultMsg}, this, changeQuickRedirect, false, 17050, new Class[]{Object.class, String.class, String.class}, Void.TYPE).isSupported) {
                                return;
                            }
                            try {
                                msg.what = 1;
                                params.resultCode = resultCode;
                                params.resultMsg = networkResultMsg;
                                if (params.resultMsg == null) {
                                    params.resultMsg = "出错啦,再试一次吧";
                                }
                                if (handler != null) {
                                    handler.sendMessage(msg);
                                } else {
                                    AppUtils.showToastWarn(context, networkResultMsg);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    });
                }
            } else {
                // Local duplicates are found by path among flagged rows only, so a row with the
                // same path but isFavorite = 0 goes on to the update.
                long temp = dao.queryCount(MusicInfo.class, true, "path=? and isFavorite=1", new String[]{musicInfo.path}, null);
                if (temp > 0) {
                    String mediaType = "歌曲";
                    if (parentId == 4L) {
                        mediaType = "视频";
                    } else if (parentId == 6L) {
                        mediaType = "抖音";
                    }
                    msg.what = 1;
                    params.resultMsg = mediaType + "已收藏过";
                    if (handler != null) {
                        handler.sendMessage(msg);
                    } else {
                        AppUtils.showToastWarn(context, mediaType + "已收藏过");
                    }
                } else {
                    musicInfo.isFavorite = true;
                    // An existing favTime is kept, so favouriting again keeps the first time. Only
                    // 0 is replaced with the current time in milliseconds.
                    if (musicInfo.favTime == 0) {
                        musicInfo.favTime = System.currentTimeMillis();
                    }
                    // Only the isFavorite and favTime columns are written, matched by path. If no
                    // row has this path, the update returns 0 and no result message follows the
                    // what 2 message.
                    temp = dao.update(musicInfo, new String[]{"isFavorite", "favTime"}, "path=?", new String[]{musicInfo.path});
                    if (temp > 0) {
                        notifyFavoriteChangeListener();
                        msg.what = 0;
                        params.resultMsg = "已添加到\"我的收藏\"";
                        if (handler != null) {
                            handler.sendMessage(msg);
                        }

                        notifyFavoriteChangeListener();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Batch form of addFavorite for one store. Online mode collects rings with no parentId 1 row,
     * sends them in one CmdBatchFavorite and stores what the server returns. Local mode flags each
     * path that is not already flagged. There is no try block and no null check of the chosen list
     * here; favBatchOnline and favBatchLocal turn away null and empty lists before calling.
     */
    private void addFavoriteBatch(final boolean isOnline, List<ResBase> resList, List<MusicInfo> musicList, final ServiceResultHandler handler) {
        if (PatchProxy.proxy(new Object[]{new Byte(isOnline ? (byte) 1 : (byte) 0), resList, musicList, handler}, this, changeQuickRedirect, false, 17018, new Class[]{Boolean.TYPE, List.class, List.class, ServiceResultHandler.class}, Void.TYPE).isSupported) {
            return;
        }
        final Message msg = new Message();
        final ServiceResultMessageParams params = new ServiceResultMessageParams();
        msg.obj = params;
        if (handler != null) {
            handler.sendEmptyMessage(2);
        }
        final DefaultDAO dao = new DefaultDAO((context.getApplicationContext()));
        if (isOnline) {
            int number = 0;
            StringBuffer stringBuffer = new StringBuffer();
            long temp;
            for (ResBase ring : resList) {
                // Only parentId 1 rows are checked, and the callback stores results under parentId
                // 1, so this path handles songs.
                temp = dao.queryCount(OnlineResource.class, true, "resId=? and parentId=?", new String[]{String.valueOf(ring.resId), String.valueOf(1)}, null);
                if (temp < 1) {
                    // Each new ring adds resId_resType_parentId followed by a comma. Example:
                    // rings 11 and 12, both with resType 5 and parentId 3, give "11_5_3,12_5_3,",
                    // and the trailing comma is cut below.
                    stringBuffer.append(ring.resId + "_" + ring.resType + "_" + ring.parentId + ",");
                    number += 1;
                }
            }

            // When every ring is already stored, no request is sent.
            if (number < 1) {
                msg.what = 1;
                params.resultMsg = "歌曲已收藏过";
                if (handler != null) {
                    handler.sendMessage(msg);
                } else {
                    AppUtils.showToastWarn(context, "歌曲已收藏过");
                }
            } else {
                String resListSource = stringBuffer.toString();
                String requestResList = "";
                if (resListSource.length() > 0) {
                    requestResList = resListSource.substring(0, resListSource.length() - 1);
                } else {
                    msg.what = 1;
                    params.resultMsg = "出错了";
                    if (handler != null) {
                        handler.sendMessage(msg);
                    } else {
                        AppUtils.showToastWarn(context, "出错了");
                    }
                    return;
                }
                if (handler != null) {
                    handler.sendEmptyMessage(2);
                }
                final CmdBatchFavorite cmd = new CmdBatchFavorite();
                cmd.request.resList = requestResList;
                // Final copy of resList so the callback can read its first element for the
                // analytics event. resList holds at least one element here, because number was at
                // least 1.
                final List<ResBase> dataResList = resList;
                NetworkManager.getInstance().connector(context, cmd, new QuietHandler(context) {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void networkEnd(Object returnObject) {
                        if (PatchProxy.proxy(new Object[]{returnObject}, this, changeQuickRedirect, false, 17051, new Class[]{Object.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        if (!(returnObject instanceof CmdBatchFavorite))
                            return;
                        CmdBatchFavorite.Response response = ((CmdBatchFavorite) returnObject).response;
                        // The inserted rows are the server's result list, not resList. Each one is
                        // stored with parentId 1, and its resId enters the cache whatever
                        // insertList returns.
                        List<ResBase> favList = response.result;
                        DefaultDAO dao = new DefaultDAO(context.getApplicationContext());
                        List<OnlineResource> onlineFavList = new ArrayList<OnlineResource>();
                        for (ResBase ring : favList) {
                            OnlineResource resource = OnlineResource.getInstance(ring);
                            resource.beforeSave();
                            resource.parentId = 1;
                            onlineFavList.add(resource);
                            if (!onlineFavIds.contains(ring.resId))
                                onlineFavIds.add(ring.resId);
                        }
                        dao.insertList(onlineFavList);
                        msg.what = 0;
                        params.resultCode = cmd.response.resCode;
                        params.resultMsg = cmd.response.resInfo;
                        if (params.resultMsg == null) {
                            params.resultMsg = "已添加到\"我的收藏\"";
                        }
                        if (handler != null) {
                            handler.sendMessage(msg);
                        } else {
                            AppUtils.showToast(context, cmd.response.resInfo);
                        }
                        try {
                            // 友盟 活动所属来源-收藏成功（在线资源）
                            Umeng.agentOnEvent(context, "activity_source_collect_ok", "" + dataResList.get(0).resId);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                        notifyFavoriteChangeListener();
                    }

                    @Override
                    public void networkError(Object stubObject, String resultCode, String networkResultMsg) {
                        if (PatchProxy.proxy(new Object[]{stubObject, resultCode, networkResultMsg}, this, changeQuickRedirect, false, 17052, new Class[]{Object.class, String.class, String.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        msg.what = 1;
                        params.resultCode = resultCode;
                        params.resultMsg = networkResultMsg;
                        if (params.resultMsg == null) {
                            params.resultMsg = "出错啦,再试一次吧";
                        }
                        if (handler != null) {
                            handler.sendMessage(msg);
                        } else {
                            AppUtils.showToastWarn(context, networkResultMsg);
                        }
                    }

                });
            }
        } else {
            long count = 0;
            long temp;
            // count adds up the rows each update changed, so it counts changed rows rather than
            // list entries; the toast shown without a handler reports it. Example: three entries,
            // one already flagged and each path matching one row, give count 2.
            for (MusicInfo musicInfo : musicList) {
                temp = dao.queryCount(MusicInfo.class, true, "path=? and isFavorite=1", new String[]{musicInfo.path}, null);
                if (temp < 1) {
                    musicInfo.isFavorite = true;
                    if (musicInfo.favTime == 0) {
                        musicInfo.favTime = System.currentTimeMillis();
                    }
                    temp = dao.update(musicInfo, new String[]{"isFavorite", "favTime"}, "path=?", new String[]{musicInfo.path});
                    count += temp;
                }
            }
            if (count > 0) {
                notifyFavoriteChangeListener();
                msg.what = 0;
                params.resultMsg = "已添加到\"我的收藏\"";
                if (handler != null) {
                    handler.sendMessage(msg);
                } else {
                    AppUtils.showToast(context, "成功收藏" + count + "首");
                }
                notifyFavoriteChangeListener();
            } else {
                msg.what = 1;
                params.resultMsg = "歌曲已收藏过";
                if (handler != null) {
                    handler.sendMessage(msg);
                } else {
                    AppUtils.showToastWarn(context, "歌曲已收藏过，无需再收藏");
                }
            }
        }
    }

    /**
     * Adds local and online favourites with a single result message. Despite the null check, both
     * lists must be non-null, because each size() is read afterwards; favorite() always passes
     * both. Local rows are updated first and set msg. The online part then either keeps that
     * message, replaces it, or sends a CmdBatchFavorite whose callback replaces it again.
     */
    private void addFavoriteAll(List<ResBase> resList, List<MusicInfo> musicList, final ServiceResultHandler handler) {
        if (PatchProxy.proxy(new Object[]{resList, musicList, handler}, this, changeQuickRedirect, false, 17019, new Class[]{List.class, List.class, ServiceResultHandler.class}, Void.TYPE).isSupported) {
            return;
        }
        final Message msg = new Message();
        final ServiceResultMessageParams params = new ServiceResultMessageParams();
        msg.obj = params;
        if (resList == null && musicList == null) {
            Log.e(TAG, "Null exception: the resource to be put in delFavouriteAll list is null");
            msg.what = 1;
            params.resultMsg = "出错啦,再试一次吧";
            if (handler != null) {
                handler.sendMessage(msg);
            } else {
                AppUtils.showToastWarn(context, "出错啦,再试一次吧");
            }
            return;
        }
        if (handler != null) {
            handler.sendEmptyMessage(2);
        }
        final DefaultDAO dao = new DefaultDAO((context.getApplicationContext()));
        long count = 0;
        // Example: two paths that are both already flagged leave count 0 and set the
        // already-favourited failure; one or more newly flagged rows set the success text instead.
        if (musicList.size() > 0) {
            long temp;
            for (MusicInfo musicInfo : musicList) {
                temp = dao.queryCount(MusicInfo.class, true, "path=? and isFavorite=1", new String[]{musicInfo.path}, null);
                if (temp < 1) {
                    musicInfo.isFavorite = true;
                    if (musicInfo.favTime == 0) {
                        musicInfo.favTime = System.currentTimeMillis();
                    }
                    temp = dao.update(musicInfo, new String[]{"isFavorite", "favTime"}, "path=?", new String[]{musicInfo.path});
                    count += temp;
                }
            }
            if (count > 0) {
                msg.what = 0;
                params.resultMsg = "收藏成功";
            } else {
                msg.what = 1;
                params.resultMsg = "歌曲已收藏过";

            }
        }
        // Rings without a parentId 1 row are joined in the same resId_resType_parentId format that
        // addFavoriteBatch uses.
        if (resList.size() > 0) {
            int number = 0;
            long temp;
            StringBuffer stringBuffer = new StringBuffer();
            for (ResBase ring : resList) {
                temp = dao.queryCount(OnlineResource.class, true, "resId=? and parentId=?", new String[]{String.valueOf(ring.resId), String.valueOf(1)}, null);
                if (temp < 1) {
                    stringBuffer.append(ring.resId + "_" + ring.resType + "_" + ring.parentId + ",");
                    number += 1;
                }
            }
            String resIds = stringBuffer.toString();
            // An empty id string means every ring is already stored. number is 0 here, so the
            // outcome depends only on count.
            if (resIds.length() > 0) {
                resIds = resIds.substring(0, resIds.length() - 1);
            } else {
                if (number + count > 0) {
                    msg.what = 0;
                    params.resultMsg = "收藏成功";

                } else {
                    msg.what = 1;
                    params.resultMsg = "收藏失败";
                }
            }

            // The request is sent only when new online ids were found. If only local rows
            // changed, the local result is delivered without a request.
            if (number < 1 && count < 1) {
                msg.what = 1;
                params.resultMsg = "歌曲已收藏过";
                if (handler != null) {
                    handler.sendMessage(msg);
                } else {
                    AppUtils.showToastWarn(context, "歌曲已收藏过");
                }
            } else if (number < 1) {
                if (handler != null) {
                    handler.sendMessage(msg);
                }
                notifyFavoriteChangeListener();
            } else {

                CmdBatchFavorite cmd = new CmdBatchFavorite();
                cmd.request.resList = resIds;
                // Effectively final copy of count for the callback. On a network error, a call
                // that also added local rows reports partial failure instead of the network text.
                long finalCount = count;
                NetworkManager.getInstance().connector(context, cmd, new QuietHandler(context) {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void networkEnd(Object returnObject) {
                        if (PatchProxy.proxy(new Object[]{returnObject}, this, changeQuickRedirect, false, 17034, new Class[]{Object.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        if (!(returnObject instanceof CmdBatchFavorite))
                            return;
                        CmdBatchFavorite.Response response = ((CmdBatchFavorite) returnObject).response;
                        List<ResBase> favList = response.result;
                        DefaultDAO dao = new DefaultDAO(context.getApplicationContext());
                        List<OnlineResource> onlineFavList = new ArrayList<OnlineResource>();
                        for (ResBase ring : favList) {
                            OnlineResource resource = OnlineResource.getInstance(ring);
                            resource.beforeSave();
                            resource.parentId = 1;
                            onlineFavList.add(resource);
                            if (!onlineFavIds.contains(ring.resId))
                                onlineFavIds.add(ring.resId);
                        }
                        // Stored rows come from the server's result list under parentId 1, and
                        // their ids are cached as in addFavoriteBatch.
                        dao.insertList(onlineFavList);

                        msg.what = 0;
                        params.resultCode = cmd.response.resCode;
                        params.resultMsg = cmd.response.resInfo;
                        if (params.resultMsg == null) {
                            params.resultMsg = "已添加到\"我的收藏\"";
                        }
                        if (handler != null) {
                            handler.sendMessage(msg);
                        } else {
                            AppUtils.showToast(context, cmd.response.resInfo);
                        }

                        notifyFavoriteChangeListener();
                    }

                    @Override
                    public void networkError(Object stubObject, String resultCode, String networkResultMsg) {
                        if (PatchProxy.proxy(new Object[]{stubObject, resultCode, networkResultMsg}, this, changeQuickRedirect, false, 17035, new Class[]{Object.class, String.class, String.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        msg.what = 1;
                        params.resultCode = resultCode;
                        if (finalCount < 1) {
                            params.resultMsg = networkResultMsg;
                            if (params.resultMsg == null) {
                                params.resultMsg = "出错啦,再试一次吧";
                            }
                        } else {
                            params.resultMsg = "部分收藏失败";
                        }

                        if (handler != null) {
                            handler.sendMessage(msg);

                        } else {
                            AppUtils.showToastWarn(context, networkResultMsg);
                        }
                    }

                });
            }
        } else {
            // With resList empty, the local result is sent as set above. If musicList was empty
            // too, msg still has its default what 0 and no text.
            if (handler != null) {
                handler.sendMessage(msg);
            }
            notifyFavoriteChangeListener();
        }
    }

    /**
     * Removes one online record. VideoEntry and MusicVideoEntry records are recognised by their
     * runtime type inside removeFavorite.
     */
    public void delOnlineFavourite(ResBase ring, final ServiceResultHandler handler) {
        if (PatchProxy.proxy(new Object[]{ring, handler}, this, changeQuickRedirect, false, 17020, new Class[]{ResBase.class, ServiceResultHandler.class}, Void.TYPE).isSupported) {
            return;
        }
        removeFavorite(true, ring, null, handler);
    }

    /**
     * Clears one local flag; the result goes only to handler, and there is no toast fallback.
     */
    public void delLocalFavourite(MusicInfo musicInfo, final ServiceResultHandler handler) {
        if (PatchProxy.proxy(new Object[]{musicInfo, handler}, this, changeQuickRedirect, false, 17021, new Class[]{MusicInfo.class, ServiceResultHandler.class}, Void.TYPE).isSupported) {
            return;
        }
        removeFavorite(false, null, musicInfo, handler);
    }

    /**
     * Clears the flag on every row in the list; success is judged inside removeFavoriteBatch.
     */
    public void delLocalFavourite(List<MusicInfo> musicList, ServiceResultHandler handler) {
        if (PatchProxy.proxy(new Object[]{musicList, handler}, this, changeQuickRedirect, false, 17022, new Class[]{List.class, ServiceResultHandler.class}, Void.TYPE).isSupported) {
            return;
        }
        removeFavoriteBatch(false, null, musicList, handler);
    }

    /**
     * Removes the records in one CmdBatchDelFavorite request, deleting parentId 1 rows once the
     * server confirms.
     */
    public void delOnlineFavourite(List<ResBase> resList, ServiceResultHandler handler) {
        if (PatchProxy.proxy(new Object[]{resList, handler}, this, changeQuickRedirect, false, 17023, new Class[]{List.class, ServiceResultHandler.class}, Void.TYPE).isSupported) {
            return;
        }
        removeFavoriteBatch(true, resList, null, handler);
    }

    /**
     * Shared single-item remove path. It checks the record's runtime type rather than taking a
     * parentId argument, and it shows no toasts, so a result with no handler is silent. The online
     * path deletes the stored row only after the server confirms; the local path clears the flag
     * at once.
     */
    private void removeFavorite(final boolean isOnline, final ResBase ring, final MusicInfo musicInfo, final ServiceResultHandler handler) {
        if (PatchProxy.proxy(new Object[]{new Byte(isOnline ? (byte) 1 : (byte) 0), ring, musicInfo, handler}, this, changeQuickRedirect, false, 17024, new Class[]{Boolean.TYPE, ResBase.class, MusicInfo.class, ServiceResultHandler.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            final Message msg = new Message();
            final ServiceResultMessageParams params = new ServiceResultMessageParams();
            msg.obj = params;
            if ((isOnline && ring == null) || (!isOnline && musicInfo == null)) {
                Log.e(TAG, "Null exception: the resource to be put in favourite list is null");
                msg.what = 1;
                params.resultMsg = "需要删除的资源不能为空";
                if (handler != null) {
                    handler.sendMessage(msg);
                }
                return;
            }
            if (handler != null) {
                handler.sendEmptyMessage(2);
            }
            if (isOnline) {
                final CmdDelFavorite cmd = new CmdDelFavorite();
                // Request fields mirror addFavorite: videos use videoId with resType 64, music
                // videos use videoId with their own resType, and songs use resId, parentId,
                // parentPath and resType.
                if (ring instanceof VideoEntry) {
                    cmd.request.resId = ((VideoEntry) ring).videoId;
                    cmd.request.resType = 64;
                } else if (ring instanceof MusicVideoEntry) {
                    cmd.request.resId = ((MusicVideoEntry) ring).videoId;
                    cmd.request.resType = ((MusicVideoEntry) ring).resType;
                } else {
                    cmd.request.resId = ring.resId;
                    cmd.request.parentId = ring.parentId;
                    cmd.request.parentPath = ring.parentPath;
                    cmd.request.resType = ring.resType;
                }
                NetworkManager.getInstance().connector(context, cmd, new QuietHandler(context) {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void networkEnd(Object returnObject) {
                        if (PatchProxy.proxy(new Object[]{returnObject}, this, changeQuickRedirect, false, 17036, new Class[]{Object.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        if (!(returnObject instanceof CmdDelFavorite))
                            return;
                        List<OnlineResource> onlineFavList = new ArrayList<OnlineResource>();
                        // The row to delete is matched by resId with parentId 4, 6 or 1 according
                        // to type. For songs the resId comes from the server's response.resObject,
                        // so it must equal the stored row's resId for the delete to hit.
                        if (ring instanceof VideoEntry) {
                            OnlineResource resource = OnlineResource.getInstance((VideoEntry) ring);
                            resource.parentId = 4L;
                            onlineFavList.add(resource);
                        } else if (ring instanceof MusicVideoEntry) {
                            OnlineResource resource = OnlineResource.getInstance((MusicVideoEntry) ring);
                            resource.parentId = 6L;
                            onlineFavList.add(resource);
                        } else {
                            OnlineResource resource = OnlineResource.getInstance(((CmdDelFavorite) returnObject).response.resObject);
                            resource.parentId = 1L;
                            onlineFavList.add(resource);
                        }

                        // cmd.request.resId is the videoId for videos, the same id that
                        // addFavorite cached for them.
                        if (onlineFavIds.contains(cmd.request.resId)) {
                            onlineFavIds.remove(cmd.request.resId);
                        }
                        DefaultDAO dao = new DefaultDAO(context.getApplicationContext());
                        dao.deleteListByField(onlineFavList, "resId=? and parentId=?", new String[]{"resId", "parentId"});
                        msg.what = 0;
                        params.resultMsg = cmd.response.resInfo;
                        if (params.resultMsg == null) {
                            params.resultMsg = "取消收藏成功";
                        }
                        if (handler != null) {
                            handler.sendMessage(msg);
                        }

                        notifyFavoriteChangeListener();

                        if (ring.resType != 5) {
                            PlayListManager.notifyFavPlayListChangeListener();
                        }
                    }

                    @Override
                    public void networkError(Object stubObject, String resultCode, String networkResultMsg) {
                        if (PatchProxy.proxy(new Object[]{stubObject, resultCode, networkResultMsg}, this, changeQuickRedirect, false, 17037, new Class[]{Object.class, String.class, String.class}, Void.TYPE).isSupported) {
                            return;
                        }

                        // The error text comes from the command's own resInfo rather than
                        // networkResultMsg, with a generic text when it is empty.
                        String resultMsg = cmd.response.resInfo;
                        if (TextUtils.isEmpty(resultMsg)) {
                            resultMsg = "出错啦,再试一次吧";
                        }
                        msg.what = 1;
                        params.resultCode = resultCode;
                        params.resultMsg = resultMsg;
                        if (handler != null) {
                            handler.sendMessage(msg);
                        }
                    }

                });
            } else {
                DefaultDAO dao = new DefaultDAO((context.getApplicationContext()));
                // A path whose row is unflagged reports "not favourited". A path with no row at
                // all passes this check, the update changes nothing, and no result follows the
                // what 2 message.
                long temp = dao.queryCount(MusicInfo.class, true, "path=? and isFavorite=0", new String[]{musicInfo.path}, null);
                if (temp > 0) {
                    msg.what = 1;
                    params.resultMsg = "该歌曲未被收藏";
                    if (handler != null) {
                        handler.sendMessage(msg);
                    }
                } else {
                    musicInfo.isFavorite = false;
                    temp = dao.update(musicInfo, new String[]{"isFavorite"}, "path=?", new String[]{musicInfo.path});
                    if (temp > 0) {
                        notifyFavoriteChangeListener();
                        msg.what = 0;
                        params.resultMsg = "取消收藏成功";
                        if (handler != null) {
                            handler.sendMessage(msg);
                        }

                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Batch removal from one store. Online mode sends all ids and types in one CmdBatchDelFavorite
     * and, on success, deletes the matching parentId 1 rows and cached ids. Local mode clears each
     * flag directly without checking it first.
     */
    private void removeFavoriteBatch(final boolean isOnline, final List<ResBase> resList, final List<MusicInfo> musicList, final ServiceResultHandler handler) {
        if (PatchProxy.proxy(new Object[]{new Byte(isOnline ? (byte) 1 : (byte) 0), resList, musicList, handler}, this, changeQuickRedirect, false, 17025, new Class[]{Boolean.TYPE, List.class, List.class, ServiceResultHandler.class}, Void.TYPE).isSupported) {
            return;
        }
        Message msg = new Message();
        ServiceResultMessageParams params = new ServiceResultMessageParams();
        msg.obj = params;
        if ((isOnline && resList == null) || (!isOnline && musicList == null)) {
            Log.e(TAG, "Null exception: the resource to be put in favourite list is null");
            msg.what = 1;
            params.resultMsg = "出错啦,再试一次吧";
            if (handler != null) {
                handler.sendMessage(msg);
            } else {
                AppUtils.showToastWarn(context, "出错啦,再试一次吧");
            }
            return;
        }
        if (handler != null) {
            handler.sendEmptyMessage(2);
        }
        if (isOnline) {
            StringBuilder stringBuilder = new StringBuilder();
            StringBuilder stringBuilderTypes = new StringBuilder();
            // Ids and types are joined with "|" in the same order. Example: rings 11 (resType 5)
            // and 12 (resType 3) send resId "11|12" and resTypes "5|3".
            for (ResBase ring : resList) {
                if (stringBuilder.length() > 0) {
                    stringBuilder.append("|");
                }
                if (stringBuilderTypes.length() > 0) {
                    stringBuilderTypes.append("|");
                }
                stringBuilder.append(ring.resId);
                stringBuilderTypes.append(ring.resType);
            }
            CmdBatchDelFavorite cmd = new CmdBatchDelFavorite();
            cmd.request.resId = stringBuilder.toString();
            cmd.request.resTypes = stringBuilderTypes.toString();
            NetworkManager.getInstance().connector(context, cmd, new QuietHandler(context) {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void networkEnd(Object returnObject) {
                    if (PatchProxy.proxy(new Object[]{returnObject}, this, changeQuickRedirect, false, 17038, new Class[]{Object.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    if (!(returnObject instanceof CmdBatchDelFavorite))
                        return;
                    boolean showPlayListChange = false;
                    List<OnlineResource> onlineFavList = new ArrayList<OnlineResource>();
                    // Every ring is matched with parentId 1, whatever its type;
                    // delFavouriteVideoAll handles parentId 4 rows.
                    for (ResBase ring : resList) {
                        // Playlist listeners are told only when at least one ring has a resType
                        // other than 5.
                        if (ring.resType != 5) {
                            showPlayListChange = true;
                        }
                        OnlineResource resource = OnlineResource.getInstance(ring);
                        resource.parentId = 1L;
                        onlineFavList.add(resource);
                        if (onlineFavIds.contains(resource.resId)) {
                            onlineFavIds.remove(resource.resId);
                        }
                    }

                    DefaultDAO dao = new DefaultDAO(context);
                    OnlineResource onlineResource = onlineFavList.get(0);
                    dao.deleteListByField(onlineFavList, "resId=? and parentId=?", new String[]{"resId", "parentId"});
                    msg.what = 0;
                    params.resultMsg = cmd.response.resInfo;
                    if (params.resultMsg == null) {
                        params.resultMsg = "取消收藏成功";
                    }
                    if (handler != null) {
                        handler.sendMessage(msg);
                    } else {
                        AppUtils.showToast(context, cmd.response.resInfo);
                    }

                    notifyFavoriteChangeListener();

                    if (showPlayListChange) {
                        PlayListManager.notifyFavPlayListChangeListener();
                    }
                }

                @Override
                public void networkError(Object stubObject, String resultCode, String networkResultMsg) {
                    if (PatchProxy.proxy(new Object[]{stubObject, resultCode, networkResultMsg}, this, changeQuickRedirect, false, 17039, new Class[]{Object.class, String.class, String.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    if (TextUtils.isEmpty(networkResultMsg)) {
                        networkResultMsg = "出错啦,再试一次吧";
                    }
                    msg.what = 1;
                    params.resultCode = resultCode;
                    params.resultMsg = networkResultMsg;
                    if (handler != null) {
                        handler.sendMessage(msg);
                    } else {
                        AppUtils.showToastWarn(context, networkResultMsg);
                    }
                }

            });
        } else {// 本地删除
            DefaultDAO dao = new DefaultDAO((context.getApplicationContext()));
            long temp = 0;
            // temp keeps only the last update's count, so success or failure is judged from the
            // last entry in the list.
            for (MusicInfo musicInfo : musicList) {
                musicInfo.isFavorite = false;
                temp = dao.update(musicInfo, new String[]{"isFavorite"}, "path=?", new String[]{musicInfo.path});
            }
            if (temp > 0) {
                msg.what = 0;
                params.resultMsg = "取消收藏成功";
                if (handler != null) {
                    handler.sendMessage(msg);
                }
                notifyFavoriteChangeListener();
            } else {
                msg.what = 1;
                params.resultMsg = "取消收藏失败";
                if (handler != null) {
                    handler.sendMessage(msg);
                }
            }
        }
    }

    /**
     * Removes video favourites. All videoIds go in one request with the single resType "64", and
     * on success the parentId 4 rows and cached ids are deleted. A null or empty list sends msg
     * with its default fields and notifies listeners, with no request.
     */
    public void delFavouriteVideoAll(final List<VideoEntry> videoEntries, final ServiceResultHandler handler) {
        if (PatchProxy.proxy(new Object[]{videoEntries, handler}, this, changeQuickRedirect, false, 17026, new Class[]{List.class, ServiceResultHandler.class}, Void.TYPE).isSupported) {
            return;
        }
        final Message msg = new Message();
        final ServiceResultMessageParams params = new ServiceResultMessageParams();
        msg.obj = params;
        if (handler != null) {
            handler.sendEmptyMessage(2);
        }
        final DefaultDAO dao = new DefaultDAO((context.getApplicationContext()));
        if (videoEntries != null && videoEntries.size() > 0) {
            StringBuilder vids = new StringBuilder();
            StringBuilder stringBuilderTypes = new StringBuilder();
            for (VideoEntry videoEntry : videoEntries) {
                if (vids.length() > 0) {
                    vids.append("|");
                }
                if (stringBuilderTypes.length() > 0) {
                    stringBuilderTypes.append("|");
                }

                vids.append(videoEntry.videoId);
            }
            CmdBatchDelFavorite cmd = new CmdBatchDelFavorite();
            cmd.request.resId = vids.toString();
            cmd.request.resTypes = "64";
            NetworkManager.getInstance().connector(context, cmd, new QuietHandler(context) {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void networkEnd(Object returnObject) {
                    if (PatchProxy.proxy(new Object[]{returnObject}, this, changeQuickRedirect, false, 17040, new Class[]{Object.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    if (!(returnObject instanceof CmdBatchDelFavorite))
                        return;
                    List<OnlineResource> onlineFavList = new ArrayList<OnlineResource>();
                    for (VideoEntry videoEntry : videoEntries) {
                        if (onlineFavIds.contains(videoEntry.videoId)) {
                            onlineFavIds.remove(videoEntry.videoId);
                        }
                        // videoEntry is already typed VideoEntry, so this check passes for every
                        // non-null entry.
                        if (videoEntry instanceof VideoEntry) {
                            OnlineResource resource = OnlineResource.getInstance(videoEntry);
                            resource.parentId = 4L;
                            onlineFavList.add(resource);
                        }
                    }
                    dao.deleteListByField(onlineFavList, "resId=? and parentId=?", new String[]{"resId", "parentId"});
                    msg.what = 0;
                    params.resultMsg = cmd.response.resInfo;
                    if (params.resultMsg == null) {
                        params.resultMsg = "取消收藏成功";
                    }
                    if (handler != null) {
                        handler.sendMessage(msg);
                    } else {
                        AppUtils.showToast(context, cmd.response.resInfo);
                    }

                    notifyFavoriteChangeListener();
                }

                @Override
                public void networkError(Object stubObject, String resultCode, String networkResultMsg) {
                    if (PatchProxy.proxy(new Object[]{stubObject, resultCode, networkResultMsg}, this, changeQuickRedirect, false, 17041, new Class[]{Object.class, String.class, String.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    if (TextUtils.isEmpty(networkResultMsg)) {
                        networkResultMsg = "出错啦,再试一次吧";
                    }
                    msg.what = 1;
                    params.resultCode = resultCode;
                    params.resultMsg = networkResultMsg;
                    if (handler != null) {
                        handler.sendMessage(msg);
                    } else {
                        AppUtils.showToastWarn(context, networkResultMsg);
                    }
                }
            });
        } else {
            if (handler != null) {
                handler.sendMessage(msg);
            }
            notifyFavoriteChangeListener();
        }

    }

    /**
     * 删除所有收藏
     */
    public void delFavouriteAll(final List<ResBase> resList, final List<MusicInfo> musicList, final ServiceResultHandler handler) {
        if (PatchProxy.proxy(new Object[]{resList, musicList, handler}, this, changeQuickRedirect, false, 17027, new Class[]{List.class, List.class, ServiceResultHandler.class}, Void.TYPE).isSupported) {
            return;
        }
        final Message msg = new Message();
        final ServiceResultMessageParams params = new ServiceResultMessageParams();
        msg.obj = params;
        if (resList == null && musicList == null) {
            Log.e(TAG, "Null exception: the resource to be put in delFavouriteAll list is null");
            msg.what = 1;
            params.resultMsg = "出错啦,再试一次吧";
            if (handler != null) {
                handler.sendMessage(msg);
            } else {
                AppUtils.showToastWarn(context, "出错啦,再试一次吧");
            }
            return;
        }
        if (handler != null) {
            handler.sendEmptyMessage(2);
        }
        final DefaultDAO dao = new DefaultDAO((context.getApplicationContext()));
        long temp = 0;

        if (musicList.size() > 0) {
            for (MusicInfo musicInfo : musicList) {
                musicInfo.isFavorite = false;
                temp = dao.update(musicInfo, new String[]{"isFavorite"}, "path=?", new String[]{musicInfo.path});
            }
            if (temp > 0) {
                msg.what = 0;
                params.resultMsg = "取消收藏成功";
            } else {
                msg.what = 1;
                params.resultMsg = "取消收藏失败";
            }
        }
        if (resList.size() > 0) {
            StringBuilder stringBuilder = new StringBuilder();
            StringBuilder stringBuilderTypes = new StringBuilder();
            for (ResBase ring : resList) {
                if (stringBuilder.length() > 0) {
                    stringBuilder.append("|");
                }
                if (stringBuilderTypes.length() > 0) {
                    stringBuilderTypes.append("|");
                }
                stringBuilder.append(ring.resId);
                stringBuilderTypes.append(ring.resType);
            }
            CmdBatchDelFavorite cmd = new CmdBatchDelFavorite();
            cmd.request.resId = stringBuilder.toString();
            cmd.request.resTypes = stringBuilderTypes.toString();
            NetworkManager.getInstance().connector(context, cmd, new QuietHandler(context) {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void networkEnd(Object returnObject) {
                    if (PatchProxy.proxy(new Object[]{returnObject}, this, changeQuickRedirect, false, 17042, new Class[]{Object.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    if (!(returnObject instanceof CmdBatchDelFavorite))
                        return;
                    List<OnlineResource> onlineFavList = new ArrayList<OnlineResource>();
                    // Every ring is matched with parentId 1, as in removeFavoriteBatch; no
                    // playlist listener is told on this path.
                    for (ResBase ring : resList) {
                        OnlineResource resource = OnlineResource.getInstance(ring);
                        resource.parentId = 1L;
                        onlineFavList.add(resource);
                        if (onlineFavIds.contains(resource.resId)) {
                            onlineFavIds.remove(resource.resId);
                        }

                    }
                    dao.deleteListByField(onlineFavList, "resId=? and parentId=?", new String[]{"resId", "parentId"});

                    msg.what = 0;
                    params.resultMsg = cmd.response.resInfo;
                    if (params.resultMsg == null) {
                        params.resultMsg = "取消收藏成功";
                    }
                    if (handler != null) {
                        handler.sendMessage(msg);
                    } else {
                        AppUtils.showToast(context, cmd.response.resInfo);
                    }

                    notifyFavoriteChangeListener();
                }

                @Override
                public void networkError(Object stubObject, String resultCode, String networkResultMsg) {
                    if (PatchProxy.proxy(new Object[]{stubObject, resultCode, networkResultMsg}, this, changeQuickRedirect, false, 17043, new Class[]{Object.class, String.class, String.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    if (TextUtils.isEmpty(networkResultMsg)) {
                        networkResultMsg = "出错啦,再试一次吧";
                    }
                    msg.what = 1;
                    params.resultCode = resultCode;
                    params.resultMsg = networkResultMsg;
                    if (handler != null) {
                        handler.sendMessage(msg);
                    } else {
                        AppUtils.showToastWarn(context, networkResultMsg);
                    }
                }
            });
        } else {
            if (handler != null) {
                handler.sendMessage(msg);
            }
            notifyFavoriteChangeListener();
        }

    }

    /**
     * Inserts online records straight into the database with no request and no duplicate check.
     * Each record becomes an OnlineResource whose parentId follows its type. Returns the value of
     * insertList, or -1 for a null list. In both cases the cache is rebuilt with prepareOnline and
     * listeners are told.
     */
    public long addData2DB(List<ResBase> list) {
        boolean notifyPlayList = false;
        boolean isOnlineMusic = false;
        PatchProxyResult result = PatchProxy.proxy(new Object[]{list}, this, changeQuickRedirect, false, 17028, new Class[]{List.class}, Long.TYPE);
        if (result.isSupported) {
            return ((Long) result.result).longValue();
        }
        long temp = -1l;
        if (list == null) {
            Log.e("FavoriteManager", "addData2DB resList is NULL");
        } else {
            DefaultDAO dao = new DefaultDAO((context.getApplicationContext()));
            List<OnlineResource> onlineList = new ArrayList<OnlineResource>();
            for (ResBase ring : list) {
                OnlineResource onlineResource = OnlineResource.getInstance(ring);

                // saveDate is what getAllFavList later reads as favTime for song favourites.
                onlineResource.saveDate = ring.invalidate;
                onlineResource.beforeSave();

                if (ring instanceof VideoEntry) {
                    onlineResource.parentId = 4L;
                } else if (ring instanceof MusicVideoEntry) {
                    onlineResource.parentId = 6L;
                } else {
                    onlineResource.parentId = 1L;
                    isOnlineMusic = true;
                }

                onlineList.add(onlineResource);
                if (ring.resType != 5) {
                    notifyPlayList = true;
                }
            }

            // If any record is a song, the whole list is reversed before inserting, videos
            // included. Example: input A, B, C is inserted as C, B, A.
            if (isOnlineMusic) {
                Collections.reverse(onlineList);
            }
            temp = dao.insertList(onlineList);
            if (notifyPlayList) {
                PlayListManager.notifyFavPlayListChangeListener();
            }
        }
        // Reloads the whole cache from the database instead of adding the new ids one by one.
        prepareOnline();
        notifyFavoriteChangeListener();
        return temp;
    }

    /**
     * Adds the listener once; identity is compared with ==, so registering the same object again
     * does nothing. Only a weak reference is stored, so the caller must keep its own strong
     * reference for callbacks to go on arriving.
     */
    public void setOnFavouriteChangeListener(OnFavoriteChangeListener changeListener) {
        if (PatchProxy.proxy(new Object[]{changeListener}, this, changeQuickRedirect, false, 17029, new Class[]{OnFavoriteChangeListener.class}, Void.TYPE).isSupported) {
            return;
        }
        synchronized (changeListeners) {
            boolean flag = false;
            for (WeakReference<OnFavoriteChangeListener> playListReference : changeListeners) {
                if (playListReference.get() != null && playListReference.get() == changeListener) {
                    flag = true;
                    break;
                }
            }

            if (!flag) {
                changeListeners.add(new WeakReference<OnFavoriteChangeListener>(changeListener));
            }
        }
    }

    /**
     * Calls change() synchronously on the caller's thread while holding the lock. Looping over a
     * copy lets a listener remove itself from inside change(): the same thread can re-enter the
     * lock, and the list being changed is not the one being iterated.
     */
    public void notifyFavoriteChangeListener() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17030, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        synchronized (changeListeners) {
            for (WeakReference<OnFavoriteChangeListener> playListReference : new ArrayList<WeakReference<OnFavoriteChangeListener>>(changeListeners)) {
                OnFavoriteChangeListener changeListener = playListReference.get();
                if (changeListener != null) {
                    changeListener.change();
                }
            }
        }
    }

    /**
     * Removes the first reference to this exact object. Breaking right after the removal means the
     * for-each iterator is not used again on the changed list. A listener that was never
     * registered is ignored.
     */
    public void removeFavoriteChangeListener(OnFavoriteChangeListener changeListener) {
        if (PatchProxy.proxy(new Object[]{changeListener}, this, changeQuickRedirect, false, 17031, new Class[]{OnFavoriteChangeListener.class}, Void.TYPE).isSupported) {
            return;
        }
        synchronized (changeListeners) {
            for (WeakReference<OnFavoriteChangeListener> playListReference : changeListeners) {
                if (playListReference.get() != null && playListReference.get() == changeListener) {
                    changeListeners.remove(playListReference);
                    break;
                }
            }
        }
    }

    /**
     * Adds the id to the cache only, without writing a row. hasOnlineFavourite reports it until
     * the next prepareOnline, which keeps it only if a parentId 1, 4 or 6 row has that resId.
     */
    public void addFavoriteVideoId(long videoId) {
        if (PatchProxy.proxy(new Object[]{new Long(videoId)}, this, changeQuickRedirect, false, 17032, new Class[]{Long.TYPE}, Void.TYPE).isSupported) {
            return;
        }

        if (!onlineFavIds.contains(videoId)) {
            onlineFavIds.add(videoId);
        }
    }

    /**
     * Receives a bare signal that carries no detail of what changed.
     */
    public interface OnFavoriteChangeListener {
        void change();
    }
}
