/*
 * Carries its own copy of a ring list. A null or empty argument leaves ringList empty rather than
 * null, and later changes to the argument don't reach it.
 */
package com.telmerex.imusic.controller.playlist.fragment;

import com.telmerex.net.imusic.element.Ring;

import java.util.ArrayList;
import java.util.List;

public class UpdateMyPlayListRingListEvent {
    public List<Ring> ringList = new ArrayList<Ring>();

    public UpdateMyPlayListRingListEvent(List<Ring> ringList) {
        if (ringList != null && ringList.size() > 0) {
            this.ringList.addAll(ringList);
        }
    }
}
