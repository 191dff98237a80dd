/*
 * Same pattern as UserInfoFragmentClosure26: a ListDialog item click becomes a launchImageSource
 * call on the held UserInfoFragment.
 */
package com.telmerex.imusic.controller.homeview;

import com.telmerex.imusic.dialog.ListDialog;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class UserInfoFragmentClosure27 implements ListDialog.OnItemClick {
    public static ChangeQuickRedirect changeQuickRedirect;
    UserInfoFragment fragment;

    UserInfoFragmentClosure27(UserInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(int position) {
        if(!PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 9976, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            // Item 0 passes false with 6 and item 1 passes true with 7. These numbers are the only
            // difference from UserInfoFragmentClosure26, and other positions do nothing.
            switch(position) {
                case 0:
                    this.fragment.launchImageSource(false, 6);
                    break;
                case 1:
                    this.fragment.launchImageSource(true, 7);
                    break;
                default:
                    break;
            }

        }
    }
}
