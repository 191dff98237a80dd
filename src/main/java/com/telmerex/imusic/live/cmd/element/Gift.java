/*
 * Plain data holder for one entry of the gift-list response.
 */
package com.telmerex.imusic.live.cmd.element;

public class Gift {
    public int type;
    public String name;
    public int score;
    public int isVip;
}
