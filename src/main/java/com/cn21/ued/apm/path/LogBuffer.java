/*
 * Turns tracked page, click, gesture, input and focus events into short text entries and buffers
 * them. record reads the event's property map, fills a scratch OperatePathState, and builds one
 * entry: a server time, a colon, two fields joined by a slash, then '#', a code and the [apmt]
 * marker. Entries go into GlobalState.logQueue, which keeps at most 20 of them. flush drains that
 * queue into GlobalState.logBuilder, and clear empties both. Each access to the queue or the
 * builder locks on that shared object, so the three methods can be called from different threads.
 */
package com.cn21.ued.apm.path;

import com.cn21.ued.apm.config.GlobalState;
import com.cn21.ued.apm.monitor.api.TrackedView;
import com.cn21.ued.apm.click.ClickHandler;
import com.cn21.ued.apm.click.FocusHandler;
import com.cn21.ued.apm.click.GestureHandler;
import com.cn21.ued.apm.click.InputHandler;
import com.cn21.ued.apm.util.CommonUtils;
import com.cn21.ued.apm.util.log.LogUtil2;

import java.util.Map;

/**
 * 用于管理日志的类
 */
public class LogBuffer {

    /**
     * Scratch holder for the event being formatted; record sets it to null after each event and
     * creates a new one on the next call.
     */
    private static OperatePathState state = new OperatePathState();
    /**
     * Single-character codes written into entries: 0 marks a page action, 1 and 2 mark page appear
     * and disappear, and 3 to 6 mark click, gesture, input and focus.
     */
    private static String pageCode="0";
    private static String appearCode="1";
    private static String disappearCode="2";
    private static String clickCode="3";
    private static String gestureCode="4";
    private static String inputCode="5";
    private static String focusCode="6";
    /**
     * Private and never set to true in this class, so the focus branch of record never builds an
     * entry.
     */
    private static boolean focusEnabled = false;


    /**
     * 处理操作路径
     */
    public synchronized static void record(Map<String, Object> map, TrackedView tv) {
        // Synchronized on the class so that concurrent events do not share the static state. A
        // null or empty map is ignored. Any failure, such as a time that Long.valueOf cannot
        // parse, is only logged, and no entry is queued.
        try {
            if (map != null && !map.isEmpty()) {
                if (state == null){
                    state = new OperatePathState();
                }
                StringBuilder builder = new StringBuilder();

                //页面出现和页面消失
                if((tv instanceof FragmentHandler.FragmentEvent) && map.get("eventType") != null && map.get("timestamp")!= null
                        && map.get("screenPath")!= null && map.get("actionType")!= null){
                    if (map.get("actionType").toString().equals("page")) {
                        state.actionType = pageCode;
                    }
                    // An eventType ending in "disappear" also ends in "appear", so it first gets
                    // code 1 and the next check replaces it with 2. Any other ending leaves the
                    // event code unset.
                    if(map.get("eventType").toString().endsWith("appear")){
                        state.eventType=appearCode;
                    }
                    if(map.get("eventType").toString().endsWith("disappear")){
                        state.eventType=disappearCode;
                    }

                    state.timestamp=map.get("timestamp").toString();
                    state.screenPath=map.get("screenPath").toString();
                    // In page entries the action code comes before the slash and the event code
                    // after '#', for example <time>:0/<screenPath>#2[apmt].
                    builder.append(CommonUtils.toServerTime(Long.valueOf(state.timestamp)));
                    builder.append(":");
                    builder.append(state.actionType);
                    builder.append("/");
                    builder.append(state.screenPath);
                    builder.append("#");
                    builder.append(state.eventType);
                    builder.append("[apmt]");

                }

                //点击事件的处理
                if (tv instanceof ClickHandler.ClickEvent && map.get("timestamp")!= null && ((map.get("viewIdName")!= null)||(map.get("viewText")!= null))
                		&& map.get("actionType")!= null && map.get("viewName")!= null) {
                    // This branch runs when either viewText or viewIdName is present. If
                    // actionType is not "click", the action code is not set here.
                    if (map.get("actionType").toString().equals("click")) {
                        state.actionType = clickCode;
                    }
                    state.timestamp=map.get("timestamp").toString();
                    state.viewName = map.get("viewName").toString();
                    if(map.get("viewText")!= null){
                        state.tag = map.get("viewText").toString();
                    }
                    // Assigned after viewText, so the id name wins when both are present.
                    if( map.get("viewIdName")!= null){
                        state.tag = map.get("viewIdName").toString();
                    }
                    // Non-page entries put the view first and the action code after '#', for
                    // example <time>:<viewName>/<viewIdName>#3[apmt].
                    builder.append(CommonUtils.toServerTime(Long.valueOf(state.timestamp)));
                    builder.append(":");
                    builder.append(state.viewName);
                    builder.append("/");
                    builder.append(state.tag);
                    builder.append("#");
                    builder.append(state.actionType);
                    builder.append("[apmt]");
                }
                //手势事件的处理
                if ( tv instanceof GestureHandler.GestureEvent && map.get("downTime")!= null && map.get("viewIdName")!= null
                		&& map.get("actionType")!= null && map.get("viewName")!= null) {
                    if (map.get("actionType").toString().equals("gesture")) {
                        state.actionType = gestureCode;
                    }
                    // Gestures are timed by downTime rather than timestamp.
                    state.downTime=map.get("downTime").toString();
                    state.viewIdName=map.get("viewIdName").toString();
                    state.viewName = map.get("viewName").toString();
                    builder.append(CommonUtils.toServerTime(Long.valueOf(state.downTime)));
                    builder.append(":");
                    builder.append(state.viewName);
                    builder.append("/");
                    builder.append(state.viewIdName);
                    builder.append("#");
                    builder.append(state.actionType);
                    builder.append("[apmt]");
                }
                //输入事件的处理
                if ( tv instanceof InputHandler.InputEvent && map.get("actionType")!= null && map.get("viewIdName")!= null
                		&& map.get("inputStartTime")!= null && map.get("viewName")!= null) {
                    if (map.get("actionType").toString().equals("input")) {
                        state.actionType = inputCode;
                    }
                    state.viewIdName=map.get("viewIdName").toString();
                    // Input entries are timed by when the input began.
                    state.inputStartTime=map.get("inputStartTime").toString();
                    state.viewName = map.get("viewName").toString();
                    builder.append(CommonUtils.toServerTime(Long.valueOf(state.inputStartTime)));
                    builder.append(":");
                    builder.append(state.viewName);
                    builder.append("/");
                    builder.append(state.viewIdName);
                    builder.append("#");
                    builder.append(state.actionType);
                    builder.append("[apmt]");
                }
               //焦点事件的处理
                if ( tv instanceof FocusHandler.FocusEvent && focusEnabled && map.get("actionType")!= null && map.get("viewIdName")!= null
                		&& map.get("timestamp")!= null && map.get("viewName")!= null) {
                    if (map.get("actionType").toString().equals("focus")) {
                        state.actionType = focusCode;
                    }
                    state.actionType=map.get("actionType").toString();
                    state.viewIdName=map.get("viewIdName").toString();
                    state.timestamp = map.get("timestamp").toString();
                    state.viewName = map.get("viewName").toString();
                    builder.append(CommonUtils.toServerTime(Long.valueOf(state.timestamp)));
                    builder.append(":");
                    builder.append(state.viewName);
                    builder.append("/");
                    builder.append(state.viewIdName);
                    builder.append("#");
                    builder.append(state.actionType);
                    builder.append("[apmt]");
                }
                // 缓存日志，队列最多保留20条
                synchronized (GlobalState.logQueue) {
                    // The builder stays empty when no branch matched, for example when a required
                    // key is missing or the event type is not handled, and then nothing is queued.
                    if (builder.length() > 0) {
                        // Drops the oldest entry once 20 are held, so the queue keeps the latest
                        // 20; when 20 are queued, the 21st event removes the first.
                        if (GlobalState.logQueue.size() >= 20) {
                            GlobalState.logQueue.poll();
                        }
                        LogUtil2.Logger.i("uxSDK", builder.toString());
                        GlobalState.logQueue.offer(builder.toString());
                    }
                }
                // Discards the scratch state so the next event starts from a new object and no
                // field carries over between events.
                state = null;
            }
        } catch (Exception ex) {
            LogUtil2.Logger.e("uxSDK", "handleOperatPath:" + CommonUtils.stackTraceToString(ex));
        } catch (Throwable t) {
            LogUtil2.Logger.e("uxSDK", "handleOperatPath:" + CommonUtils.stackTraceToString(t));
        }
    }

    /**
     * 将日志从队列中取出放入logBuilder中
     */
    public static void flush() {
        synchronized (GlobalState.logQueue) {
            // The size is read while the lock is held, so each poll in the loop returns an entry.
            int size = GlobalState.logQueue.size();
            if (size > 0 && !GlobalState.logQueue.isEmpty()) {
                StringBuilder builder = new StringBuilder();
                for (int i = 0 ; i < size ; i++) {
                	builder.append(GlobalState.logQueue.poll());
                }
                synchronized (GlobalState.logBuilder) {
                	if (builder.length() > 0) {
                		// Only the last [apmt] marker is cut off, so entries stay separated inside
                		// the text; queued entries "a[apmt]" and "b[apmt]" append "a[apmt]b".
                		GlobalState.logBuilder.append(builder.substring(0, builder.length() - "[apmt]".length()));
                		LogUtil2.Logger.i("uxSDK", GlobalState.logBuilder.toString());
                	}
                }
            }
        }
    }

    /**
     * 清空日志队列和logBuilder
     */
    public static void clear() {
        // The queue and the builder are each cleared under their own lock, one after the other.
        synchronized (GlobalState.logQueue) {
            if (!GlobalState.logQueue.isEmpty()) {
                GlobalState.logQueue.clear();
            }
        }
        synchronized (GlobalState.logBuilder) {
            if (GlobalState.logBuilder.length() > 0) {
                GlobalState.logBuilder.delete(0, GlobalState.logBuilder.length());
            }
        }
    }
}
