/*
 * Builds a titleless dialog that shows a formatted count and reports a tap on its button to a
 * caller-supplied Handler as a message with what set to 1. The static factory constructs the
 * dialog, then sets its window width to 80% of the screen and applies an animation style. The
 * constructor inflates the layout and binds the views, and setUpgradeHQCount can refresh the count
 * text later. Each method first offers its call to PatchProxy and runs its own body only when the
 * result is not supported.
 */
package com.telmerex.imusic.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmerex.net.util.ScreenUtils;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class UpgradeHQMusicDialog extends Dialog {

    public static ChangeQuickRedirect changeQuickRedirect;

    //控件区域
    private View dialogView;
    private TextView upgradeNoteText;
    private Button upgradeButton;
    private TextView hqCountText;
    private ImageView updateImage;

    /**
     * Static, so every instance shares these; each factory call overwrites them with the current
     * screen size.
     */
    private static int screenWidth, screenHeight;

    //其他
    private Context context;
    private Handler handler;

    public UpgradeHQMusicDialog(Context context, Handler handler) {
        super(context, R.style.upgradeDialog);
        this.context = context;
        this.handler = handler;
        init();
    }

    public void init() {
        // requestWindowFeature has to run before setContentView, because Android throws if window
        // features are requested after content is set.
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14408, new Class[0], Void.TYPE).isSupported) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogView = LayoutInflater.from(getContext()).inflate(R.layout.upgrade_hqmusic_diaog, null);
            setContentView(dialogView);
            initViews();
        }
    }

    private void initViews() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14409, new Class[0], Void.TYPE).isSupported) {
            this.upgradeButton = (Button) this.dialogView.findViewById(R.id.upgrade_btn);
            this.updateImage = (ImageView) this.dialogView.findViewById(R.id.update_img);
            this.hqCountText = (TextView) this.dialogView.findViewById(R.id.upgrade_hqmusic_count);
            // Runs after hqCountText is bound, so the dialog starts with the count text formatted
            // for 0.
            setUpgradeHQCount(0);
            this.upgradeNoteText = (TextView) this.dialogView.findViewById(R.id.upgrade_note);
            this.upgradeButton.setOnClickListener(this.clickListener);
            this.upgradeButton.setText("一键升级");
        }
    }

    public void setUpgradeHQCount(int count) {
        // The null check covers a call made before initViews has bound the view, for example when
        // init's body was redirected; the call then does nothing.
        if (!PatchProxy.proxy(new Object[]{new Integer(count)}, this, changeQuickRedirect, false, 14410, new Class[]{Integer.TYPE}, Void.TYPE).isSupported && this.hqCountText != null) {
            this.hqCountText.setText(String.format(this.context.getResources().getString(R.string.upgrade_count), new Object[]{Integer.valueOf(count)}));
        }
    }

    /**
     * 点击事件
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onClick(View v) {
            if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 14412, new Class[]{View.class}, Void.TYPE).isSupported) {
                return;
            }
            // The receiving Handler tells this button tap apart by what == 1; the message carries
            // no other data.
            Message message = new Message();
            message.what = 1;
            //点击升级按钮
            handler.sendMessage(message);
        }
    };

    public static UpgradeHQMusicDialog createUpgradeHQMusicDialog(Context context, Handler handler) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, handler}, null, changeQuickRedirect, true, 14411, new Class[]{Context.class, Handler.class}, UpgradeHQMusicDialog.class);
        if (proxyResult.isSupported) {
            return (UpgradeHQMusicDialog) proxyResult.result;
        }
        UpgradeHQMusicDialog upgradeDialog = new UpgradeHQMusicDialog(context, handler);
        // The attributes are changed here and handed back through setAttributes below, which is
        // what applies the new width to the window.
        WindowManager.LayoutParams dialogLayoutParams = upgradeDialog.getWindow().getAttributes();
        screenWidth = ScreenUtils.getScreenWidth(context);
        screenHeight = ScreenUtils.getScreenHeight(context);
        // For example, a 1080-pixel-wide screen gives 1080 × 0.8 = 864 pixels; the fractional part
        // is truncated by the int cast.
        dialogLayoutParams.width = (int) (((double) screenWidth) * 0.8d);
        Window dialogWindow = upgradeDialog.getWindow();
        dialogWindow.setWindowAnimations(R.style.dialogWindowAnim);
        dialogWindow.setAttributes(dialogLayoutParams);
        return upgradeDialog;
    }

    public static synchronized void closeUpgradeDialog() {
    }
}
