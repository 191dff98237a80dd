/*
 * A mutable record for one downloadable song, holding identifiers, name and singer, URL and
 * format, byte counts, and status and flag bytes, with plain getters and setters. Identity rests
 * only on resid: equals compares resid with another DownloadData and hashCode returns it.
 * Hash-based collections therefore treat two records with the same resid as one item, whatever
 * their other fields hold. The STATE_ constants give pause, loading, completed and failure codes,
 * but status is a byte and nothing in this class checks it against them.
 */
package com.telmerex.imusic.controller.diy.crdiy_0.util;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class DownloadData {
    /**
     * PatchProxy consults this in toString and equals; a replacement found there runs instead of
     * the method body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    public static final String FILE_SEPARATOR = "/";
    public static final String LINK = "-";
    public static final int STATE_COMPLETED = 2;
    /**
     * Unlike the three int states this one is a byte, but all four values fit in the byte status
     * field.
     */
    public static final byte STATE_DOWNLOAD_FAIL = (byte) 3;
    public static final int STATE_LOADING = 1;
    public static final int STATE_PAUSE = 0;
    private int downloadedsize;
    private String downloadurl;
    private boolean enable;
    private byte flag;
    private String format;
    private int id;
    private int resid;
    private byte restype;
    private String singer;
    private String songname;
    private byte status;
    private int totalsize;

    public int getId() {
        return this.id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getResid() {
        return this.resid;
    }

    public void setResid(int resid) {
        this.resid = resid;
    }

    public byte getRestype() {
        return this.restype;
    }

    public void setRestype(byte restype) {
        this.restype = restype;
    }

    public String getSongname() {
        return this.songname;
    }

    public void setSongname(String songname) {
        this.songname = songname;
    }

    public String getSinger() {
        return this.singer;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public String getDownloadurl() {
        return this.downloadurl;
    }

    public void setDownloadurl(String downloadurl) {
        this.downloadurl = downloadurl;
    }

    public String getFormat() {
        return this.format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public int getDownloadedsize() {
        return this.downloadedsize;
    }

    public void setDownloadedsize(int downloadedsize) {
        this.downloadedsize = downloadedsize;
    }

    public int getTotalsize() {
        return this.totalsize;
    }

    public void setTotalsize(int totalsize) {
        this.totalsize = totalsize;
    }

    public byte getStatus() {
        return this.status;
    }

    public void setStatus(byte status) {
        this.status = status;
    }

    public boolean isEnable() {
        return this.enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public byte getFlag() {
        return this.flag;
    }

    public void setFlag(byte flag) {
        this.flag = flag;
    }

    public String toString() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 15511, new Class[0], String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 15511, new Class[0], String.class);
        }
        // Produces text such as "downItem: Song-Singer, Downsize: 512,Totalsize: 1024"; a null
        // name or singer prints as "null".
        return "downItem: " + getSongname() + "-" + getSinger() + ", Downsize: " + getDownloadedsize() + ",Totalsize: " + getTotalsize();
    }

    public boolean equals(Object o) {
        if (PatchProxy.isSupport(new Object[]{o}, this, changeQuickRedirect, false, 15512, new Class[]{Object.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{o}, this, changeQuickRedirect, false, 15512, new Class[]{Object.class}, Boolean.TYPE)).booleanValue();
        } else if (o instanceof DownloadData) {
            // Records with the same resid are equal even when id, URL, sizes or status differ.
            if (getResid() == ((DownloadData) o).getResid()) {
                return true;
            }
            return false;
        } else {
            // For any other type, including null, Object.equals compares references, and it
            // returns false because o cannot be this object.
            return super.equals(o);
        }
    }

    public int hashCode() {
        // Matches equals, because equal resid values always give equal hashes.
        return getResid();
    }
}
