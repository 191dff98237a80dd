/*
 * Callback for playing a list row by position or collecting a track.
 */
package com.welnodor.listener;

import com.welnodor.data.MusicInfo;

public interface FmDetailsOnItemClickListener {
	void onItemPlayClick(int position);
	
	void onItemCollectClick(MusicInfo musicInfo);
}
