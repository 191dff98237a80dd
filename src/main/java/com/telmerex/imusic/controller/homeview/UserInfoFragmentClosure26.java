/*
 * Maps a ListDialog item click to one of two launchImageSource calls on the UserInfoFragment given
 * to the constructor.
 */
package com.telmerex.imusic.controller.homeview;

import com.telmerex.imusic.dialog.ListDialog;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class UserInfoFragmentClosure26 implements ListDialog.OnItemClick {
    public static ChangeQuickRedirect changeQuickRedirect;
    UserInfoFragment fragment;

    UserInfoFragmentClosure26(UserInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(int position) {
        if(!PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 9975, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            // Item 0 passes false with 2 and item 1 passes true with 3. Any other position is
            // ignored, so extra dialog items would do nothing.
            switch (position) {
                case 0:
                    this.fragment.launchImageSource(false, 2);
                    break;
                case 1:
                    this.fragment.launchImageSource(true, 3);
                    break;
                default:
                    break;
            }

        }
    }
}
