package com.mivatec.sms.bean;

/**
 *
 * sms内容信息
 *
 */
public class SmsInfo {

    /**
     * The read, id and threadId comments name the SMS columns each value is filled from.
     */
    private int read;// sms read flag
    private int id;// sms _id
    private int threadId; // thread_id

    private String smsbody;

    private String phoneNumber;

    /**
     * The date is kept as a string, so sorting by it compares text, not time.
     */
    private String date;

    private String name;

    /**
     * Type is a string while protocol is an int; each keeps the form it was read in.
     */
    private String type;

    /**
     * Defaults to 0 when the source row gave no protocol.
     */
    private int protocol;

    /**
     * @return the read
     */
    public int getRead() {
        return read;
    }
    /**
     * @param read the read to set
     */
    public void setRead(int read) {
        this.read = read;
    }
    /**
     * @return the id
     */
    public int getId() {
        return id;
    }
    /**
     * @param id the id to set
     */
    public void setId(int id) {
        this.id = id;
    }
    /**
     * @return the threadId
     */
    public int getThreadId() {
        return threadId;
    }
    /**
     * @param threadId the threadId to set
     */
    public void setThreadId(int threadId) {
        this.threadId = threadId;
    }
    /**
     * @return the smsbody
     */
    public String getSmsbody() {
        return smsbody;
    }
    /**
     * @param smsbody the smsbody to set
     */
    public void setSmsbody(String smsbody) {
        this.smsbody = smsbody;
    }
    /**
     * @return the phoneNumber
     */
    public String getPhoneNumber() {
        return phoneNumber;
    }
    /**
     * @param phoneNumber the phoneNumber to set
     */
    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
    /**
     * @return the date
     */
    public String getDate() {
        return date;
    }
    /**
     * @param date the date to set
     */
    public void setDate(String date) {
        this.date = date;
    }
    /**
     * @return the name
     */
    public String getName() {
        return name;
    }
    /**
     * @param name the name to set
     */
    public void setName(String name) {
        this.name = name;
    }
    /**
     * @return the type
     */
    public String getType() {
        return type;
    }
    /**
     * @param type the type to set
     */
    public void setType(String type) {
        this.type = type;
    }

    public int getProtocol() {
        return protocol;
    }

    public void setProtocol(int protocol) {
        this.protocol = protocol;
    }
}
