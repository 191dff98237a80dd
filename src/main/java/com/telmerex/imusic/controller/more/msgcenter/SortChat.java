/*
 * Orders PersonalMsg objects by comparing their lastContentCreateDate fields with that field's
 * compareTo; any other element type fails the casts.
 */
package com.telmerex.imusic.controller.more.msgcenter;

import com.telmerex.iting.musiclib.model.PersonalMsg;

import java.util.Comparator;

public class SortChat implements Comparator {

	@Override
	public int compare(Object lhs, Object rhs) {
		PersonalMsg p1 = (PersonalMsg) lhs;
		PersonalMsg p2 = (PersonalMsg) rhs;
		int flag=p1.lastContentCreateDate.compareTo(p2.lastContentCreateDate);
		return flag;
	}

}
