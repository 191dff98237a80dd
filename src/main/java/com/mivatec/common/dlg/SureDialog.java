/*
 * Shows a confirmation dialog built from the dialog_sure layout: a text message, a btnOdder button
 * and a cancel button. The constructors only store the text and click handlers, and onCreate wires
 * them to the views, so setShowInfo is the way to change the text later.
 */
package com.mivatec.common.dlg;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mivatec.fclib.R;

public class SureDialog extends Dialog {

	View.OnClickListener vcListener;

	View.OnClickListener cancleListener;

	TextView tv_value;

	String value;

	public SureDialog(Context context, String value, View.OnClickListener listener) {

		super(context, R.style.commonDialog);

		this.value = value;

		this.vcListener = listener;

		// The context must be an Activity, or this cast throws ClassCastException.
		this.setOwnerActivity((Activity) context);

	}

	public SureDialog(Context context, String value, View.OnClickListener listener, View.OnClickListener cancleListener) {

		super(context, R.style.commonDialog);

		this.value = value;

		this.vcListener = listener;

		this.cancleListener = cancleListener;

		this.setOwnerActivity((Activity) context);

	}

	@Override

	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.dialog_sure);

		// Without a cancel listener, the cancel button just dismisses the dialog.
		if (cancleListener != null) {

			findViewById(R.id.btncancle).setOnClickListener(cancleListener);

		} else {

			findViewById(R.id.btncancle).setOnClickListener(new View.OnClickListener() {

				@Override

				public void onClick(View v) {

					dismiss();

				}

			});

		}

		if (vcListener != null) {

			findViewById(R.id.btnOdder).setOnClickListener(vcListener);

		}

		tv_value = (TextView) findViewById(R.id.tvInfo);

		// A null or empty value leaves the layout's own text in place.
		if (!TextUtils.isEmpty(value)) {

			tv_value.setText(value);

		}

		// Touching outside the dialog cancels it.
		setCanceledOnTouchOutside(true);

	}

	public void setShowInfo(String value) {

		tv_value = (TextView) findViewById(R.id.tvInfo);

		this.value = value;

		if (!TextUtils.isEmpty(this.value)) {

			tv_value.setText(this.value);

		}

	}

}
