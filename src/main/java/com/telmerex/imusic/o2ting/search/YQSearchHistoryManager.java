/*
 * Stores and reads search history through one DefaultDAO, where each YQSearchHistoryModel row
 * holds a type, a search key and a time. getInstance hands out a single process-wide instance
 * built from the first Context it receives. Adding a key stamps it with the current time, and
 * every read sorts by time descending, so the newest searches come first. Deletes work by row id,
 * by type, or with no filter. When PatchProxy.proxy reports isSupported, a method returns or stops
 * early.
 */
package com.telmerex.imusic.o2ting.search;

import android.content.Context;

import com.telmerex.globalLibrary.database.DefaultDAO;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.List;

public class YQSearchHistoryManager {

    private Context context;
    private DefaultDAO dao;
    /**
     * Single shared instance, created on the first getInstance call.
     */
    private static YQSearchHistoryManager shm;
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Normally returns the dao made in the constructor. It is rebuilt only if dao is null and a
     * context is still held; otherwise null comes back.
     */
    private DefaultDAO getDao() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16646, new Class[0], DefaultDAO.class);
        if (result.isSupported) {
            return (DefaultDAO) result.result;
        }
        if (dao == null && context != null) {
            dao = new DefaultDAO(context);
        }
        return dao;
    }

    private YQSearchHistoryManager(Context context) {
        this.context = context;
        this.dao = new DefaultDAO(context);
    }

    /**
     * The context from the first call is kept for the life of the instance, and later calls ignore
     * their argument.
     */
    public static YQSearchHistoryManager getInstance(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 16647, new Class[]{Context.class}, YQSearchHistoryManager.class);
        if (result.isSupported) {
            return (YQSearchHistoryManager) result.result;
        }
        if (shm == null) {
            shm = new YQSearchHistoryManager(context);
        }
        return shm;
    }

    public void addSearchHistory(int type, String searchKey) {
        if (PatchProxy.proxy(new Object[]{new Integer(type), searchKey}, this, changeQuickRedirect, false, 16648, new Class[]{Integer.TYPE, String.class}, Void.TYPE).isSupported) {
            return;
        }
        YQSearchHistoryModel model = new YQSearchHistoryModel();
        model.setType(type);
        model.setSearchKey(searchKey);
        model.setTime(System.currentTimeMillis());
        // The match clause uses searchKey only and ignores type, and "time" is passed as the
        // column list for the update case. The millisecond timestamp set here is the value the
        // "time desc" ordering sorts on.
        getDao().insertOrUpdate(model, new String[]{"time"}, "searchKey=?", new String[]{searchKey});
    }

    public void deleteSearchHistory(int id) {
        if (!PatchProxy.proxy(new Object[]{new Integer(id)}, this, changeQuickRedirect, false, 16649, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            getDao().delete(YQSearchHistoryModel.class, "id = ?", new String[]{ String.valueOf(id)});
        }
    }

    public void clearSearchHistoryByType(int type) {
        if (!PatchProxy.proxy(new Object[]{new Integer(type)}, this, changeQuickRedirect, false, 16650, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            getDao().delete(YQSearchHistoryModel.class, "type = ?", new String[]{ String.valueOf(type)});
        }
    }

    public void clearSearchHistoryAll() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16651, new Class[0], Void.TYPE).isSupported) {
            // The selection and its arguments are both null, so no row filter is given, unlike the
            // id and type deletes above.
            getDao().delete(YQSearchHistoryModel.class, null, null);
        }
    }

    public List<YQSearchHistoryModel> getSearchHistoriesByType(int type) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(type)}, this, changeQuickRedirect, false, 16652, new Class[]{Integer.TYPE}, List.class);
        if (result.isSupported) {
            return (List) result.result;
        }
        // Capped at 10 rows and sorted by "time desc", newest first, like the other queries.
        return getDao().queryToModel(YQSearchHistoryModel.class, true,
                "type=?", new String[]{String.valueOf(type)}, "time desc", String.valueOf(10));
    }

    public List<YQSearchHistoryModel> getSearchHistoriesAll() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16653, new Class[0], List.class);
        if (result.isSupported) {
            return (List) result.result;
        }
        return getDao().queryToModel(YQSearchHistoryModel.class, true, null, null, "time desc");
    }

    public List<YQSearchHistoryModel> getSearchHistories(int maxCount) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(maxCount)}, this, changeQuickRedirect, false, 16654, new Class[]{Integer.TYPE}, List.class);
        if (result.isSupported) {
            return (List) result.result;
        }
        // maxCount is passed as the limit string. For example, getSearchHistories(5) asks for the
        // five newest rows across all types.
        return getDao().queryToModel(YQSearchHistoryModel.class, true, null, null, "time desc", String.valueOf(maxCount));
    }
}
