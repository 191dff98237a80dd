package com.mivatec.common.base.ui;

import android.app.Activity;

/**
 * Base of the flow center's plain activities.
 */
public class BaseActivity extends Activity {
}
