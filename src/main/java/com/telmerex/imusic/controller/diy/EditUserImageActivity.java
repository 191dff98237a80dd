/*
 * Screen based on ProgressActivity that, after the base setup in super.onCreate, shows the
 * diy_my_activity layout.
 */
package com.telmerex.imusic.controller.diy;

import android.os.Bundle;

import com.telmerex.imusic.controller.diy.record.ProgressActivity;
import com.fenberen.imusicdiy.R;

public class EditUserImageActivity extends ProgressActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.diy_my_activity);
	}
}
