/*
 * A progress handler that runs when the song request finishes. It replaces the adapter's song list
 * with the songs in songsCmd's response, then asks the adapter to play them all. Both songsCmd and
 * adapter must be set before the callback fires.
 */
package com.telmerex.iting.musiclib;

import com.telmerex.imusic.net.handler.ProgressHandler;
import com.telmerex.iting.musiclib.cmd.cmd_get_album_songs;
import com.telmerex.iting.musiclib.model.MySong;

import java.util.List;

public class ActivityAlbumAlbumAdapterClosure2 extends ProgressHandler {
    cmd_get_album_songs songsCmd;
    Activity_Album.AlbumAdapter adapter;
    protected ActivityAlbumAlbumAdapterClosure2(){
        super(null, null);
    }
    @Override
    public void networkEnd(Object cmdBase) {
        super.networkEnd(cmdBase);
        adapter.songs.clear();
        List<MySong> songs = songsCmd.response.songs;
        if (songs != null && songs.size() > 0) {
            for (MySong mySong : songs) {
                adapter.songs.add(mySong);
            }
        }
        adapter.playAllMusic();
    }
}
