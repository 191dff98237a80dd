/*
 * Data row for the search history list, flagged as history by default.
 */
package com.telmerex.imusic.controller.search.model;

public class HistoryListItem {
	public String key;
	public int id;
	public int type;
	public boolean isHistory = true;
}
