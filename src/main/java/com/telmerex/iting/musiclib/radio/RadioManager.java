/*
 * Keeps track of which radio is playing and stores the user's favorite and recently heard radios,
 * plus a capped listen history. A singleton is replaced whenever a context other than the current
 * one is passed in. A static stack of contexts supplies the current context. Database methods use
 * the top of that stack and return an empty list, false or 0 when the stack is empty. Favorites
 * and recents are RadioInfo rows told apart by their isFav and isRecent flags. Changes post a
 * MyRadioEvent or notify ListenHistoryService. The history of played PlayModels is stored as JSON
 * in shared preferences, oldest first, and returned newest first.
 */
package com.telmerex.iting.musiclib.radio;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telmerex.globalLibrary.database.DefaultDAO;
import com.telmerex.imusic.controller.ImusicApplication;
import com.telmerex.imusic.model.PlayModel;
import com.telmerex.imusic.model.RadioInfo;
import com.telmerex.imusic.model.utils.DataConverter;
import com.telmerex.imusic.service.ListenHistoryService;
import com.telmerex.imusic.service.MusicPlayManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.SharedPreferencesUtil;
import com.ximalaya.ting.android.opensdk.model.track.Track;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class RadioManager {

    /**
     * Replaced by getInstance whenever the context passed in differs from the top of the context
     * stack.
     */
    private static RadioManager instance;

    /**
     * Used as a stack, so the last element is the current context; every access is guarded by
     * lock.
     */
    private static List<Context> contexts = new ArrayList<Context>();
    private static Object lock = new Object();

        /**
         * Static, so the list outlives each replaced instance even though it is set through an
         * instance method.
         */
        private static List<PlayModel> playRadioList;

        /**
         * Set by playFm to the first model flagged as playing; it keeps its old value when none is
         * flagged.
         */
        public static PlayModel currRadio;

        public static final int RADIO_MY_FAV = 0;
        public static final int RADIO_MY_RECENTLY = 1;

        /**
         * A new instance is made before the stack changes. If the context is already on the stack,
         * every entry above it is dropped so it becomes the top: for the stack [A, B, C],
         * getInstance(A) leaves [A]. An unknown non-null context is pushed. A null context is
         * never pushed, so while the stack is non-empty each null call builds a fresh instance.
         */
        public static RadioManager getInstance(Context context) {
        if (instance == null || getCurrentContext() != context) {
            instance = new RadioManager();
                synchronized (lock) {
                    if (contexts.contains(context)) {
                        int index = contexts.indexOf(context);
                        int count = contexts.size();
                        // Only truncate when entries sit above the found context; when it is
                        // already on top there is nothing to drop.
                        if (index < count - 1) {
                            List<Context> needDelete = new ArrayList<Context>();
                            for (int i = index + 1; i < count; i++) {
                                needDelete.add(contexts.get(i));
                            }
                            contexts.removeAll(needDelete);
                        }
                    } else {
                        if (context != null) {
                            contexts.add(context);
                        }
                    }
                }
            }
            return instance;
        }

    /**
     * 当前上下文
     */
    private static Context getCurrentContext() {
        synchronized (lock) {
            // Despite its name this holds the stack size, so the top element is at size minus one.
            int index = contexts.size();
            if (index > 0) {
                return contexts.get(index - 1);
            } else {
                return null;
            }

        }
    }


        /**
         * 删除上下文
         */
        public static void removeContext(Context context) {
            // Removes only the first occurrence and leaves the singleton as it is; the next
            // getInstance with a different context replaces it.
            synchronized (lock) {
                if (contexts.contains(context)) {
                    contexts.remove(context);
                }
            }
        }

        public void setPlayRadioList(List<PlayModel> playRadioList) {
            this.playRadioList = playRadioList;
        }

        public List<PlayModel> getPlayRadioList() {
            return playRadioList;
        }

        public static void playFm(Context context, MusicPlayManager musicPlayManager, List<PlayModel> playModels) {
        // Any exception in this sequence is printed and swallowed, so the caller gets no signal
        // that playback did not start.
        try {
            // 找到列表中正在播放的电台
            for (PlayModel playModel : playModels) {
                if (playModel.isPlaying) {
                    RadioManager.currRadio = playModel;
                    break;
                }
            }

            // The list is stored before savePlayModel and play run, so code reached from those
            // calls can read it through getPlayRadioList.
            RadioManager.getInstance(context).setPlayRadioList(playModels);
            musicPlayManager.savePlayModel(context);

            // 记录最后使用的播放器类型
            AppUtils.setLastPlayer(context, 122);

            musicPlayManager.play(playModels);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 从本地数据库获取我的电台
     * @param handler msg.what==RadioManager.RADIO_MY_FAV 收藏 msg.obj List<RadioInfo>
     *                msg.what==RadioManager.RADIO_MY_RECENTLY 最近收听 msg.obj List<RadioInfo>
     * @return 当上下文为null时，返回 new ArrayList<RadioInfo>();
     */
    public List<RadioInfo> getMyRadioList(boolean isFav, Handler handler) {
        // The query result goes both to the handler, with what set to RADIO_MY_FAV or
        // RADIO_MY_RECENTLY, and back to the caller. The handler message is sent on the handler's
        // own thread.
        List<RadioInfo> radioInfos = this.getMyRadioFavList(isFav);

        if (handler != null) {//支持回调
            if (isFav) {
                handler.obtainMessage(RADIO_MY_FAV, radioInfos).sendToTarget();
            } else {
                handler.obtainMessage(RADIO_MY_RECENTLY, radioInfos).sendToTarget();
            }
        }

        return radioInfos;
    }

    /**
     * 查询收藏或最近收听的电台
     * @param isFav true为收藏，false为最近收听
     */
    public List<RadioInfo> getMyRadioFavList(boolean isFav) {
        List<RadioInfo> radioInfos = null;
        Context context = getCurrentContext();
        //如果context为空，则返回空list
        if (context == null) {
            // Returned so callers can iterate without a null check when no context is registered.
            return new ArrayList<RadioInfo>();
        }
        // Favorites need isFav=1 with isRecent=0, and recents need the reverse. A radio that is
        // both favorite and recent is stored as two separate rows. Both lists are sorted newest
        // saveDate first.
        if (isFav) {//收藏
            radioInfos = new DefaultDAO(context).queryToModel(RadioInfo.class,
                    true,
                    "isFav=? and isRecent=? ",
                    new String[]{"1", "0"},
                    "saveDate desc");
        } else {//最近收听
            radioInfos = new DefaultDAO(context).queryToModel(RadioInfo.class,
                    true,
                    "isRecent=? and isFav=? ",
                    new String[]{"1", "0"},
                    "saveDate desc");
        }
        return radioInfos;
    }


    /**
     * 根据radioId,判断是否收藏
     */
    public boolean queryIsFav(long radioId){
        // Any row for this radioId with isRecent=0 counts as a favorite, whatever its isFav value.
        Context context = getCurrentContext();
        boolean isF = false;
        if (context != null) {
            List<RadioInfo> radioInfos = new DefaultDAO(context).queryToModel(RadioInfo.class,
                    true,
                    "radioId=? and isRecent=?  ",
                    new String[]{radioId + "", "0"},
                    "id asc");
            if (radioInfos != null && radioInfos.size() > 0) {
                isF = true;
            }
        }
        return isF;
    }
    /**
     * 收藏或取消收藏
     * @return 0:失败 ;1:取消收藏 ; 2:收藏
     */
    public int favOrCancel(PlayModel playModel){
        // This toggle decides by whether a non-recent row exists. If one does, it is deleted and 1
        // is returned. If not, a favorite row is written and 2 is returned. No context, or a
        // negative DAO result, gives 0.
        Context context = getCurrentContext();
        if (context == null) {
            return 0;
        }

        RadioInfo radioInfo = toRadioInfo(playModel);

        DefaultDAO defaultDAO = new DefaultDAO(context);
        List<RadioInfo> radioInfos = defaultDAO.queryToModel(RadioInfo.class,
                true,
                "radioId=? and isRecent=? ",
                new String[]{playModel.resID + "", "0"},
                "id asc");
        if (radioInfos != null && radioInfos.size() > 0) {

            radioInfo.isFav = 0;
            //删除收藏
            long result = defaultDAO.delete(RadioInfo.class,
                    "radioId=? and isRecent=? ",
                    new String[]{playModel.resID + "", "0"});
            // A DAO result of zero or more is treated as success, so deleting zero rows still
            // reports a successful unfavorite.
            if (result >= 0) {
                AppUtils.showToast(context, "取消收藏成功");
                postMyRadioUpdate();
                return 1;
            } else {
                AppUtils.showToast(context, "取消收藏失败");
            }
        } else {//没数据进行收藏
            radioInfo.isFav = 1;

            // Only the listed columns are written. A row is matched on radioId and isRecent=0,
            // which leaves the recent-history row for the same radio alone.
            long result = defaultDAO.insertOrUpdate(radioInfo,
                    new String[]{"coverUrlLarge",
                            "coverUrlSmall",
                            "radioId",
                            "kind",
                            "radioDesc",
                            "radioName",
                            "rate24AacUrl",
                            "rate24TsUrl",
                            "rate64AacUrl",
                            "rate64TsUrl",
                            "saveDate",
                            "isFav"},
                    "radioId=?  and isRecent=? ",
                    new String[]{radioInfo.radioId + "", "0"});

            if (result >= 0) {
                AppUtils.showToast(context, "收藏成功");
                postMyRadioUpdate();
                return 2;
            } else {
                AppUtils.showToast(context, "收藏失败");
            }
        }
        return 0;
    }
    /**
     * 保存到FM最近收听历史记录，
     */
    public void addFMHistory(PlayModel playModel) {
        // Recent rows are matched on radioId with isFav=0, so replaying a radio updates its single
        // recent row, including saveDate, instead of adding another.
        Context context = getCurrentContext();
        if (context == null) {
            return;
        }
        RadioInfo radioInfo = toRadioInfo(playModel);
        radioInfo.isRecent = 1;

        long result = new DefaultDAO(context).insertOrUpdate(radioInfo,
                new String[]{"coverUrlLarge",
                        "coverUrlSmall",
                        "radioId",
                        "kind",
                        "radioDesc",
                        "radioName",
                        "rate24AacUrl",
                        "rate24TsUrl",
                        "rate64AacUrl",
                        "rate64TsUrl",
                        "saveDate",
                        "isRecent"},
                "radioId=?  and isFav=? ",
                new String[]{radioInfo.radioId + "", "0"});

        if (result >= 0) {
            postMyRadioUpdate();
        }
        // Listeners are notified even when the write fails, because this call sits outside the
        // result check.
        ListenHistoryService.getInstance(context).notifyListenHistoryChangeListener();
    }

    /**
     * 批量删除最近收听记录
     */
    public void deleteRecent(List<RadioInfo> radioInfoList){
        // Null or empty input returns before any context or database access.
        if (radioInfoList == null || radioInfoList.size() == 0) {
            return;
        }
        Context context = getCurrentContext();
        if (context == null) {
            return;
        }
        DefaultDAO defaultDAO = new DefaultDAO(context);
        for (RadioInfo ri : radioInfoList) {
            // The isFav flag on the passed object decides the skip. Only rows with isRecent=1 are
            // deleted, so favorite rows are never touched.
            if (ri.isFav != 1) {//不是收藏，删除
                defaultDAO.delete(RadioInfo.class,
                        "radioId=? and isRecent=? ",
                        new String[]{ri.radioId + "", "1"});
            }
        }
        ListenHistoryService.getInstance(context).notifyListenHistoryChangeListener();
    }
    // 发送FM更新
    private void postMyRadioUpdate() {
        try {
            // Posting failures are printed and ignored, so a database change is never undone
            // because of a failed event.
            EventBus.getDefault().post(new MyRadioEvent("updateMyFm"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new RadioInfo from the PlayModel. The four stream URL fields all get the same
     * musicUrl and both covers get singerPic. saveDate is the current time in milliseconds, which
     * sets the list order.
     */
    private RadioInfo toRadioInfo(PlayModel playModel) {
        RadioInfo info = new RadioInfo();
        info.coverUrlLarge = playModel.singerPic;
        info.coverUrlSmall = playModel.singerPic;
        info.radioId = playModel.resID;
        info.kind = "85";
        info.radioName = playModel.musicName;
        info.radioDesc = playModel.album;
        info.rate24AacUrl = playModel.musicUrl;
        info.rate24TsUrl = playModel.musicUrl;
        info.rate64AacUrl = playModel.musicUrl;
        info.rate64TsUrl = playModel.musicUrl;
        info.playCount = playModel.playCount;
        info.saveDate = System.currentTimeMillis();

        //播放信息
        playModel.toJson(playModel);
        return info;
    }

    // ==============================FM历史记录=============================================
    public synchronized void addXIMALAYAHistory(PlayModel playModel) {
        // The instance monitor serializes concurrent adds on one instance, but a replaced
        // singleton has a different monitor.
        Gson gson = new Gson();
        //序列化
        String json = "";
        json = gson.toJson(playModel).toString();
        //历史记录转换
        ArrayList<PlayModel> playModelList = getXIMALAYAHistory(null);
        //判断是否已经有记录
        for (int i = 0; i < playModelList.size(); i ++) {
            PlayModel playModel1 = playModelList.get(i);
            // Duplicates are found with PlayModel.equals, so what counts as the same entry depends
            // on that method.
            if (playModel1.equals(playModel)) {
                playModelList.remove(playModel1);
            }
        }

        // The history arrives newest first, so reversing restores oldest first and the new entry
        // lands at the end. For example, stored [A, B] reads as [B, A], reverses to [A, B] and
        // becomes [A, B, C].
        Collections.reverse(playModelList);
        playModelList.add(playModel);

        /**如果用户的收听FM历史记录超过50条,则只保存最近的50条*/
        if(playModelList.size() > 50){
            // Index 0 is the oldest entry, so when the list has grown to 51 the oldest is dropped
            // and 50 remain.
            playModelList.remove(0);
        }
        json = gson.toJson(playModelList).toString();
        SharedPreferencesUtil.setConfig(ImusicApplication.getInstence(), "ximalayahistory_v2", "ximalayahistory_v2", json);
        ListenHistoryService.getInstance(ImusicApplication.getInstence()).notifyListenHistoryChangeListener();
    }

    /**
     * Returns an empty list when nothing is stored, and otherwise the stored list reversed to
     * newest first. The handler, if given, gets a message with the default what and the list as
     * obj.
     */
    @SuppressWarnings("unchecked")
    public ArrayList<PlayModel> getXIMALAYAHistory(Handler handler) {
        ArrayList<PlayModel> playModelList = new ArrayList<PlayModel>();
        Gson gson = new Gson();
        String json = "";
        //兼容新版fm
        json = SharedPreferencesUtil.getStringConfig(ImusicApplication.getInstence(), "ximalayahistory_v2", "ximalayahistory_v2", "");
        // An empty string is the default from getStringConfig and means no history has been saved.
        if (!json.equals("")) {
            playModelList = gson.fromJson(
                    json,
                    new TypeToken<List<PlayModel>>() {
                    }.getType()
            );
        }
        Collections.reverse(playModelList);

        if (handler != null) {
            Message message = handler.obtainMessage();
            message.obj = playModelList;
            handler.sendMessage(message);
        }
        return playModelList;
    }

    /**
     * The v2 history is overwritten, not appended, with the converted v1 list, and only when that
     * list has entries.
     */
    public void mergeXIMALAYAHistory() {
        ArrayList<PlayModel> list = getXIMALAYAV1History();
        if (list != null && list.size() > 0) {
            Gson gson = new Gson();
            String json = gson.toJson(list).toString();
            SharedPreferencesUtil.setConfig(ImusicApplication.getInstence(), "ximalayahistory_v2", "ximalayahistory_v2", json);
        }

    }

    /**
     * The v1 data is a JSON list of SDK Track objects. From Android N it is read from the app's
     * preferences, and before N from the SDK's own preferences store. Tracks that DataConverter
     * turns into null are dropped. An unavailable application instance gives an empty list.
     */
    @SuppressWarnings("unchecked")
    public ArrayList<PlayModel> getXIMALAYAV1History() {
        ArrayList<PlayModel> historyDatas = new ArrayList<PlayModel>();
        ImusicApplication context = ImusicApplication.getInstence();
        if (context != null) {
            ArrayList<Track> list = new ArrayList<Track>();
            Gson gson = new Gson();
            String json = "";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                json = SharedPreferencesUtil.getStringConfig(ImusicApplication.getInstence(), "ximalayahistory", "ximalayahistory", "");
            } else {
                json = com.ximalaya.ting.android.opensdk.util.SharedPreferencesUtil.getInstance(ImusicApplication.getInstence()).getString("ximalayahistory");
            }
            if (!json.equals("")) {
                list = gson.fromJson(
                        json,
                        new TypeToken<List<Track>>() {
                        }.getType()
                );
            }
            PlayModel playModel;
            for (int i = 0, size = list.size(); i < size; i++) {
                playModel = DataConverter.trackToPlayModule(context, list.get(i), false);
                if (playModel != null) {
                    historyDatas.add(playModel);
                }
            }
        }
        return historyDatas;
    }

    /**
     * All three stores that history may live in are blanked, so later v1 reads and merges find
     * nothing to bring back.
     */
    public void clearXIMALAYAHistory() {
        SharedPreferencesUtil.setConfig(ImusicApplication.getInstence(), "ximalayahistory_v2", "ximalayahistory_v2", "");
        SharedPreferencesUtil.setConfig(ImusicApplication.getInstence(), "ximalayahistory", "ximalayahistory", "");
        com.ximalaya.ting.android.opensdk.util.SharedPreferencesUtil.getInstance(ImusicApplication.getInstence()).saveString("ximalayahistory", "");
        ListenHistoryService.getInstance(ImusicApplication.getInstence()).notifyListenHistoryChangeListener();
    }

    public void transferXIMALAYAHistory() {
        // Only before Android N: a non-empty v2 string in the SDK preferences is copied into the
        // app's preferences, replacing what was there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            String v1Str = com.ximalaya.ting.android.opensdk.util.SharedPreferencesUtil.getInstance(ImusicApplication.getInstence()).getString("ximalayahistory_v2");
            if (!TextUtils.isEmpty(v1Str)) {
                SharedPreferencesUtil.setConfig(ImusicApplication.getInstence(), "ximalayahistory_v2", "ximalayahistory_v2", v1Str);
            }
        }

    }
}
