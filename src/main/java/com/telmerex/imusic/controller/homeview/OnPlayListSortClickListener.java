/*
 * Callback for the header sort control; it receives the header's list of playlist items.
 */
package com.telmerex.imusic.controller.homeview;

import com.telmerex.net.imusic.element.ResBase;

import java.util.List;

public interface OnPlayListSortClickListener {

    void onMyPlayListSortlick(List<ResBase> datas);
}
