/*
 * Activity with no behaviour of its own beyond what ProgressActivity provides.
 */
package com.telmerex.imusic.controller.diy;

import android.os.Bundle;

import com.telmerex.imusic.controller.diy.record.ProgressActivity;

public class EmptyActivity extends ProgressActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
