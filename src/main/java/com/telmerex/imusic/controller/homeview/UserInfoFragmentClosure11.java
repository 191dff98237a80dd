/*
 * Network callback that, after a member-tag query ends, writes the returned tag names into the
 * held UserInfoFragment's userNotesView as one line of text.
 */
package com.telmerex.imusic.controller.homeview;

import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdQueryUserMemberTags;
import com.telmerex.net.imusic.element.Tags;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.List;

public class UserInfoFragmentClosure11 extends QuietHandler {
    public static ChangeQuickRedirect changeQuickRedirect;
    UserInfoFragment fragment;

    protected UserInfoFragmentClosure11(UserInfoFragment fragment) {
        super(null);
        this.fragment = fragment;
    }

    @Override
    public void networkEnd(Object result) {
        if(!PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 9931, new Class[]{Object.class}, Void.TYPE).isSupported) {
            try {
                // Results of any other type fall through and change nothing.
                if(result instanceof CmdQueryUserMemberTags) {
                    CmdQueryUserMemberTags cmd = (CmdQueryUserMemberTags)result;
                    List<Tags> tagList = cmd.response.tags;
                    // A null or empty tag list leaves the notes text as it was.
                    if(tagList != null && tagList.size() > 0) {
                        StringBuilder tagText = new StringBuilder();
                        for (Tags tag : tagList) {
                            // Each tag's name is added with a trailing space, and the whole
                            // list is shown once the loop ends.
                            tagText.append(tag.tag_name).append(" ");
                        }
                        // For tags named rock and jazz the text becomes "rock jazz ", trailing
                        // space included.
                        this.fragment.userNotesView.setText(tagText.toString());
                    }
                }
            } catch (Exception e) {
                // A null response or a null notes view throws inside the try, and the exception
                // only prints a stack trace.
                e.printStackTrace();
            }

        }
    }

    /**
     * Errors are ignored here, so the notes view keeps its earlier text.
     */
    @Override
    public void networkError(Object result, String resCode, String resInfo) {
    }
}
