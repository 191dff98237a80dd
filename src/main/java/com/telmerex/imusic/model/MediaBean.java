package com.telmerex.imusic.model;

/**
 * An image or video found in the media store. Sizes are in KB, the duration in milliseconds.
 */
public class MediaBean {
    public enum Type {
        IMAGE, VIDEO
    }

    public Type type;
    public String name;
    public String path;
    public long size;
    public String thumbPath;
    public long duration;

    public MediaBean(Type type, String name, String path, long size) {
        this.type = type;
        this.name = name;
        this.path = path;
        this.size = size;
    }

    public MediaBean(Type type, String name, String path, long size, String thumbPath, long duration) {
        this(type, name, path, size);
        this.thumbPath = thumbPath;
        this.duration = duration;
    }
}
