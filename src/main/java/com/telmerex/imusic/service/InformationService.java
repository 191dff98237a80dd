/*
 * Runs background synchronisation jobs on the IntentService worker thread, one intent at a time,
 * chosen by an integer "type" extra. start and startTask launch it. startTask also queues a Task
 * in a static list, and the first queued task of the handled type is removed when that intent is
 * processed. The skin-list job seeds a list with a built-in skin, requests the server list and, on
 * the response, deletes stored skins not in the result before upserting the rest. On error it only
 * upserts the built-in skin.
 */
package com.telmerex.imusic.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.telmerex.globalLibrary.database.DefaultDAO;
import com.telmerex.imusic.model.MusicInfoManager;
import com.telmerex.imusic.model.SkinInfo;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdGetSkinList;
import com.telmerex.net.imusic.element.Skin;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.List;

/**
 * 资源信息数据服务
 */
public class InformationService extends IntentService {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * TYPE_CRBT_LIST and TYPE_FAVORITE have empty cases, and TYPE_GET_LOCAL_MUSIC_INFO has no
     * case, so all three do nothing when handled.
     */
    public static final int TYPE_ALL = 0;
    public static final int TYPE_CRBT_LIST = 1;
    public static final int TYPE_SYSTEM_MEDIA_UPDATE = 2; //同步系统媒体
    public static final int TYPE_NOTIFIES = 3;//同步消息
    public static final int TYPE_FAVORITE = 4;//同步收藏
    public static final int TYPE_SKIN_LIST = 5;//同步皮肤列表
    public static final int TYPE_GET_LOCAL_MUSIC_INFO=6;//同步本地资源信息


    public static void start(Context context, int type) {
        if (PatchProxy.proxy(new Object[]{context, new Integer(type)}, null, changeQuickRedirect, true, 17053, new Class[]{Context.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        Intent intent = new Intent(context, InformationService.class);
        intent.putExtra("type", type);
        context.startService(intent);
    }

    public static void startTask(Context context, Task task) {
        // A null task is ignored.
        if (PatchProxy.proxy(new Object[]{context, task}, null, changeQuickRedirect, true, 17054, new Class[]{Context.class, Task.class}, Void.TYPE).isSupported || task == null) {
            return;
        }
        try {
            // The task is queued under the list's lock and is removed again when the service
            // handles its type. Only taskType reaches the intent.
            synchronized (pendingTasks) {
                pendingTasks.add(task);
            }
            Intent intent = new Intent(context, InformationService.class);
            intent.putExtra("type", task.taskType);
            context.startService(intent);
        } catch (NullPointerException t) {
            t.printStackTrace();
        }
    }

    public InformationService() {
        super("InformationService");
    }

    @Override
    public void onHandleIntent(Intent intent) {
        if (PatchProxy.proxy(new Object[]{intent}, this, changeQuickRedirect, false, 17055, new Class[]{Intent.class}, Void.TYPE).isSupported) {
            return;
        }
        // An intent without the extra runs the full TYPE_ALL sync.
        int type = intent.getIntExtra("type", TYPE_ALL);
        synchronized (pendingTasks) {
            // Removes only the first task whose type matches; args and callback are not used by
            // this handling.
            for (int i = 0; i < pendingTasks.size(); i++) {
                if (pendingTasks.get(i).taskType == type) {
                    pendingTasks.remove(i);
                    break;
                }
            }
        }
        switch (type) {
            case TYPE_ALL:
                MusicInfoManager.update(this);
                loadSkinList();
                break;
            case TYPE_CRBT_LIST:
                break;
            case TYPE_SYSTEM_MEDIA_UPDATE://更新扫描系统中所有歌曲
                MusicInfoManager.updateFromSystemDB(getApplicationContext(), null);
                break;
            case TYPE_NOTIFIES:
                SystemMsgManager.getInstance().getSystemMsgfromService(this, 1);
                break;
            case TYPE_SKIN_LIST:
                loadSkinList();
                break;
            case TYPE_FAVORITE:
                break;
        }
    }

    /**
     * Static, so tasks from every startTask call share one list, guarded by synchronizing on the
     * list itself.
     */
    private static List<Task> pendingTasks = new ArrayList<Task>();

    /**
     * 功能：获取皮肤列表并入库
     */
    private void loadSkinList() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17056, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        // The built-in skin with id 0 is always in the list and in the SQL id set, so it is never
        // deleted.
        final List<SkinInfo> skinInfoList = new ArrayList<SkinInfo>();
        final StringBuilder skinInSql = new StringBuilder();
        SkinInfo skinInfo = new SkinInfo();
        skinInfo.skinId = 0;
        skinInfo.name = "经典主题";
        skinInfo.fileSize = 20000;
        skinInfoList.add(skinInfo);
        // Builds a SQL id set: starts as "(0", gains ",id" per server skin and is closed with ")".
        // Example: server skins 3 and 5 give "(0,3,5)".
        skinInSql.append("(0");
        // 发送请求到服务器
        CmdGetSkinList cmdGetSkinList = new CmdGetSkinList();
        cmdGetSkinList.request.pageNum = 0;
        cmdGetSkinList.request.maxRows = 0;
        //请求皮肤列表，结果更新入库
        NetworkManager.getInstance().connector(this, cmdGetSkinList, new QuietHandler(this) {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void networkEnd(Object cmd) {
                if (PatchProxy.proxy(new Object[]{cmd}, this, changeQuickRedirect, false, 17060, new Class[]{Object.class}, Void.TYPE).isSupported) {
                    return;
                }
                // If the result is not a CmdGetSkinList, the set stays "(0)" and the delete below
                // removes every stored skin except id 0.
                if (cmd instanceof CmdGetSkinList) {
                    for (Skin skin : ((CmdGetSkinList) cmd).response.result) {
                        SkinInfo si = new SkinInfo();
                        si.skinId = skin.id;
                        si.desc = skin.desc;
                        si.fileSize = skin.fileSize;
                        si.fileUrl = skin.fileUrl;
                        si.name = skin.name;
                        si.previewPic = skin.previewPic;
                        skinInfoList.add(si);
                        skinInSql.append(",").append(si.skinId);
                    }
                }
                skinInSql.append(")");
                DefaultDAO dao = new DefaultDAO(context);
                String whereClause;


                // Example: "skinId not in (0,3,5)".
                whereClause = "skinId not in " + skinInSql.toString();


                // The delete runs before the upsert, so only skins from this response remain. Rows
                // are then matched on skinId and the five listed fields are updated.
                dao.delete(SkinInfo.class, whereClause, null);
                dao.insertOrUpdateByField(skinInfoList, new String[]{"name",//更新的字段
                                "desc",
                                "previewPic",
                                "fileSize",
                                "fileUrl"},
                        "skinId=?",//where条件
                        new String[]{"skinId"});
            }

            @Override
            public void networkError(Object cmd, String errorCode, String errorMsg) {
                if (PatchProxy.proxy(new Object[]{cmd, errorCode, errorMsg}, this, changeQuickRedirect, false, 17061, new Class[]{Object.class, String.class, String.class}, Void.TYPE).isSupported) {
                    return;
                }
                // On error nothing is deleted; only the built-in skin is upserted, so skins stored
                // earlier are kept.
                skinInSql.append(")");
                DefaultDAO dao = new DefaultDAO(context);
                dao.insertOrUpdateByField(skinInfoList, new String[]{"name",//更新的字段
                                "desc",
                                "previewPic",
                                "fileSize",
                                "fileUrl"},
                        "skinId=?",//where条件
                        new String[]{"skinId"});
            }
        });
    }

    /**
     * Only taskType is sent in the intent and compared when the task is removed; args and callback
     * are not read anywhere in this class.
     */
    public static class Task {
        public int taskType;
        public Object[] args;
        public Handler callback;
    }
}
