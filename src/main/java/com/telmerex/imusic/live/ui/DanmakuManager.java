/*
 * Singleton that sends the danmaku network requests and builds danmaku items for the danmaku
 * library. The fetch and save methods each start a new thread that fills a command's request,
 * hands it to NetworkManager with a QuietHandler, and reports back through the caller's Handler. A
 * reply is message what 1 with the command object, and an error is what 0 with the error body. The
 * builders take a right-to-left scrolling item from the DanmakuContext factory and scale its text
 * size by display density. Every method first asks PatchProxy; when a patch supports that method,
 * the patch's result is used instead of the body.
 */
package com.telmerex.imusic.live.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;
import android.text.style.ImageSpan;

import com.telmerex.iting.musiclib.cmd.CmdGetChatVideoLive;
import com.telmerex.iting.musiclib.cmd.CmdSaveChatVideoLive;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

/**
 * @Description 描述 : 弹幕管理器
 */
public class DanmakuManager {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * The instance comes from the holder class, so it is only created the first time this method
     * reaches it, and JVM class initialization makes that creation happen once even when several
     * threads call at the same time.
     */
    public static DanmakuManager getInstance() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 15436, new Class[0], DanmakuManager.class);
        if (proxyResult.isSupported) {
            return (DanmakuManager) proxyResult.result;
        } else {
            return DanmakuManagerInstance.instance;
        }
    }

    /**
     * Holder class whose static initializer builds the single DanmakuManager the first time
     * getInstance touches it.
     */
    private static class DanmakuManagerInstance {
        public static ChangeQuickRedirect changeQuickRedirect;
        private static final DanmakuManager instance = new DanmakuManager();
    }

    /**
     * Private so that getInstance is the only way to get an instance.
     */
    private DanmakuManager() {}

    /**
     * 获取当前弹幕
     */
    public void getCurrentDanmaku(final Context context, final String filterTime, final int chatType, final String localTime, final Handler handler) {
        // If a patch handles this call, nothing is sent and the handler receives no message.
        if (PatchProxy.proxy(new Object[]{context, filterTime, new Integer(chatType), localTime, handler}, this, changeQuickRedirect, false, 15437, new Class[]{Context.class, String.class, Integer.TYPE, String.class, Handler.class}, Void.TYPE).isSupported) {
            return;
        }
        // Each call starts its own thread, and the call returns before the request is made;
        // results only come back through the handler.
        new Thread() {
            public static ChangeQuickRedirect changeQuickRedirect;
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15442, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                try {
                    CmdGetChatVideoLive cmdGetChatVideoLive = new CmdGetChatVideoLive();
                    cmdGetChatVideoLive.request.filterTime = filterTime;
                    cmdGetChatVideoLive.request.chatType = chatType;
                    // The caller's localTime is sent as the request's serverTime.
                    cmdGetChatVideoLive.request.serverTime = localTime;

                    NetworkManager.getInstance().connector(context, cmdGetChatVideoLive, new QuietHandler(context) {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void networkEnd(Object response) {
                            if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 15443, new Class[]{Object.class}, Void.TYPE).isSupported) {
                                return;
                            }
                            // A response of any other type is dropped, and no message is sent to
                            // the handler.
                            if (response instanceof CmdGetChatVideoLive) {
                                CmdGetChatVideoLive cmdGetChatVideoLive = (CmdGetChatVideoLive) response;
                                if (handler != null) {
                                    // what 1 marks success; the receiver casts obj back to
                                    // CmdGetChatVideoLive to read the response.
                                    handler.obtainMessage(1, cmdGetChatVideoLive).sendToTarget();
                                }
                            }
                        }

                        @Override
                        public void networkError(Object object, String msg, String body) {
                            if (PatchProxy.proxy(new Object[]{object, msg, body}, this, changeQuickRedirect, false, 15444, new Class[]{Object.class, String.class, String.class}, Void.TYPE).isSupported) {
                                return;
                            }
                            if (handler != null) {
                                // what 0 marks failure; obj is the error body string, which may be
                                // null.
                                handler.obtainMessage(0, body).sendToTarget();
                            }
                        }
                    });
                } catch (Exception ex) {
                    // An exception while building or submitting the request is only printed, so
                    // the handler then gets neither a success nor an error message.
                    ex.printStackTrace();
                }

            }
        }.start();
    }

    /**
     * 保存当前弹幕
     */
    public void saveCurrentDanmaku(final Context context, final String content
            , final String videoChatTime, final int chatType, final int giftType
            , final int giftCount, final Handler handler) {
        if (PatchProxy.proxy(new Object[]{context, content, videoChatTime, new Integer(chatType), new Integer(giftType), new Integer(giftCount), handler}, this, changeQuickRedirect, false, 15438, new Class[]{Context.class, String.class, String.class, Integer.TYPE, Integer.TYPE, Integer.TYPE, Handler.class}, Void.TYPE).isSupported) {
            return;
        }
        new Thread() {
            public static ChangeQuickRedirect changeQuickRedirect;
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15445, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                try {
                    CmdSaveChatVideoLive cmdSaveChatVideoLive = new CmdSaveChatVideoLive();
                    cmdSaveChatVideoLive.request.content = content;
                    cmdSaveChatVideoLive.request.videoChatTime = videoChatTime;
                    cmdSaveChatVideoLive.request.chatType = chatType;
                    cmdSaveChatVideoLive.request.giftType = giftType;
                    // All the request fields come straight from the caller, with no checks on
                    // content or on the gift values.
                    cmdSaveChatVideoLive.request.giftCount = giftCount;

                    NetworkManager.getInstance().connector(context, cmdSaveChatVideoLive, new QuietHandler(context) {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void networkEnd(Object response) {
                            if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 15446, new Class[]{Object.class}, Void.TYPE).isSupported) {
                                return;
                            }
                            if (response instanceof CmdSaveChatVideoLive) {
                                if (handler != null) {
                                    // The response is passed on as the plain Object after the type
                                    // check, with what 1 as the success code.
                                    handler.obtainMessage(1, response).sendToTarget();
                                }
                            }
                        }

                        @Override
                        public void networkError(Object object, String msg, String body) {
                            if (PatchProxy.proxy(new Object[]{object, msg, body}, this, changeQuickRedirect, false, 15447, new Class[]{Object.class, String.class, String.class}, Void.TYPE).isSupported) {
                                return;
                            }
                            if (handler != null) {
                                // Failure is reported the same way as in getCurrentDanmaku: what 0
                                // with the body string as obj.
                                handler.obtainMessage(0, body).sendToTarget();
                            }
                        }
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        }.start();
    }

    /**
     * 滚动的弹幕
     */
    public BaseDanmaku addDanmaku(DanmakuContext danmakuContext, String content
            , long time, BaseDanmakuParser parser, boolean is_me) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{danmakuContext, content, new Long(time), parser, new Byte(is_me ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 15439, new Class[]{DanmakuContext.class, String.class, Long.TYPE, BaseDanmakuParser.class, Boolean.TYPE}, BaseDanmaku.class);
        if (proxyResult.isSupported) {
            return (BaseDanmaku) proxyResult.result;
        }
        // The factory may return null, and then the method returns null, so callers must check the
        // result before adding it to a view.
        BaseDanmaku danmaku = danmakuContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
        if (danmaku == null) {
            return null;
        }
        danmaku.text = content;
        danmaku.padding = 5;
        danmaku.priority = 1;
        danmaku.isLive = is_me;
        // The item is placed 300 later than the given time on the danmaku timeline, which the
        // library counts in milliseconds.
        danmaku.time = time + 300;
        // Size grows with density minus 0.6: density 2.0 gives 22 × 1.4 = 30.8, density 3.0 gives
        // 22 × 2.4 = 52.8, and density 0.6 gives 0.
        danmaku.textSize = 22 * (parser.getDisplayer().getDensity() - 0.6f);
        danmaku.textColor = Color.WHITE;
        return danmaku;
    }

    /**
     * 带有文字 带有图片的弹幕
     */
    private BaseDanmaku addDanmaKuShowTextAndImage(Context context, DanmakuContext danmakuContext
            , long time, BaseDanmakuParser parser, boolean is_me) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, danmakuContext, new Long(time), parser, new Byte(is_me ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 15440, new Class[]{Context.class, DanmakuContext.class, Long.TYPE, BaseDanmakuParser.class, Boolean.TYPE}, BaseDanmaku.class);
        if (proxyResult.isSupported) {
            return (BaseDanmaku) proxyResult.result;
        }
        BaseDanmaku danmaku = danmakuContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
        if (danmaku == null) {
            return null;
        }
        danmaku.padding = 5;
        danmaku.priority = 1;
        danmaku.isLive = is_me;
        // This item is placed 1200 later than the given time, instead of 300 as in addDanmaku.
        danmaku.time = time + 1200;
        // Uses the same density rule with base 25: density 2.0 gives 25 × 1.4 = 35.
        danmaku.textSize = 25 * (parser.getDisplayer().getDensity() - 0.6f);
        danmaku.textColor = Color.RED;
        // A colour int of 0 has zero alpha, so the text shadow is fully transparent.
        danmaku.textShadowColor = 0;
        danmaku.underlineColor = Color.GREEN;
        return danmaku;
    }

    private SpannableStringBuilder createSpannable(Drawable drawable) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{drawable}, this, changeQuickRedirect, false, 15441, new Class[]{Drawable.class}, SpannableStringBuilder.class);
        if (proxyResult.isSupported) {
            return (SpannableStringBuilder) proxyResult.result;
        }
        // The placeholder characters only give the ImageSpan a range to cover, and the drawable is
        // drawn in their place.
        String text = "bitmap";
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
        ImageSpan span = new ImageSpan(drawable);
        // The span end is exclusive, so the text appended next falls outside the image span and
        // shows as ordinary text.
        spannableStringBuilder.setSpan(span, 0, text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.append("图文混排");
        // Set after the append so that the background covers both the image range and the added
        // text, from 0 to the full length.
        spannableStringBuilder.setSpan(new BackgroundColorSpan(Color.parseColor("#8A2233B1")), 0, spannableStringBuilder.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return spannableStringBuilder;
    }

}
