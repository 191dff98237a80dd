/*
 * Network callback that passes a fetched song list to a GuessLikeAdapter's playAllMusic. adapter
 * and detailCmd must be set before the reply arrives, because networkEnd reads detailCmd, not its
 * cmd argument; errors show a warning toast.
 */
package com.telmerex.iting.musiclib;

import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.iting.musiclib.cmd.cmd_getgedan_detail;
import com.telmerex.iting.musiclib.model.MySong;
import com.telmerex.net.handler.QuietHandler;

import java.util.ArrayList;

class CtrlMusicLibraryGuessLikeAdapterClosure extends QuietHandler {
	Ctrl_MusicLibrary.GuessLikeAdapter adapter;
	cmd_getgedan_detail detailCmd;

	@Override
	protected void networkEnd(Object cmd) {
		ArrayList<MySong> songs = detailCmd.response.songs;
		adapter.playAllMusic(songs);
	}

	@Override
	protected void networkError(Object cmd, String code, String errormsg) {
		AppUtils.showToastWarn(context, errormsg);
	}

	protected CtrlMusicLibraryGuessLikeAdapterClosure() {
		super(null);
	}
}
