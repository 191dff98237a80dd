/*
 * Extends VideoEntry with upload, file, class, like and song-name fields, and declares no methods.
 */
package com.telmerex.net.imusic.element;

public class MusicVideo extends VideoEntry {

    public String uploadId;

    public String fileMD;

    public String classes;

    public Long likeNum;

    public int likeBefore;

    public String originalFileName;

    public String swiftFilename;

    public String songName;
}
