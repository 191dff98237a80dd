/*
 * Shows a toast with the result of a pin or unpin request, using the unpin wording when mode is 1;
 * a cancellation shows nothing.
 */
package com.telmerex.imusic.controller.fragment;

import com.telmerex.imusic.service.PlayListManager;
import com.telmerex.imusic.utils.AppUtils;

/**
 * 置顶操作结果提示
 *
 */
public class CollectPlayListFragmentClosure4 extends PlayListManager.PlayListHandler {
	int mode;
    protected CollectPlayListFragmentClosure4() {
        super(null);
    }
    @Override
    public void onSuccessed(Object data, String msg) {
        AppUtils.showToast(fragment.context, mode == 1 ? "取消置顶成功" : "置顶成功");
    }
    @Override
    public void onError(Object error, String message) {
        AppUtils.showToast(fragment.context, mode == 1 ? "取消置顶失败" : "置顶失败");
    }
    @Override
    public void onCanceled(Object error, String message) {
    }
    /**
     * Must be set before any callback runs, since both toasts read its context.
     */
    CollectPlayListFragment fragment;
}
