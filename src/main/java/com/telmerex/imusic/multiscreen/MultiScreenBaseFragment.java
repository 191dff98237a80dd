/*
 * Base for multiscreen fragments. By default it shows no title bar and has an empty title-bar
 * hook. It also provides shared back handling that removes the fragment from its manager and may
 * close the activity.
 */
package com.telmerex.imusic.multiscreen;

import android.support.v4.app.Fragment;

import com.telmerex.imusic.controller.base.BaseFragment;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.List;

public abstract class MultiScreenBaseFragment extends BaseFragment {
    public static ChangeQuickRedirect changeQuickRedirect;

    public boolean isShowTitleBar() {
        return false;
    }

    public void initTitleBar(TitleBar titleBar) {
    }

    public void backClick() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16357, new Class[0], Void.TYPE).isSupported) {
            try {
                List<Fragment> fragments = getFragmentManager().getFragments();

                // Removal happens only when more than one fragment is registered. When exactly two
                // are, the activity's bottom layout is shown again first, and the keyboard is
                // hidden before the commit.
                if (!fragments.isEmpty() && fragments.size() > 1) {
                    if (fragments.size() == 2 && (getActivity() instanceof MultiScreenMainActivity)) {
                        ((MultiScreenMainActivity) getActivity()).showBottomLayout();
                    }
                    AppUtils.hideInputKeyboard(getActivity());
                    getFragmentManager().beginTransaction().remove(this).commit();
                }
                // Separately, if this fragment is the one tagged MultiScreenMainActivity, the
                // activity is finished, which also applies when it was just removed above.
                Fragment findFragmentByTag = getFragmentManager().findFragmentByTag("MultiScreenMainActivity");
                if (getActivity() instanceof MultiScreenMainActivity) {
                    if (findFragmentByTag != null && this == findFragmentByTag) {
                        getActivity().finish();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
