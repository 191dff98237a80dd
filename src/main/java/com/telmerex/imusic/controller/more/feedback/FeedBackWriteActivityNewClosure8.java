/*
 * Handles the response to the feedback-type request for FeedBackWriteActivityNew: it closes the
 * progress dialog, stores the first-level titles on the activity and opens the type list. The
 * constructor passes null to QuietHandler and both callbacks use the activity field, so that field
 * must be set before the request ends. On error it only closes the progress and shows a toast.
 */
package com.telmerex.imusic.controller.more.feedback;

import android.view.Gravity;
import android.view.WindowManager;

import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdGetAdviseTitle;
import com.fenberen.common.R;

public class FeedBackWriteActivityNewClosure8 extends QuietHandler {
	FeedBackWriteActivityNew activity;
	protected FeedBackWriteActivityNewClosure8() {
		super(null);
	}

	@Override
	public void networkEnd(Object container) {
		activity.closePregress();
		if (container instanceof CmdGetAdviseTitle) {
			activity.feedbackLists = ((CmdGetAdviseTitle) container).response.firstLvlTitle;
			// A null or empty list is still stored, but no dialog opens.
			if (activity.feedbackLists == null || activity.feedbackLists.size() <= 0) {
				return;
			}
			// The dialog is built once on first use; if it is already showing, the fresh list is
			// stored without redisplaying.
			if(activity.popupDialog == null){
	            activity.initPopup();
	        }
			// show the type list as a full-width dialog at the bottom of the screen
			if(!activity.popupDialog.isShowing()){
				activity.showTypeList();
				activity.popupDialog.show();
				activity.popupDialog.setContentView(activity.popupView);
				activity.popupDialog.getWindow().setGravity(Gravity.BOTTOM);
				activity.popupDialog.getWindow().setWindowAnimations(R.style.PopupAnimation);
				WindowManager.LayoutParams lp = activity.popupDialog.getWindow().getAttributes();
				lp.width = WindowManager.LayoutParams.MATCH_PARENT;
				lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
				activity.popupDialog.getWindow().setAttributes(lp);
			}
		}
	}

	@Override
	public void networkError(Object container, String reqMsg, String message) {
		activity.closePregress();
		AppUtils.showToast(activity, "获取报错类型失败");
	}
}
