/*
 * Plain holder for one row's icon image and title text; it has no logic of its own.
 */
package com.telmerex.imusic.ksong;

import android.widget.ImageView;
import android.widget.TextView;

public class HistoryViewHolder {
    ImageView iconImage;
    TextView titleText;

    HistoryViewHolder() {}
}
