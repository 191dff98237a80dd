/*
 * Records user actions as analytics events, sending each one to MobclickAgent, to CountlyAgent, or
 * to both. Callers first set the shared public static fields, mainly source, position, searchKey,
 * searchPosition and orderCRID, and then call an event method. Many methods build a Countly label
 * from that state, as name_source_position, or as name_source_searchKey_searchPosition when
 * searchKey is not empty. A label therefore reflects whatever values the callers stored last.
 * addOrder stores its CRID into orderCRID, and the later order-success and box-order events report
 * that value.
 */
package com.telmerex.imusic.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;

public class Umeng {
    /**
     * These context fields are read by the event methods when they are called. Only addOrder
     * writes one of them here, so a value stays in effect until a caller overwrites it.
     */
    public static String orderType="";
    public static String orderCRID="";
    public static String source = "";
    public static String Ordersource = "";
    public static int orderPrice = 0;
    public static String shareSheep = "";
    /**
     * Used in labels only while searchKey is empty.
     */
    public static int position = 0;
    /**
     * A non-empty searchKey switches labels to the search form, which uses searchPosition in place
     * of position.
     */
    public static String searchKey= "";
    public static int searchPosition = 0;
    public static String TAB_NAME ="";//主页TAB名字
    public static String BANNER_NAME ="";
    public static String toKsongKey = "";

    //所有的下单如果点击可以绑定一个CRID,做一个事件,如果成功也有一个事件
    public static void addOrderBoxOK(Context context){
        // Always uses the position form, even during a search. For example, CRID "A1", source
        // "home" and position 3 give "A1_home_3".
        if(orderCRID!=null) {
            CountlyAgent.onEvent(context, "activity_box_order_suc", orderCRID+"_"+source+"_"+position);
        }
    }

    public static void addOrderBox(Context context){
        // Builds the same label as addOrderBoxOK from the same state, but under the attempt event
        // id.
        if(orderCRID!=null) {
            CountlyAgent.onEvent(context, "activity_box_order", orderCRID+"_"+source+"_"+position);
        }
    }

    public static void addOrderOK(Context context){
        // Goes through agentOnEvent, so unlike the box events its label switches to the search
        // form when searchKey is set.
        if(orderCRID!=null) {
            agentOnEvent(context, "activity_source_order_ok", orderCRID);
        }
    }

    public static void addOnLine(Context context){
        // Umeng receives only the source string, with no CRID or position.
        MobclickAgent.onEvent(context, "activity_source_online", source);
        Log.i("umeng","<<<<<<<<<<activity_source_online"+source);
    }

    public static void addDownPull(Context context,String title) {
        // The caller's title is sent unchanged to both libraries, under different event ids.
        MobclickAgent.onEvent(context, "activity_source_more", title);
        CountlyAgent.onEvent(context, "page_source", title);
    }

    public static void addDiy(Context context,String type) {
        // Umeng gets the shared source, while Countly gets type followed by the usual context
        // suffix.
        MobclickAgent.onEvent(context, "activity_source_diy",source);
        agentOnEvent(context, "activity_source_diy",type);
    }

    public static void addOrder(Context context,String orderCRID) {
    	MobclickAgent.onEvent(context, "activity_source_order", source);
        // Same choice as agentOnEvent with the test inverted. With searchKey "rock" and
        // searchPosition 2, the label is CRID_source_rock_2.
        if (!TextUtils.isEmpty(searchKey)) {
            CountlyAgent.onEvent(context, "activity_source_order", orderCRID + "_" + source + "_" + searchKey+"_"+searchPosition);
        } else {
            CountlyAgent.onEvent(context, "activity_source_order", orderCRID + "_" + source + "_" + position);
        }
        // The parameter shadows the field, so the class-qualified name is needed. The value is
        // stored after the events are sent, and addOrderOK, addOrderBox and addOrderBoxOK report
        // it afterwards.
        Umeng.orderCRID = orderCRID;
        Log.i("umeng","<<<<<<<<<<activity_source_order"+source);
    }

    //礼物赠送
    public static void addPresent(Context context) {
        // Umeng and Countly receive the same source value under different event ids.
        MobclickAgent.onEvent(context, "activity_source_deliver", source);
        CountlyAgent.onEvent(context, "activity_rbt_handsel", source);
    }

    public static void addSetRing(Context context,String crid){
        MobclickAgent.onEvent(context, "activity_source_set_ring",source);
        // The Countly label gets the search form only when searchKey is set, as in agentOnEvent.
        if (TextUtils.isEmpty(searchKey)) {
            CountlyAgent.onEvent(context, "activity_source_ring", crid + "_" + source+"_"+position);
        } else {
            CountlyAgent.onEvent(context, "activity_source_ring", crid + "_" + source + "_" + searchKey+"_"+searchPosition);
        }
    }

    public static void addNext(Context context,String name) {
        MobclickAgent.onEvent(context, "activity_source_next", source);
        agentOnEvent(context, "activity_source_next",name);
    }

    public static void addAddTo(Context context,String title) {
        MobclickAgent.onEvent(context, "activity_source_add", source);
        if(!TextUtils.isEmpty(searchKey)) {
            CountlyAgent.onEvent(context, "activity_source_collect", title + "_" + source + "_" + searchKey + "_" + searchPosition);
        }else{
            CountlyAgent.onEvent(context, "activity_source_collect", title + "_" + source+"_"+position);
        }
    }

    public static void addDown(Context context,String crid) {
        MobclickAgent.onEvent(context, "activity_source_download", source);
        if (TextUtils.isEmpty(searchKey)) {
            CountlyAgent.onEvent(context, "activity_source_download", crid + "_" + source + "_" + position);
        } else {
            CountlyAgent.onEvent(context, "activity_source_download", crid + "_" + source + "_" + searchKey + "_" + searchPosition);
        }
    }

    public static void MvPlayEnd(Context context,String title ,String songId, String listSourceName) {
        // These playback labels put listSourceName first, then the song id or CRID, then source.
        // They carry no position or search data. The other playback-milestone methods below use
        // the same layout.
        MobclickAgent.onEvent(context, "activity_mv_play_end", source);
        CountlyAgent.onEvent(context, "activity_mv_play_end", listSourceName+"_"+songId+"_"+source);
    }

    public static void MvPlayStart(Context context,String title ,String songId, String listSourceName) {
        MobclickAgent.onEvent(context, "activity_mv_play_start", source);
        CountlyAgent.onEvent(context, "activity_mv_play_start", listSourceName+"_"+songId+"_"+source);
    }

    public static void MvPlayExit(Context context,String title ,String songId, String listSourceName) {
        MobclickAgent.onEvent(context, "activity_mv_play_exit", source);
        CountlyAgent.onEvent(context, "activity_mv_play_exit", listSourceName+"_"+songId+"_"+source);
    }

    public static void MvPlayPause(Context context,String title ,String crid, String listSourceName) {
        // Pause is reported under the stop event ids.
        MobclickAgent.onEvent(context, "activity_mv_play_stop", source);
        CountlyAgent.onEvent(context, "activity_mv_play_stop", listSourceName+"_"+crid+"_"+source);
    }

    public static void MvPlay25(Context context,String title ,String crid, String listSourceName) {
        MobclickAgent.onEvent(context, "activity_mv_play_25", source);
        CountlyAgent.onEvent(context, "activity_mv_play_25", listSourceName+"_"+crid+"_"+source);
    }

    public static void MvPlay50(Context context,String title ,String crid, String listSourceName) {
        MobclickAgent.onEvent(context, "activity_mv_play_50", source);
        CountlyAgent.onEvent(context, "activity_mv_play_50", listSourceName+"_"+crid+"_"+source);
    }

    public static void MvPlay75(Context context,String title ,String crid, String listSourceName) {
        MobclickAgent.onEvent(context, "activity_mv_play_75", source);
        CountlyAgent.onEvent(context, "activity_mv_play_75", listSourceName+"_"+crid+"_"+source);
    }

    public static void onLineMode(Context context,String model) {
        MobclickAgent.onEvent(context, "activity_source_online_mode", model);
        CountlyAgent.onEvent(context, "activity_songs_mode", model);
    }

    public static void onLineTimes(Context context,String evenName) {
        // Umeng receives every call.
        MobclickAgent.onEvent(context, "activity_source_online_times", evenName);
        try {
            // Countly receives evenName only if no name is stored yet under "player"/"evenname",
            // or if the name differs from the stored one and EventHelper.isRubbish returns false
            // for key "evenname" with 3000L. Tracing calls "A", "A", "B": the first "A" is stored
            // and sent, the second is skipped as equal, and "B" is stored and sent if isRubbish
            // allows it. The two branches cannot both fire on one call, because the local evenname
            // stays empty after the first branch.
            String evenname = SharedPreferencesUtil.getStringConfig(context, "player", "evenname", "");
            if(TextUtils.isEmpty(evenname)){
                SharedPreferencesUtil.setConfig(context, "player", "evenname", evenName);
                CountlyAgent.onEvent(context, "activity_source_duration", evenName);
            }
            if(!TextUtils.isEmpty(evenname) && !evenname.equals(evenName) && !EventHelper.isRubbish(context,"evenname",3000L)){
                SharedPreferencesUtil.setConfig(context, "player", "evenname", evenName);
                CountlyAgent.onEvent(context, "activity_source_duration", evenName);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void onLineType(Context context,String type) {
        MobclickAgent.onEvent(context, "activity_source_online_type", type);
        // Uses the same Countly event id as onLineTimes, but without the deduplication.
        CountlyAgent.onEvent(context, "activity_source_duration",type);
    }

    public static void localList(Context context,String type) {
        MobclickAgent.onEvent(context, "activity_source_local_list", type);
        CountlyAgent.onEvent(context, "activity_source_local_list",type);
    }

    /**
     * Shared label builder: name, then source, then either position, or searchKey and
     * searchPosition when a search key is present.
     */
    public static void agentOnEvent(Context context,String eventId,String name) {
        if (TextUtils.isEmpty(searchKey)) {
            CountlyAgent.onEvent(context, eventId, name + "_" + source + "_" + position);
        } else {
            CountlyAgent.onEvent(context, eventId, name + "_" + source + "_" + searchKey+"_"+searchPosition);
        }
    }

    /**
     * 下载类型选择
     * @param context
     * @param type
     * @param bit 码率
     */
    public static void selectDownType(Context context,String type,int bit) {
        // For example, ("mp3", 320) gives "mp3_超高". An unmapped bit yields null, which string
        // concatenation turns into the text "null".
        CountlyAgent.onEvent(context, "activity_songs_download_type", type + "_" + bitToChStr(bit));
    }

    public static String bitToChStr(int bit) {
        // Stays null for any bit other than 640, 320 or 128.
        String bitStr = null;
        switch (bit){
            case 640:
                bitStr = "无损";
                break;
            case 320:
                bitStr = "超高";
                break;
            case 128:
                bitStr = "标准";
                break;
        }
        return bitStr;
    }
}
