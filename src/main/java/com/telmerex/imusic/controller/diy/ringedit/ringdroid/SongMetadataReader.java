package com.telmerex.imusic.controller.diy.ringedit.ringdroid;

import android.app.Activity;
import android.media.MediaMetadataRetriever;

import java.io.File;

/** Title, artist, album, year and genre of an audio file; the title falls back to the file name. */
public class SongMetadataReader {
    public String mTitle = "";
    public String mArtist = "";
    public String mAlbum = "";
    public String mGenre = "";
    public int mYear = -1;

    public SongMetadataReader(Activity activity, String filename) {
        String name = new File(filename).getName();
        int dot = name.lastIndexOf('.');
        mTitle = dot > 0 ? name.substring(0, dot) : name;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(filename);
            mTitle = orElse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE), mTitle);
            mArtist = orElse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST), mArtist);
            mAlbum = orElse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM), mAlbum);
            mGenre = orElse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_GENRE), mGenre);
            String year = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_YEAR);
            if (year != null && year.matches("\\d+")) {
                mYear = Integer.parseInt(year);
            }
        } catch (RuntimeException e) {
            // not a file the retriever reads: the name stays the title
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // nothing held
            }
        }
    }

    private static String orElse(String value, String fallback) {
        return value == null || value.trim().length() == 0 ? fallback : value;
    }
}
