/*
 * Builds a reusable publish form with a title field and a description field and shows it through
 * DialogManager, which hands back a flag string kept in mDialogFlag. show() first closes any
 * dialog still tracked by that flag, and each button listener clears the flag, so dismiss() only
 * closes a dialog that is still tracked. On confirm, the trimmed inputs go to the registered
 * callback's onSave, but only when the title is not blank.
 */
package com.telmerex.imusic.controller.diy.ringedit;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.telmerex.imusic.controller.diy.utils.AppUtils;
import com.telmerex.imusic.controller.diy.utils.DialogManager;
import com.fenberen.imusicdiy.R;

/**
 * 作品发布Dialog
 */
public class DIYPublishDialog {
	private Context mContext = null;
	private View mContentView = null;
	
	private EditText mTitleEdit = null;
	private EditText mDesEdit = null;
	
	private IDIYPublishDialogCallBack mCallBack = null;
	private String mDialogFlag = null;
	
	private String mDialogTitle = "仅保存发布";
	
	private DIYPublishDialog () {
		
	}
	
	public DIYPublishDialog (Context context) {
		this();
		mContext = context;
		// The content view is inflated once here and passed to DialogManager on every show(), so
		// the same EditText instances, and whatever text they hold, are reused each time the
		// dialog opens.
		mContentView = LayoutInflater.from(mContext).inflate(R.layout.diy_publish_dialog, null);
		mTitleEdit = (EditText) mContentView.findViewById(R.id.et_diy_product_title);
		mDesEdit = (EditText) mContentView.findViewById(R.id.et_diy_product_des);
	}
	
	/**
	 * 设置作品标题，默认显示
	 */
	public void setProductTitleText (String title) {
		// Null or empty titles are ignored, leaving whatever text the field already holds.
		if (mTitleEdit != null && !TextUtils.isEmpty(title)) {
			mTitleEdit.setText(title);
		}
	}
	
	public void setDialogTitle(String title) {
		mDialogTitle = title;
	}
	
	/**
	 * 显示Dialog
	 */
	public void show () {
		if (mDialogFlag != null) {
			DialogManager.closeDialog(mDialogFlag);
			mDialogFlag = null;
		}
		
		mDialogFlag = DialogManager.showDialog(
				mContext, 
				mDialogTitle,
				mContentView, 
				"确定", 
				new DialogManager.IClickListener() {
					@Override
					public boolean click(Dialog dialog, View view) {
						// Title validation runs only when a callback is set; with no callback the
						// click returns true without checking anything.
						if (mCallBack != null) {
							if (TextUtils.isEmpty(getEditTextInput(mTitleEdit))) {
                                AppUtils.showToast(mContext,"请输入作品名");
								// Returning false here leaves mDialogFlag set, unlike every other
								// exit from these listeners, so a later dismiss() or show() still
								// closes this dialog.
								return false;
							}
							
							mCallBack.onSave(getEditTextInput(mTitleEdit), getEditTextInput(mDesEdit));
						}
						mDialogFlag = null;
						return true;
					}
				}, 
				"取消", 
				new DialogManager.IClickListener() {
					@Override
					public boolean click(Dialog dialog, View view) {
						mDialogFlag = null;
						return true;
					}
				}, 
				new DialogManager.IClickListener() {
					@Override
					public boolean click(Dialog dialog, View view) {
						mDialogFlag = null;
						return true;
					}
		});
	}
	
	/**
	 * 隐藏
	 */
	public void dismiss () {
		if (mDialogFlag != null) {
			DialogManager.closeDialog(mDialogFlag);
			mDialogFlag = null;
		}
	}
	
	/**
	 * 获取文本内容
	 */
	private String getEditTextInput (EditText editText) {
		// Whitespace-only input comes back as an empty string, so a title of only spaces fails the
		// empty check in show().
		String strInput = "";
		if (editText != null && editText.getText() != null 
				&& !TextUtils.isEmpty(editText.getText().toString().trim())) {
			strInput = editText.getText().toString().trim();
		}
		return strInput;
	}
	
	/**
	 * 设置Dialog回调
	 */
	public void setDIYPublishDialogCallBack(IDIYPublishDialogCallBack ll) {
		mCallBack = ll;
	}
	
	/**
	 * 发布回调
	 */
	public interface IDIYPublishDialogCallBack {
		public void onSave (String title, String des);
	}
}
