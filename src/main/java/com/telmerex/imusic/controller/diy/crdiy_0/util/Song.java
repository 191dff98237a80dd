package com.telmerex.imusic.controller.diy.crdiy_0.util;

/** A local audio file as the DIY screens list it. */
public class Song {
    private int id;
    private String fileName;
    private String songName;
    private int duration;
    private String singer;
    private String fileUrl;
    private int listkind;
    private int resId;
    private byte resType;
    private byte resFlag;
    private int playlistid;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getSongName() {
        return songName;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getSinger() {
        return singer;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public int getListkind() {
        return listkind;
    }

    public void setListkind(int listkind) {
        this.listkind = listkind;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public byte getResType() {
        return resType;
    }

    public void setResType(byte resType) {
        this.resType = resType;
    }

    public byte getResFlag() {
        return resFlag;
    }

    public void setResFlag(byte resFlag) {
        this.resFlag = resFlag;
    }

    public int getPlaylistid() {
        return playlistid;
    }

    public void setPlaylistid(int playlistid) {
        this.playlistid = playlistid;
    }
}
