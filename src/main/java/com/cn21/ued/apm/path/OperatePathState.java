/*
 * Holds the fields of one tracked event while LogBuffer.record formats it into a log entry.
 */
package com.cn21.ued.apm.path;

public class OperatePathState {

    String eventType;//事件类型

    String timestamp;//触发时间戳

    String actionType; //操作类型

    String screenPath;//页面路径

    String viewIdName;

    String downTime;

    String viewName;

    String inputStartTime;

    String tag;//View的文本或id名称

}
