/*
 * Shows a centered campaign popup with an image, an action button and a close icon, sized from the
 * screen width and the current orientation. The constructor inflates the layout, binds the views,
 * then sizes the window and the image. The public setters fill in the image URL, the button label
 * and the click callbacks afterwards. Each button runs its optional callback first and then
 * dismisses the dialog if it is still showing.
 */
package com.telmerex.imusic.controller.marketingcampaign;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmerex.net.util.ImageLoaderUtils;
import com.telmerex.net.util.ScreenUtils;
import com.fenberen.common.R;
import com.fenberen.view.IMSimpleDraweeView;

public class ZarketingCampaignDialog extends Dialog {
    /**
     * 按钮文本
     */
    private TextView okButton;

    /**
     * 取消按钮
     */
    private ImageView cancelButton;

    /**
     * 内容
     */
    private IMSimpleDraweeView contentImage;

    /**
     * 上下文Context
     */
    private Context context = null;

    /**
     * 返回按钮事件
     */
    private View.OnClickListener cancelListener = null;

    /**
     * 确定事件
     */
    private View.OnClickListener okListener = null;

    /**
     * The order matters: initViews must run before adjustWindow, because resizeContent reads the
     * layout params of contentImage. setCancelable(false) makes the back key and outside touches
     * ignored, so only the two buttons close the dialog.
     */
    public ZarketingCampaignDialog(Context context) {
        super(context, R.style.dialog);
        this.context = context;
        this.setContentView(R.layout.zarketing_campaign_dialog);
        initViews();
        adjustWindow();
        setCancelable(false);
    }


    private void initViews(){
        cancelButton = (ImageView) this.findViewById(R.id.img_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller's callback runs before dismissal. The isShowing check skips dismiss
                // when the callback has already closed the dialog.
                if(cancelListener != null){
                    cancelListener.onClick(v);
                }
                if(ZarketingCampaignDialog.this.isShowing()){
                    ZarketingCampaignDialog.this.dismiss();
                }
            }
        });
        okButton = (TextView) this.findViewById(R.id.btn_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(okListener != null){
                    okListener.onClick(v);
                }
                if(ZarketingCampaignDialog.this.isShowing()){
                    ZarketingCampaignDialog.this.dismiss();
                }
            }
        });
        contentImage = (IMSimpleDraweeView) this.findViewById(R.id.sdv_content);
    }

    /**
     * 调整窗口的大小
     */
    private void adjustWindow() {
        // A portrait screen gives a window 90% of the screen width and a landscape screen gives
        // 50%. Any other orientation value leaves the width and the image size untouched. A null
        // context falls back to the portrait sizing; for example, a 1080 px wide portrait screen
        // gives a 972 px window.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        getWindow().setGravity(Gravity.CENTER);
        if (context != null) {
            int screenOrientation = this.context.getResources().getConfiguration().orientation;
            if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
                lp.width = (int) (ScreenUtils.getScreenWidth(getContext()) * 0.9); // 宽度
                resizeContent(0.90f);
            } else if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                lp.width = (int) (ScreenUtils.getScreenWidth(getContext()) * 0.5);
                resizeContent(0.50f);
            }
        } else {
            lp.width = (int) (ScreenUtils.getScreenWidth(getContext()) * 0.9);
            resizeContent(0.90f);
        }
        getWindow().setAttributes(lp);
    }

    /**
     * 根据窗口的变化来重设内容的大小
     *
     * @param factor 大小的因子
     */
    private void resizeContent(float factor) {
        // The cast requires that the image's parent is a LinearLayout. The width uses the same
        // screen width and factor as the window, so the image spans the window. The height keeps a
        // 16:9 ratio with integer division, so 972 * 9 / 16 = 546 (546.75 truncated).
        LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) contentImage.getLayoutParams();
        llp.width = (int) (ScreenUtils.getScreenWidth(getContext()) * factor);
        llp.height = (llp.width * 9)/16;
        contentImage.setLayoutParams(llp);
    }

    /**
     * Loads through ImageLoaderUtils using the context stored in the constructor.
     */
    public void setImg(String imgeUrl){
        ImageLoaderUtils.load(context,contentImage,imgeUrl);
    }

    public void setButtonText(String buttonText){
        // A null or empty label falls back to the fixed default text.
        if(TextUtils.isEmpty(buttonText)){
            okButton.setText("点击前往查看");
        }else {
            okButton.setText(buttonText);
        }
    }

    /**
     * The listeners are read only at click time, so they can be set before or after show().
     */
    public void setOnOkClickListener(View.OnClickListener listener) {
        okListener = listener;
    }

    public void setOnCancleClickListener(View.OnClickListener listener) {
        cancelListener = listener;
    }
}
