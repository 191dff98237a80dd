/*
 * Handles a dialog click by opening the player screen with a slide-up animation and then playing
 * the comment's song. If that song is already in the current play list, it is played by its
 * position. Otherwise it is inserted where the playing song was and the whole list is played
 * again. The context, song and activity methods all come through the resourcesComment field, which
 * must be set before click runs.
 */
package com.telmerex.imusic.controller.more.resComment;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.telmerex.imusic.controller.PlayerActivity;
import com.telmerex.imusic.dialog.DialogManager;
import com.telmerex.imusic.model.PlayModel;
import com.telmerex.imusic.service.MusicPlayManager;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.List;

public class ResourcesCommentClosure3 implements DialogManager.IClickListener {
	public static ChangeQuickRedirect changeQuickRedirect;
	ResourcesComment resourcesComment;
	@Override
	public boolean click(Dialog dialog, View relyView) {
		if (PatchProxy.isSupport(new Object[]{dialog,relyView}, this, changeQuickRedirect, false, 11194, new Class[]{Dialog.class,View.class}, Boolean.TYPE)) {
			return (Boolean) PatchProxy.accessDispatch(new Object[]{dialog,relyView}, this, changeQuickRedirect, false, 11194, new Class[]{Dialog.class,View.class}, Boolean.TYPE);
		}
		Intent intent = new Intent();
		intent.setClass(resourcesComment.context, PlayerActivity.class);
		resourcesComment.startActivity(intent);
		resourcesComment.overridePendingTransition(R.anim.bottom_to_top_anim, R.anim.alpha_one_to_half_anim);
		List<PlayModel> list = MusicPlayManager.getInstance(resourcesComment.context).getPlayList();
		// Membership and indexOf below rely on PlayModel.equals, so the song counts as present
		// only when equals matches.
		if (list == null || !list.contains(resourcesComment.playModel)) {
			// Insert the song at the position of the one that was playing
			int index = 0;
			if (list != null) {
				// Clears every isPlaying flag while keeping the last playing position. With A, B
				// playing and C, index becomes 1, the new song goes before B and B moves to 2. If
				// nothing is playing, it goes to the front.
				for (int i = 0; i< list.size(); i++){
					if (list.get(i).isPlaying) {
						index = i;
					}
					list.get(i).isPlaying = false;
				}
			}else if (list == null){
				list = new ArrayList<PlayModel>();
			}
			resourcesComment.playModel.isPlaying = true;
			list.add(index, resourcesComment.playModel);
			MusicPlayManager.getInstance(resourcesComment.context).play(list);
		} else {
			int index = list.indexOf(resourcesComment.playModel);
			MusicPlayManager.getInstance(resourcesComment.context).play(index);
		}
		return true;
	}

}
