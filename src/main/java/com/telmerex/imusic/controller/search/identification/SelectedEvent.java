/*
 * Holds a resource id and a flag telling whether it is selected, with a getter and setter for each
 * field.
 */
package com.telmerex.imusic.controller.search.identification;

public class SelectedEvent {
	private long resId;
	private boolean selected;

	public SelectedEvent(long resId, boolean selected) {
		this.resId = resId;
		this.selected = selected;
	}

	public long getResId() {
		return resId;
	}

	public void setResId(long resId) {
		this.resId = resId;
	}

	public boolean getIsSelected() {
		return selected;
	}

	public void setIsSelected(boolean selected) {
        this.selected = selected;
    }
}
