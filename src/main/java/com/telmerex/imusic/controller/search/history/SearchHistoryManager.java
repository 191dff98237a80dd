/*
 * Stores and reads back search-history rows (SearchHistoryModel) through one shared DefaultDAO,
 * held by a lazily created singleton. Adding a key stamps it with the current time, so each query
 * that orders by "time desc" lists the most recently searched keys first. Deletes and queries can
 * filter by id or by an integer type, or cover every row.
 */
package com.telmerex.imusic.controller.search.history;

import android.content.Context;

import com.telmerex.globalLibrary.database.DefaultDAO;

import java.util.List;

public class SearchHistoryManager {


    /**
     * Set on the first getInstance call and returned afterwards, so later calls ignore their
     * context argument.
     */
    private static SearchHistoryManager instance;

    private Context context;
    private DefaultDAO dao;

    private SearchHistoryManager(Context cxt) {

        // The application-wide context is kept when one exists; otherwise the caller's context,
        // possibly null, is stored.
        if (null != cxt && null != cxt.getApplicationContext()) {
            this.context = cxt.getApplicationContext();
        } else {
            this.context = cxt;
        }

        dao = new DefaultDAO(cxt);
    }

    private DefaultDAO getDao() {
        // The DAO is rebuilt from the stored context only when the field is null; with both null
        // this returns null and the caller's method call fails.
        if (dao == null && context != null) {
            dao = new DefaultDAO(context);
        }
        return dao;
    }

    public static SearchHistoryManager getInstance(Context cxt) {

        if (null == instance) {
            instance = new SearchHistoryManager(cxt);
        }
        return instance;
    }

    public void addSearchHistory(int type, String searchKey) {
        SearchHistoryModel model = new SearchHistoryModel();
        model.setType(type);
        model.setSearchKey(searchKey);
        model.setTime(System.currentTimeMillis());
        // The row is matched on searchKey alone, not on type, and "time" is passed as the column
        // list alongside it.
        getDao().insertOrUpdate(model, new String[]{"time"}, "searchKey=?", new String[]{searchKey});
    }

    public void deleteSearchHistory(int id) {

        // The id and type are turned into strings because the selection arguments are a String
        // array.
        getDao().delete(SearchHistoryModel.class, "id = ?", new String[]{id + ""});
    }

    public void clearSearchHistoryByType(int type) {
        getDao().delete(SearchHistoryModel.class, "type = ?", new String[]{type + ""});
    }

    public void clearSearchHistoryAll() {
        // A null condition and null arguments delete every row, whatever its type.
        getDao().delete(SearchHistoryModel.class, null, null);
    }

    public List<SearchHistoryModel> getSearchHistoriesByType(int type) {
        // Like the other queries this orders by descending time and caps at 10 rows, so it
        // returns the newest ten of that type.
        return getDao().queryToModel(SearchHistoryModel.class, true, "type=?", new String[]{type + ""}, "time desc", "10");
    }

    public List<SearchHistoryModel> getSearchHistoriesAll() {
        // No limit is given here, so every row is returned, newest first.
        return getDao().queryToModel(SearchHistoryModel.class, true, null, null, "time desc");
    }

    public List<SearchHistoryModel> getSearchHistories(int limited) {
        // The count becomes the limit string, e.g. 5 gives "5".
        return getDao().queryToModel(SearchHistoryModel.class, true, null, null, "time desc", limited + "");
    }
}
