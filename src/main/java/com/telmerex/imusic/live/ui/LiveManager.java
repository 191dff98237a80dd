/*
 * Static helpers for live-room network calls. Each builds a command object, fills in its request
 * fields and sends it through NetworkManager.getInstance().connector. For getChatVideoLive and
 * getUserGiftRankingList, a QuietHandler receives the outcome and forwards it to the caller's
 * Handler as a message, which the caller reads in that Handler's handleMessage on its own thread.
 * saveChatVideoLive sends with no handler and reports nothing back.
 */
package com.telmerex.imusic.live.ui;

import android.content.Context;
import android.os.Handler;

import com.telmerex.imusic.live.cmd.CmdGetChatVideoLive;
import com.telmerex.imusic.live.cmd.CmdSaveChatVideoLive;
import com.telmerex.imusic.live.cmd.CmdUserGiftRankingList;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class LiveManager {
    public static ChangeQuickRedirect changeQuickRedirect;

    //获取聊天室数据
    public static void getChatVideoLive(Context ct, int chatType, String serverTime, final Handler mHandler){
        if (PatchProxy.proxy(new Object[]{ct, new Integer(chatType), serverTime, mHandler}, null, changeQuickRedirect, true, 15672, new Class[]{Context.class, Integer.TYPE, String.class, Handler.class}, Void.TYPE).isSupported) {
            return;
        }
        CmdGetChatVideoLive cmd = new CmdGetChatVideoLive();
        cmd.request.chatType = chatType;
        cmd.request.serverTime = serverTime;
        NetworkManager.getInstance().connector(ct, cmd, new QuietHandler(ct) {
            @Override
            public void networkError(Object tag, String errorId, String message) {

                if (PatchProxy.proxy(new Object[]{tag, errorId, message}, this, changeQuickRedirect, false, 15676, new Class[]{Object.class, String.class, String.class}, Void.TYPE).isSupported) {
                    return;
                }
                // Errors without a tag are ignored, and so are errors tagged with another command
                // type.
                if (tag == null)
                    return;

                try {
                    if (tag instanceof CmdGetChatVideoLive) {
                        AppUtils.showToast(context, (message == null) ? "加载失败" : message);
                        if (mHandler != null){
                            mHandler.sendEmptyMessage(9);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void networkEnd(Object tag) {
                if (PatchProxy.proxy(new Object[]{tag}, this, changeQuickRedirect, false, 15675, new Class[]{Object.class}, Void.TYPE).isSupported) {
                    return;
                }
                if(tag instanceof CmdGetChatVideoLive){
                    CmdGetChatVideoLive cm = (CmdGetChatVideoLive) tag;
                    if (mHandler != null) {
                        mHandler.obtainMessage(0, cm).sendToTarget();
                    }
                }
            }
        });
    }

    //保存聊天内容
    public static void saveChatVideoLive(Context ct, String content, String videoChatTime, int chatType){
        // The command is sent with a null handler, so this method gives the caller nothing back on
        // success or failure.
        if (PatchProxy.proxy(new Object[]{ct, content, videoChatTime, new Integer(chatType)}, null, changeQuickRedirect, true, 15673, new Class[]{Context.class, String.class, String.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        CmdSaveChatVideoLive cmd = new CmdSaveChatVideoLive();
        cmd.request.chatType = chatType;
        cmd.request.content = content;
        cmd.request.videoChatTime = videoChatTime;

        NetworkManager.getInstance().connector(ct, cmd, null);
    }

    //获取礼物排行榜
    public static void getUserGiftRankingList(Context ct, int pageNum, int maxRows, final Handler mHandler){
        // pageNum and maxRows are passed straight through. On success this posts what 10 with
        // response.result as obj; network errors are ignored, so after a failure the caller's
        // Handler gets nothing.
        if (PatchProxy.proxy(new Object[]{ct, new Integer(pageNum), new Integer(maxRows), mHandler}, null, changeQuickRedirect, true, 15674, new Class[]{Context.class, Integer.TYPE, Integer.TYPE, Handler.class}, Void.TYPE).isSupported) {
            return;
        }
        CmdUserGiftRankingList cmd = new CmdUserGiftRankingList();
        cmd.request.pageNum = pageNum;
        cmd.request.maxRows = maxRows;

        NetworkManager.getInstance().connector(ct, cmd, new QuietHandler(ct) {
            @Override
            public void networkError(Object tag, String errorId, String message) {

            }

            @Override
            public void networkEnd(Object tag) {
                if (PatchProxy.proxy(new Object[]{tag}, this, changeQuickRedirect, false, 15677, new Class[]{Object.class}, Void.TYPE).isSupported) {
                    return;
                }
                if(tag instanceof CmdUserGiftRankingList) {
                    CmdUserGiftRankingList cm = (CmdUserGiftRankingList)tag;
                    if (mHandler != null) {
                        mHandler.obtainMessage(10, cm.response.result).sendToTarget();
                    }
                }
            }
        });


    }
}
