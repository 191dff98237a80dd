/*
 * A dialog that shows an upload title and a percentage. The constructor inflates the layout and
 * caches its two text views, and setProgress and setTitle write into those views after the
 * PatchProxy check.
 */
package com.telmerex.imusic.ksong;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class KSongUploadingDialog extends Dialog {

    public static ChangeQuickRedirect changeQuickRedirect;// 补丁

    private TextView progressTextView;
    private TextView titleTextView;

    public KSongUploadingDialog(Context context) {
        super(context, R.style.dialog);
        setContentView(R.layout.ksong_uploading_dialog);
        progressTextView = (TextView) findViewById(R.id.ksong_uploading_dialog_progress_textview);
        titleTextView = (TextView) findViewById(R.id.ksong_uploading_dialog_title_textview);
    }

    /**
     * 设置对话框的进度
     * @param progress 0~100
     */
    public void setProgress(int progress) {
        if (PatchProxy.proxy(new Object[]{new Integer(progress)}, this, changeQuickRedirect,
                false, 15057, new Class[]{int.class}, void.class).isSupported) {// 补丁方法
            return;
        }

        // Clamps to 0..100 before formatting, so 130 shows "100%" and -5 shows "0%".
        if (progress < 0) {
            progress = 0;
        }
        if (progress > 100) {
            progress = 100;
        }
        progressTextView.setText(String.valueOf(progress) + "%");
    }

    /**
     * Overloads Dialog.setTitle with a String parameter and writes to the layout's own title view;
     * a null title becomes empty text.
     */
    public void setTitle(String title) {
        if (PatchProxy.proxy(new Object[]{title}, this, changeQuickRedirect,
                false, 15058, new Class[]{String.class}, void.class).isSupported) {// 补丁方法
            return;
        }

        if (title == null) {
            title = "";
        }
        titleTextView.setText(title);
    }
}
