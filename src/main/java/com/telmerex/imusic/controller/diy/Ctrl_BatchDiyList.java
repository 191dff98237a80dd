/*
 * Row view for batch-managing DIY products: it inflates a layout with a checkbox, title and date
 * texts and an edit icon, then styles the checkbox from DIYMainActivity.mTheme. Callers bind a
 * DiyProduct with setData, watch the checkbox through SetCheckCliker and receive edit-icon taps
 * through setCallBack. Each method except setCallBack first asks PatchProxy whether
 * changeQuickRedirect supplies a replacement and, if so, runs that instead of its own body.
 */
package com.telmerex.imusic.controller.diy;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telmerex.net.imusic.element.DiyProduct;
import com.fenberen.imusicdiy.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class Ctrl_BatchDiyList extends RelativeLayout {
	Activity m_context;
	public DiyProduct mDiyProduct;
	TextView txtsong,txtsinger;
	 public CheckBox rbtncheck;
	 RelativeLayout relcon;
	 ImageView rb_edit_img;
	 public static ChangeQuickRedirect changeQuickRedirect;
	 /**
	  * Stays null until setCallBack is called; edit-icon taps before then do nothing.
	  */
	 private ManagerPersonDiyActivity.CallBack mCallBack;

	public Ctrl_BatchDiyList(Activity context) {
		super(context);
		m_context = context;
		// Attaching the layout to this row must happen before the findViewById lookups below,
		// which search this view's children.
		LayoutInflater.from(m_context).inflate(R.layout.ctrl_diy_batch_item, this, true);
		rbtncheck = (CheckBox) findViewById(R.id.rbcheck);
		txtsong = (TextView) findViewById(R.id.txtsong);
		txtsinger = (TextView) findViewById(R.id.txtsinger);
		relcon = (RelativeLayout) findViewById(R.id.relcon);
		rb_edit_img = (ImageView) findViewById(R.id.rb_edit_img);
		rb_edit_img.setOnClickListener(new OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void onClick(View v) {
                // When PatchProxy reports a replacement for this handler, accessDispatch runs it
                // and the callback below is skipped.
                if(PatchProxy.isSupport(new Object[]{v},this, changeQuickRedirect, false, 15587, new Class[]{View.class},Void.TYPE)){
                    PatchProxy.accessDispatch(new Object[]{v},this, changeQuickRedirect, false, 15587, new Class[]{View.class},Void.TYPE);
                } else if (mCallBack != null) {
                    // Passes the title TextView so the callback can change the shown name in
                    // place; mDiyProduct is null if setData has not run yet.
                    mCallBack.updateName(mDiyProduct, txtsong);
                }
            }
        });
		initTheme();
	}

	private void initTheme() {
        if(PatchProxy.isSupport(new Object[0],this, changeQuickRedirect, false, 15588, new Class[0],Void.TYPE)){
            PatchProxy.accessDispatch(new Object[0],this, changeQuickRedirect, false, 15588, new Class[0],Void.TYPE);
        } else {
            // Theme is read once here, so rows already built keep their drawable if mTheme changes
            // later.
            if (DIYMainActivity.mTheme == 0) {
                rbtncheck.setButtonDrawable(R.drawable.checkbox_diybatch_red);
            } else {
                rbtncheck.setButtonDrawable(R.drawable.checkbox_diybatch_green);
            }
        }
	}
	/**
	 * Replaces any listener set earlier on the checkbox.
	 */
	public void SetCheckCliker(CompoundButton.OnCheckedChangeListener cliker) {
        if(PatchProxy.isSupport(new Object[]{cliker},this, changeQuickRedirect, false, 15589, new Class[]{CompoundButton.OnCheckedChangeListener.class},Void.TYPE)){
            PatchProxy.accessDispatch(new Object[]{cliker},this, changeQuickRedirect, false, 15589, new Class[]{CompoundButton.OnCheckedChangeListener.class},Void.TYPE);
        } else {
            rbtncheck.setOnCheckedChangeListener(cliker);
        }
	}
	

	public void setCallBack(ManagerPersonDiyActivity.CallBack mCallBack) {
	    this.mCallBack = mCallBack;
	}

    public void setData(DiyProduct diy) {
        if(PatchProxy.isSupport(new Object[]{diy},this, changeQuickRedirect, false, 15590, new Class[]{DiyProduct.class},Void.TYPE)){
            PatchProxy.accessDispatch(new Object[]{diy},this, changeQuickRedirect, false, 15590, new Class[]{DiyProduct.class},Void.TYPE);
        } else {
            this.mDiyProduct = diy;
            if (diy.diyType == 5) {
                txtsong.setText(diy.diyName);
            } else if (diy.diyType == 4) {
                // For type 4, "Song" shows as "DIY-Song", but "My DIY-Song" is left as is because
                // contains matches anywhere; diyName must be non-null here.
                if (!diy.diyName.contains("DIY-")) {
                    txtsong.setText("DIY-" + diy.diyName);
                } else {
                    txtsong.setText(diy.diyName);
                }
            } else {
                txtsong.setText(diy.diyName);
            }
            // The second line shows the product date in the view named for the singer.
            txtsinger.setText(diy.date);
        }
    }
}
