/*
 * Base fragment for skinned screens. It takes its inflater from the hosting activity and, after
 * each superclass call, reports visibility, hidden-state, resume and pause changes to
 * TelecomAgent. Each method first lets PatchProxy take the call and return early.
 */
package com.telmerex.imusic.skinmanager.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;

import com.telmerex.net.util.TelecomAgent;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class BaseSkinFragment extends Fragment {
    public static ChangeQuickRedirect changeQuickRedirect;


    /**
     * Using the activity's inflater means a factory the activity set on it, such as the skin
     * factory BaseSkinFragmentActivity installs, also handles views this fragment inflates.
     */
    @Override
    public LayoutInflater getLayoutInflater(Bundle savedInstanceState) {
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 17661, new Class[]{Bundle.class}, LayoutInflater.class);
        if (patchResult.isSupported) {
            return (LayoutInflater) patchResult.result;
        }
        // When the fragment is not attached there is no activity, so the default inflater is used
        // and the activity's factory does not apply.
        if (getActivity() != null) {
            return getActivity().getLayoutInflater();
        }
        return super.getLayoutInflater(savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (PatchProxy.proxy(new Object[]{new Byte(isVisibleToUser ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 17662, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        super.setUserVisibleHint(isVisibleToUser);
        // TelecomAgent is told only after the superclass has updated the fragment's own state, and
        // the same order holds in the three methods below.
        TelecomAgent.onSetUserVisibleHint(BaseSkinFragment.this, isVisibleToUser);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (PatchProxy.proxy(new Object[]{new Byte(hidden ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 17663, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        super.onHiddenChanged(hidden);
        TelecomAgent.onHiddenChanged(BaseSkinFragment.this, hidden);
    }

    @Override
    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17664, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onResume();
        TelecomAgent.onFragmentResume(BaseSkinFragment.this);
    }

    @Override
    public void onPause() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17665, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onPause();
        TelecomAgent.onFragmentPause(BaseSkinFragment.this);
    }
}
