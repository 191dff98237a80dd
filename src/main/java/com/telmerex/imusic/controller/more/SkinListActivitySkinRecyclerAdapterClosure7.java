/*
 * Callback for a network request made for SkinListActivity's SkinRecyclerAdapter: both the success
 * and the error callback hide the owning activity's progressLayout. The adapter field is not set
 * here, so the caller must assign it before a response arrives.
 */
package com.telmerex.imusic.controller.more;

import android.view.View;

import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdGetSkinUsedByVip;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class SkinListActivitySkinRecyclerAdapterClosure7 extends QuietHandler{
    public static ChangeQuickRedirect changeQuickRedirect;
    SkinListActivity.SkinRecyclerAdapter adapter;

    /**
     * Passes null to QuietHandler; the adapter field carries the link back to the screen.
     */
    protected SkinListActivitySkinRecyclerAdapterClosure7() {
        super(null);
    }

    public void networkEnd(Object data) {
        if (PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 10803, new Class[]{Object.class}, Void.TYPE).isSupported) {
            return;
        }
        // It hides the progress view on every result, before the type check.
        this.adapter.activity.progressLayout.setVisibility(View.GONE);
        if(data instanceof CmdGetSkinUsedByVip){
            CmdGetSkinUsedByVip cmd = (CmdGetSkinUsedByVip) data;
        }
    }

    public void networkError(Object cmd, String code, String msg) {
        if (PatchProxy.proxy(new Object[]{cmd, code, msg}, this, changeQuickRedirect, false, 10804, new Class[]{Object.class, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        // Errors hide the same progress view, so it disappears whichever way the request ends.
        this.adapter.activity.progressLayout.setVisibility(View.GONE);
    }
}
