/*
 * Plain holder pairing a feedback title with its comment type.
 */
package com.telmerex.net.imusic.element;

/**
 * 反馈消息
 */
public class FeedBackMessage {
    public String title;
    public int commentType;
}
