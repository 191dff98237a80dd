package com.telmerex.net.imusic.element;

public class AdviseNew {
    public String url;
    public String title;
}
