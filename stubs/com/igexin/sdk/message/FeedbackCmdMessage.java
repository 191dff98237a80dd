package com.igexin.sdk.message;

/** Stand-in for the push SDK's feedback result. */
public class FeedbackCmdMessage extends GTCmdMessage {
    private final String actionId;
    private final String result;
    private final long timeStamp;

    public FeedbackCmdMessage(String appid, String taskId, String clientId, String actionId, String result, long timeStamp) {
        super(10006);
        this.appid = appid;
        this.taskId = taskId;
        this.clientId = clientId;
        this.actionId = actionId;
        this.result = result;
        this.timeStamp = timeStamp;
    }

    private final String appid;
    private final String taskId;
    private final String clientId;

    @Override
    public String getAppid() {
        return appid;
    }

    @Override
    public String getTaskId() {
        return taskId;
    }

    @Override
    public String getClientId() {
        return clientId;
    }

    public String getActionId() {
        return actionId;
    }

    public String getResult() {
        return result;
    }

    public long getTimeStamp() {
        return timeStamp;
    }
}
