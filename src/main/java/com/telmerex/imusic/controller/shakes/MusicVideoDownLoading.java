/*
 * A progress dialog in the app's dialog style that shows a circular progress bar above a tip text.
 * The constructor inflates the layout and caches both views, and setProgress and
 * changeSizeBySinaWeiboShare then update them. changeSizeBySinaWeiboShare restyles the dialog for
 * sharing with a larger bar and a new tip.
 */
package com.telmerex.imusic.controller.shakes;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmerex.imusic.utils.ViewUtil;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * 视频下载弹框
 */
public class MusicVideoDownLoading extends Dialog {

    public static ChangeQuickRedirect changeQuickRedirect;
    private CircularProgressBar progressBar;
    private TextView tipsView;
    private Context context;

    public MusicVideoDownLoading(@NonNull Context context) {
        super(context, R.style.dialog);
        this.context = context;
        setContentView(R.layout.musicvideo_downloading_layout);
        progressBar = (CircularProgressBar)findViewById(R.id.circularProgressbar);
        tipsView = (TextView)findViewById(R.id.tv_tips);
    }
    public void changeSizeBySinaWeiboShare(){
        // When a loaded Robust patch handles this method, the patched code runs instead and this
        // body is skipped.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12722, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The cast requires the bar's parent to be a LinearLayout; any other parent type throws
        // ClassCastException.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) progressBar.getLayoutParams();
        layoutParams.width = ViewUtil.dip2px(this.context, 80);
        layoutParams.height = ViewUtil.dip2px(this.context, 80);
        progressBar.setLayoutParams(layoutParams);
        tipsView.setTextSize(15);
        tipsView.setText("正在分享，请稍等！");
    }

    public void setProgress(int progress){
        if (PatchProxy.proxy(new Object[]{new Integer(progress)}, this, changeQuickRedirect, false, 12723, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        progressBar.setProgress(progress);
    }
}
