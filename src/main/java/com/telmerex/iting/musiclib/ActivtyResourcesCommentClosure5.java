/*
 * Handles the reply to a request for suggested comments. On success it puts one randomly chosen
 * suggestion into the reply box of the linked screen and moves the cursor to its end. On failure
 * it shows the server's message as a toast. The code that creates the handler must set the
 * activity field before either callback runs.
 */
package com.telmerex.iting.musiclib;

import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdGetPresentCommendList;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.List;
import java.util.Random;

public class ActivtyResourcesCommentClosure5 extends QuietHandler {

    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void networkEnd(Object element) {
        // A patch registered through changeQuickRedirect can take over this call, and when it
        // does, the body is skipped.
        if (PatchProxy.proxy(new Object[]{element}, this, changeQuickRedirect, false, 20391, new Class[]{Object.class}, Void.TYPE).isSupported) {
            return;
        }
        if (element instanceof CmdGetPresentCommendList) {
            CmdGetPresentCommendList cmd = (CmdGetPresentCommendList) element;
            try {
                if (cmd.response != null) {
                    if (cmd.response.result != null && cmd.response.result.size() > 0) {
                        // Pick a random suggested comment and put it into the reply box
                        List<String> list = cmd.response.result;
                        Random rand = new Random();
                        int index = rand.nextInt();
                        // nextInt() may be negative, so Math.abs keeps the index non-negative: for
                        // -7 and a list of 3, -7 % 3 is -1, and the suggestion at index 1 is used.
                        String comment = list.get(Math.abs(index % list.size()));
                        activity.replyEditText.setText(comment);
                        activity.replyEditText.setSelection(comment.length());
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void networkError(Object element, String resultCode, String resultMsg) {
        if (PatchProxy.proxy(new Object[]{element, resultCode, resultMsg}, this, changeQuickRedirect, false, 20392, new Class[]{Object.class, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        AppUtils.showToast(activity.getApplicationContext(), resultMsg);
    }

    protected ActivtyResourcesCommentClosure5() {
        super(null);
    }

    Activty_ResourcesComment activity;
}
