/*
 * Caches a history row's keyword text and delete icon for reuse.
 */
package com.telmerex.imusic.controller.diy;

import android.widget.ImageView;
import android.widget.TextView;

public class HistoryViewHolder {
    TextView textview_diy_history_name;
    ImageView iv_history_item_delete;

    HistoryViewHolder() {}
}
