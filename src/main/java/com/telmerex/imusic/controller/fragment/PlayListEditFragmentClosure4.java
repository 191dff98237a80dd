/*
 * Handles the result of a check on the resources to be played, which is posted as messages to this
 * Handler. Message 0 carries a list in obj: when that list is non-empty and its size equals
 * expectedSize, the first play model goes to the purchase flow with the shared dialog key.
 * Otherwise, as with message 1, the dialog is closed, the models are played, a toast is shown and
 * the owning fragment is removed. Message 2 only closes the dialog. The package-private fields
 * must be set before any message arrives.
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
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/*==================================================================================
* 获取播放资源情况
* ================================================================================*/
public class PlayListEditFragmentClosure4 extends Handler {
    //热修复补丁入口
    public static ChangeQuickRedirect changeQuickRedirect;
    //与返回列表大小比较的资源个数
    int expectedSize;
    //播放的资源
    List playModels;
    //DialogManager key
    AtomicReference dialogKey;
    /**
     * Supplies the activity for playback, the context for the toast and the fragment to remove;
     * that context is cast to MainBaseActivity.
     */
    PlayListEditFragment fragment;

    @Override
    public void handleMessage(Message msg) {
        if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 9668, new Class[]{Message.class},
                void.class).isSupported) {
            return;
        }
        super.handleMessage(msg);
        // Any exception, such as one from an unset field or a failed cast, is printed and
        // swallowed.
        try {
            switch(msg.what){
                case 0: {
                    List list=(List)msg.obj;
                    // With expectedSize 3, for example, a list of 3 starts the purchase of the
                    // first item in playModels and the dialog is not closed here, while a list of
                    // 2, an empty list or a null obj finishes at once.
                    if(list!=null&&list.size()>0&&list.size()==expectedSize){
                        if(playModels!=null&&playModels.size()>0){
                            ServiceManager.getInstance().purchaseListenResource(fragment.getActivity(), (PlayModel) playModels.get(0),5,1,false,dialogKey);
                        }
                    }else{
                        DialogManager.closeDialog((String)dialogKey.get());
                        //更新播放列表信息
                        MusicPlayManager.getInstance(fragment.getActivity()).play(playModels);
                        AppUtils.showToast(fragment.context, R.string.added_to_playlist);
                        ((MainBaseActivity)fragment.context).removeFragment(fragment);
                    }
                }
                break;
                case 1: {
                    DialogManager.closeDialog((String)dialogKey.get());
                    //更新播放列表信息
                    MusicPlayManager.getInstance(fragment.getActivity()).play(playModels);
                    AppUtils.showToast(fragment.context, R.string.added_to_playlist);
                    ((MainBaseActivity)fragment.context).removeFragment(fragment);
                }
                break;
                case 2: {
                    DialogManager.closeDialog((String)dialogKey.get());
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
