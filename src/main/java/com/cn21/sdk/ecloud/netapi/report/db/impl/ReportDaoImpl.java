/*
 * Collects the pending flow, action and config rows for one account into a single ActionReport,
 * deletes those rows once the report is handled, and removes rows older than a timestamp. The
 * other methods forward to three table DAOs that share one ReportDBHelper. generateReport folds
 * the config rows into the first row and parks the ids of all folded rows in mergedConfigIds until
 * deleteReportInfo for that report consumes them. So generateReport must run before
 * deleteReportInfo on the same instance for every merged config row to be removed.
 */
package com.cn21.sdk.ecloud.netapi.report.db.impl;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.cn21.sdk.ecloud.netapi.report.bean.Action;
import com.cn21.sdk.ecloud.netapi.report.bean.ActionReport;
import com.cn21.sdk.ecloud.netapi.report.bean.ConfigInfo;
import com.cn21.sdk.ecloud.netapi.report.bean.FlowBean;
import com.cn21.sdk.ecloud.netapi.report.db.ReportDBHelper;
import com.cn21.sdk.ecloud.netapi.report.db.dao.ActionDao;
import com.cn21.sdk.ecloud.netapi.report.db.dao.ConfigDao;
import com.cn21.sdk.ecloud.netapi.report.db.dao.FlowEventDao;
import com.cn21.sdk.ecloud.netapi.report.db.dao.ReportDao;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ReportDaoImpl implements ReportDao {

    private ReportDBHelper dbHelper;
    private FlowEventDao flowDao;
    private ActionDao actionDao;
    private ConfigDao configDao;
    /**
     * Maps the id of the config row that carries a merged report to the ids of every row folded
     * into it. generateReport adds entries and deleteReportInfo removes them. A later
     * generateReport whose first row has the same id replaces the entry.
     */
    private final Map<Integer, int[]> mergedConfigIds = new ConcurrentHashMap<Integer, int[]>();
    
    public ReportDaoImpl(Context context, String dbName) {
        // The three DAOs are built on this one helper, so every table lives in the database file
        // named dbName.
        dbHelper = new ReportDBHelper(context, dbName);

        flowDao = new FlowEventDaoImpl(dbHelper);
        actionDao = new ActionDaoImpl(dbHelper);
        configDao = new ConfigDaoImpl(dbHelper);

    }

    @Override
    public ActionReport generateReport(String userAccount) {

        // flowInfos and actions take whatever the DAOs return, while configInfo is assigned only
        // when at least one config row exists.
        ActionReport report = new ActionReport();

        // 获取所有需要上传的数据
        List<FlowBean> flows = flowDao.queryFlowEvents(userAccount);
        List<Action> actions = actionDao.queryActions(userAccount);
        List<ConfigInfo> configInfos = configDao.queryConfigInfos(userAccount);

        report.flowInfos = flows;
        report.actions = actions;

        if (configInfos != null && configInfos.size() > 0) {
            ConfigInfo combineFirst;

            // 将所有配置项合并到第一条配置中
            combineFirst = configInfos.get(0);
            // Rows come newest first, so they are merged from the oldest up and the newest value
            // wins on equal keys.
            Map<String, String> merged = new HashMap<String, String>();
            for (int i = configInfos.size() - 1; i >= 0; i--) {

                // Example: rows [id 7 {a=2}, id 5 {a=1, b=1}] are visited 5 then 7, which gives
                // {a=2, b=1}.
                merged.putAll(configInfos.get(i).values);

            }
            // The first row object is reused and its values replaced, so it now carries the keys
            // of all rows.
            combineFirst.values = merged;
            // Only the first row's id travels with the report; the ids of all merged rows are kept
            // here so that deleteReportInfo removes every one of them.
            int[] mergedIds = new int[configInfos.size()];
            for (int i = 0; i < configInfos.size(); i++) {
                mergedIds[i] = configInfos.get(i).id;
            }
            mergedConfigIds.put(combineFirst.id, mergedIds);
            report.configInfo = combineFirst;
        }

        return report;
    }

    @Override
    public boolean deleteReportInfo(ActionReport report) {
        boolean result = false;

        if (report != null) {
            // When the report has no rows of this kind, an array holding only -1 is passed in
            // place of an empty id array; actions and configs below do the same.
            int[] flowIds = new int[] {-1};
            if (report.flowInfos != null && report.flowInfos.size() > 0) {
                List<FlowBean> flows = report.flowInfos;
                flowIds = new int[flows.size()];
                for (int i = 0; i < flows.size(); i++) {
                    flowIds[i] = flows.get(i).id;
                }
            }

            int[] actionIds = new int[] {-1};
            if (report.actions != null && report.actions.size() > 0) {
                List<Action> actos = report.actions;
                actionIds = new int[actos.size()];
                for (int i = 0; i < actos.size(); i++) {
                    actionIds[i] = actos.get(i).id;
                }
            }
            
            int[] configIds = new int[] {-1};
            if (report.configInfo != null ) {
                configIds = new int[1];
                configIds[0] = report.configInfo.id;
                // remove consumes the parked ids, so only the first delete of this report sees the
                // full list. Without an entry, as for a report not built by this instance, only
                // the carried id is deleted.
                int[] mergedIds = mergedConfigIds.remove(report.configInfo.id);
                if (mergedIds != null) {
                    configIds = mergedIds;
                }
            }

            // The && chain stops at the first DAO that returns false, so the remaining tables are
            // not touched and the method returns false.
            if (flowDao.deleteFlowEvent(flowIds)
                    && actionDao.deleteActions(actionIds)
                    && configDao.deleteConfigInfos(configIds)) {
                result = true;
            }

        }

        return result;
    }

    @Override
    public boolean deleteExpiredReportInfo(String ts) {

        boolean result = false;

        SQLiteDatabase db = null;
        try {

            db = dbHelper.getWritableDatabase();
            // All three deletes share one transaction. If any of them throws, endTransaction runs
            // without setTransactionSuccessful, the deletes are rolled back and false is returned.
            db.beginTransaction();

            // Rows whose insert_time is below ts are removed from the flow, action and config
            // tables, with ts bound as a string argument.
            String whereClause = "insert_time<?";
            String[] whereArgs = new String[] { ts };
            db.delete("flow", whereClause, whereArgs);
            db.delete("action", whereClause, whereArgs);
            db.delete("config", whereClause, whereArgs);

            db.setTransactionSuccessful();

            result = true;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            if (db != null) {
                db.endTransaction();
                // The database is closed after each purge, whether it succeeded or not.
                db.close();
            }


        }

        return result;
    }
    
    /**
     * Most methods from here on forward to the flow, action or config DAO created in the
     * constructor and return its result.
     */
    @Override
    public boolean addFlowEvent(FlowBean flowBean) {
        return flowDao.addFlowEvent(flowBean);
    }

    @Override
    public boolean addFlowEvents(List<FlowBean> flowBeans) {
        return flowDao.addFlowEvents(flowBeans);
    }

    @Override
    public boolean deleteFlowEvent(int[] ids) {
        return flowDao.deleteFlowEvent(ids);
    }

    @Override
    public List<FlowBean> queryFlowEvents(String userAccount) {
        return flowDao.queryFlowEvents(userAccount);
    }
    
    @Override
    public boolean updateRetryTimes(int id , int times) {
    	return false;
    }
    
    @Override
    public boolean updateActionRetryTimes(int id, int times) {
    	return actionDao.updateRetryTimes(id , times);
    }
    
    @Override
    public boolean updateFlowRetryTimes(int id , int times) {
    	return flowDao.updateRetryTimes(id, times);
    }
    
    @Override
    public boolean updateConfigRetryTimes(int id , int times) {
    	return configDao.updateRetryTimes(id, times);
    }

    @Override
    public boolean addAction(Action action) {
        return actionDao.addAction(action);
    }

    @Override
    public boolean addActions(List<Action> actions) {
        return actionDao.addActions(actions);
    }

    @Override
    public boolean deleteActions(int[] ids) {
        return actionDao.deleteActions(ids);
    }

    @Override
    public List<Action> queryActions(String userAccount) {
        return actionDao.queryActions(userAccount);
    }

    @Override
    public boolean addConfig(ConfigInfo info) {
        return configDao.addConfig(info);
    }

    @Override
    public boolean addConfigInfos(List<ConfigInfo> configInfos) {
        return configDao.addConfigInfos(configInfos);
    }

    @Override
    public boolean deleteConfigInfos(int[] ids) {
        return configDao.deleteConfigInfos(ids);
    }

    @Override
    public List<ConfigInfo> queryConfigInfos(String userAccount) {
        return configDao.queryConfigInfos(userAccount);
    }

}
