/*
 * Reacts to the album song list reply by replacing the adapter's song list with the songs in the
 * reply, then asking the adapter to queue them all for playback; the adapter and cmd fields must
 * be set before the reply arrives.
 */
package com.telmerex.iting.musiclib;

import com.telmerex.imusic.net.handler.ProgressHandler;
import com.telmerex.iting.musiclib.cmd.cmd_get_album_songs;
import com.telmerex.iting.musiclib.model.MySong;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.List;

public class AlbumFragmentAlbumAdapterClosure3 extends ProgressHandler {

    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void networkEnd(Object element) {
        if (PatchProxy.proxy(new Object[] { element }, this, changeQuickRedirect, false, 20429, new Class[] { Object.class }, Void.TYPE).isSupported) {
            return;
        }
        super.networkEnd(element);
        // The list is cleared first so an empty reply leaves no songs from an earlier album, and
        // playAllMusic then shows its no-songs toast.
        adapter.songs.clear();
        List<MySong> songs = cmd.response.songs;
        if (songs != null && songs.size() > 0) {
            for (MySong my : songs) {
                adapter.songs.add(my);
            }
        }
        adapter.playAllMusic();
    }

    protected AlbumFragmentAlbumAdapterClosure3() {
        super(null, null);
    }

    Album_Fragment.AlbumAdapter adapter;
    cmd_get_album_songs cmd;
}
