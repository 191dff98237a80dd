/*
 * Handler that finishes a play request for VideoEditFragment according to the message code. Code 0
 * carries a list in obj: if it is null, empty or its size differs from count, it closes the
 * progress dialog named by dialogRef, plays playList, shows a toast and removes the fragment;
 * otherwise it asks ServiceManager to purchase the first item of playList and passes dialogRef
 * along. Code 1 finishes the same way directly, and code 2 only closes the dialog. fragment,
 * playList, dialogRef and count must be set before a message arrives.
 */
package com.telmerex.imusic.controller.fragment;

import android.os.Handler;
import android.os.Message;

import com.telmerex.imusic.controller.base.MainBaseActivity;
import com.telmerex.imusic.dialog.DialogManager;
import com.telmerex.imusic.model.PlayModel;
import com.telmerex.imusic.service.MusicPlayManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.ServiceManager;
import com.fenberen.common.R;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class VideoEditFragmentClosure2 extends Handler {
	VideoEditFragment fragment;
	List playList;
	
	/**
	 * Holds the progress dialog's key and is read when each message is handled.
	 */
	AtomicReference dialogRef;
	/**
	 * Expected list size: a code-0 list of exactly this size takes the purchase path instead of
	 * playing.
	 */
	int count;

	@Override
	public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Any exception is printed and the message is otherwise dropped.
        try {
            switch (msg.what) {
                case 0:
                    {
                        List list = (List) msg.obj;
                        if (list == null || list.size() <= 0 || list.size() != count) {
                            DialogManager.closeDialog((String) dialogRef.get());
                            MusicPlayManager.getInstance(fragment.getActivity()).play(playList);
                            AppUtils.showToast(fragment.context, R.string.added_to_playlist);
                            ((MainBaseActivity)fragment.context).removeFragment(fragment);
                        } else {
                            if (playList!=null && playList.size()>0){
                                ServiceManager.getInstance().purchaseListenResource(fragment.getActivity(),(PlayModel) playList.get(0), 5, 1, false, dialogRef);
                            }
                        }
                    }
                    break;

                case 1:
                    DialogManager.closeDialog((String) dialogRef.get());
                    MusicPlayManager.getInstance(fragment.getActivity()).play(playList);
                    AppUtils.showToast(fragment.context, R.string.added_to_playlist);
                    ((MainBaseActivity)fragment.context).removeFragment(fragment);
                    break;
                case 2:
                    DialogManager.closeDialog((String) dialogRef.get());
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
	}
}
