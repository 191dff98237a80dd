/*
 * Works like the song-list callback, but for cmd_getrecommendsongs. adapter and detailCmd must be
 * set before the reply arrives, since networkEnd reads the songs from detailCmd rather than from
 * its cmd argument; errors show a warning toast.
 */
package com.telmerex.iting.musiclib;

import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.iting.musiclib.cmd.cmd_getrecommendsongs;
import com.telmerex.iting.musiclib.model.MySong;
import com.telmerex.net.handler.QuietHandler;

import java.util.ArrayList;

class CtrlMusicLibraryGuessLikeAdapterClosure2 extends QuietHandler {
	Ctrl_MusicLibrary.GuessLikeAdapter adapter;
	cmd_getrecommendsongs detailCmd;

	@Override
	protected void networkEnd(Object cmd) {
		ArrayList<MySong> songs = detailCmd.response.songs;
		adapter.playAllMusic(songs);
	}

	@Override
	public void networkError(Object cmd, String code, String errormsg) {
		AppUtils.showToastWarn(context, errormsg);
	}

	protected CtrlMusicLibraryGuessLikeAdapterClosure2() {
		super(null);
	}

}
