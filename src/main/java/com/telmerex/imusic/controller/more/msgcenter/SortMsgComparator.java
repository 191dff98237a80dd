/*
 * Sorts personal messages and follow notifications together by time, comparing
 * PersonalMsg.lastContentCreateDate and UserFollowNotifyBean.createdTime for every pairing of the
 * two types, so both kinds can sit in one list. The order is ascending in those fields' natural
 * order.
 */
package com.telmerex.imusic.controller.more.msgcenter;

import com.telmerex.iting.musiclib.model.PersonalMsg;
import com.telmerex.iting.musiclib.model.UserFollowNotifyBean;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.Comparator;

public class SortMsgComparator implements Comparator {
	public static ChangeQuickRedirect changeQuickRedirect;

	@Override
	public int compare(Object o1, Object o2) {
		// When a Robust patch is loaded for this method, the call goes to the patch and the code
		// below is skipped.
		if (PatchProxy.isSupport(new Object[]{o1,o2}, this, changeQuickRedirect, false, 11149, new Class[]{Object.class,Object.class}, int.class)) {
			return (Integer) PatchProxy.accessDispatch(new Object[]{o1,o2}, this, changeQuickRedirect, false, 11149, new Class[]{Object.class,Object.class}, int.class);
		}
		// Stays 0 when either argument is of neither type, so such items compare as equal to
		// everything; the left item's date field must be non-null or compareTo throws.
		int result = 0;
		if (o1 instanceof PersonalMsg && o2 instanceof PersonalMsg) {
			PersonalMsg personalMsg1 = (PersonalMsg) o1;
			PersonalMsg personalMsg2 = (PersonalMsg) o2;
			result = personalMsg1.lastContentCreateDate.compareTo(personalMsg2.lastContentCreateDate);
		} else if (o1 instanceof UserFollowNotifyBean && o2 instanceof UserFollowNotifyBean) {
			UserFollowNotifyBean followMsg1 = (UserFollowNotifyBean) o1;
			UserFollowNotifyBean followMsg2 = (UserFollowNotifyBean) o2;
			result = followMsg1.createdTime.compareTo(followMsg2.createdTime);
		} else if (o1 instanceof PersonalMsg && o2 instanceof UserFollowNotifyBean) {
			PersonalMsg personalMsg = (PersonalMsg) o1;
			UserFollowNotifyBean followMsg = (UserFollowNotifyBean) o2;
			result = personalMsg.lastContentCreateDate.compareTo(followMsg.createdTime);
		} else if (o1 instanceof UserFollowNotifyBean && o2 instanceof PersonalMsg) {
			UserFollowNotifyBean followMsg = (UserFollowNotifyBean) o1;
			PersonalMsg personalMsg = (PersonalMsg) o2;
			result = followMsg.createdTime.compareTo(personalMsg.lastContentCreateDate);
		}

		return result;
	}
}
