package com.mivatec.common.base.ui;

import android.support.v4.app.Fragment;

/**
 * Base of the flow center's fragments that build their own view.
 */
public class FcBaseFragment extends Fragment {
}
