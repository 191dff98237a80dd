/*
 * Plain holder for a titled list of FeedBackMessage entries.
 */
package com.telmerex.net.imusic.element;

import java.util.List;

/**
 * 反馈
 */
public class FeedbackList {
    public String title;
    public List<FeedBackMessage> list;
}
