/*
 * Holds one accompaniment track's ids, song and singer names, links, listen count, lyric and size
 * as public fields. It is Serializable, so instances can go through Java serialization as they
 * are. toString asks PatchProxy first and otherwise builds a one-line dump of every instance
 * field.
 */
package com.telmerex.net.imusic.element;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.Serializable;

/**
 * 伴奏的资源
 */
public class Accompaniment implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;

    public long song_id;
    public String song_name;
    public String singer_name;
    public String pic_url;
    public String song_url;//网络链接
    public String url;//数据读取的url，本地和网络
    public long listen_count;// 试听次数
    public String lyric;//歌词
    public String size;//大小
    public String song_sign_code_url;
    public long quku_songid;

    @Override
    public String toString() {
        // PatchProxy.proxy is consulted first; when its result reports isSupported, that result is
        // returned instead of the text built below.
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 21546, new Class[0], String.class);
        if (patchProxyResult.isSupported) {
            return (String) patchProxyResult.result;
        }
        // Values from song_url through song_sign_code_url are wrapped in single quotes, numeric
        // listen_count included; null fields print as null.
        return "Accompaniment{" +
                "song_id=" + song_id +
                ", song_name=" + song_name +
                ", singer_name=" + singer_name +
                ", pic_url=" + pic_url +
                ", song_url='" + song_url + '\'' +
                ", url='" + url + '\'' +
                ", listen_count='" + listen_count + '\'' +
                ", lyric='" + lyric + '\'' +
                ", size='" + size + '\'' +
                ", song_sign_code_url='" + song_sign_code_url + '\'' +
                ", quku_songid=" + quku_songid +
                '}';
    }
}
