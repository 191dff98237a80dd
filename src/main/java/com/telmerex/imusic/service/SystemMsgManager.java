package com.telmerex.imusic.service;

import android.content.Context;

import com.telmerex.imusic.controller.base.MainBaseActivity;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdGetNotifies;
import com.telmerex.net.imusic.element.Notification;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.List;

public class SystemMsgManager {
	public static final int MAX_ROWS = 20;
	public static ChangeQuickRedirect changeQuickRedirect;
    private static SystemMsgManager instance;
	private List<Notification> notifies = new ArrayList<Notification>();
	private int unReadNotifyCount;
	private int unReadChatCount;
	private int unReadFollowCount;
	private int unReadReplyCount;
	private int unReadCount;
	private long lastRequestTime;
	public static boolean isSystemMsgNow = false;
	
	public static SystemMsgManager getInstance(){
		if(changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, true, 17430, new Class[0], SystemMsgManager.class)) {
            return (SystemMsgManager)PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, true, 17430, new Class[0], SystemMsgManager.class);
        } else {
			if(instance==null){
				instance=new SystemMsgManager();
			}
			return instance;
		}
	}

	public void setSystemMsg(List<Notification> notifies){
		if(changeQuickRedirect != null) {
			Class[] paramTypes = new Class[]{List.class};
			if(PatchProxy.isSupport(new Object[]{notifies}, this, changeQuickRedirect, false, 17431, paramTypes, Void.TYPE)) {
				PatchProxy.accessDispatch(new Object[]{notifies}, this, changeQuickRedirect, false, 17431, new Class[]{List.class}, Void.TYPE);
				return;
			}
		}

        // The local read flag wins. A notification already read locally (isRead 1) stays read in
        // the new list, and the unread count is lowered once for each such item.
        if(notifies != null){
            for(Notification localNotify : this.notifies){
                for(Notification newNotify : notifies){
                    if(localNotify.id.equals(newNotify.id)){
                        if(!localNotify.isRead.equals(newNotify.isRead)){
                            if(localNotify.isRead == 1){
                                newNotify.isRead = localNotify.isRead;
                                minusUnReadNotifyCount();
                                break;
                            }
                        }
                    }
                }
            }
        }
        // Stores copies, so later edits to the caller's list or its elements do not reach the
        // cached list. Field values are shared, not copied.
        this.notifies.clear();
        if(notifies!=null){
            for(Notification no : notifies){
                Notification tempNo = new Notification();
                tempNo.id = no.id;
                tempNo.createdDate = no.createdDate;
                tempNo.expireDate = no.expireDate;
                tempNo.kind = no.kind;
                tempNo.message = no.message;
                tempNo.resId = no.resId;
                tempNo.resName = no.resName;
                tempNo.resType = no.resType;
                tempNo.url = no.url;
                tempNo.isRead = no.isRead;
                tempNo.displayType = no.displayType;
                tempNo.image = no.image;
                tempNo.canDelete = no.canDelete;
                tempNo.param = no.param;
                this.notifies.add(tempNo);
            }
        }    
	}
	
	public void addSystemMsg(List<Notification> notifies){
		if(changeQuickRedirect != null) {
			Class[] paramTypes = new Class[]{List.class};
			if(PatchProxy.isSupport(new Object[]{notifies}, this, changeQuickRedirect, false, 17432, paramTypes, Void.TYPE)) {
				PatchProxy.accessDispatch(new Object[]{notifies}, this, changeQuickRedirect, false, 17432, new Class[]{List.class}, Void.TYPE);
				return;
			}
		}

		if(notifies==null){
			return;
		}
		for(Notification no : notifies){
			Notification tempNo = new Notification();
			tempNo.id = no.id;
			tempNo.createdDate = no.createdDate;
			tempNo.expireDate = no.expireDate;
			tempNo.kind = no.kind;
			tempNo.message = no.message;
			tempNo.resId = no.resId;
			tempNo.resName = no.resName;
			tempNo.resType = no.resType;
			tempNo.url = no.url;
			tempNo.isRead = no.isRead;
			tempNo.displayType = no.displayType;
			tempNo.image = no.image;
			tempNo.canDelete = no.canDelete;
			tempNo.param = no.param;
			this.notifies.add(tempNo);
		}
	}
	/**
	 * Returns the live internal list, not a copy.
	 */
	public List<Notification> getNotifies(){
		return notifies;
	}
	
	public List<Notification> getNotifiesCanDelete(){
		if(changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 17433, new Class[0], List.class)) {
			return (List)PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 17433, new Class[0], List.class);
		} else {
			List<Notification> canDelete = new ArrayList<Notification>();
			for(Notification no : notifies){
				if(no.canDelete!=null && no.canDelete==1){
					canDelete.add(no);
				}
			}
			return canDelete;
		}
	}
	
	public List<Notification> getDayNotifies(){
		if(changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 17434, new Class[0], List.class)) {
			return (List)PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 17434, new Class[0], List.class);
		} else {
			List<Notification> day = new ArrayList<Notification>();
			for(Notification no : notifies){
				if(no.kind==8){
					day.add(no);
				}
			}
			return day;
		}
	}
	
	public String getUnreadNotify(){
		if(changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 17435, new Class[0], String.class)) {
			return (String)PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 17435, new Class[0], String.class);
		} else {
			String unReadStr="";
			for(Notification no : notifies){
				if(no.isRead==0){
					unReadStr += no.message+";  ";
				}
			}
			return unReadStr;
		}
	}
	
	private Notification currentNotify;
	public void setCurrentNotify(Notification item){
		this.currentNotify = item;
	}
	public Notification getCurrentNotify(){
		return currentNotify;
	}
	
	public void minusUnReadNotifyCount(){
		if(changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 17436, new Class[0], Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 17436, new Class[0], Void.TYPE);
		} else {
			// Not clamped, so the count can go below zero. All four counters post what=1 with the
			// new value to the same UI handler.
			unReadNotifyCount--;
			if(MainBaseActivity.updateUiHandler!=null)
				MainBaseActivity.updateUiHandler.obtainMessage(1, unReadNotifyCount, 0).sendToTarget();
		}
	}
	
	public void setUnReadNotifyCount(int count){
		if(changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(count)}, this, changeQuickRedirect, false, 17437, new Class[]{Integer.TYPE}, Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[]{new Integer(count)}, this, changeQuickRedirect, false, 17437, new Class[]{Integer.TYPE}, Void.TYPE);
		} else {
			unReadNotifyCount = count;
			if(MainBaseActivity.updateUiHandler!=null)
				MainBaseActivity.updateUiHandler.obtainMessage(1, unReadNotifyCount, 0).sendToTarget();
		}
	}
	/**
	 * The count of all unread messages that the message center reports.
	 */
	public int getUnReadCount(){
		return unReadCount;
	}

	public void minusUnReadCount(){
		unReadCount--;
		if(MainBaseActivity.updateUiHandler!=null)
			MainBaseActivity.updateUiHandler.obtainMessage(1, unReadCount, 0).sendToTarget();
	}

	public void setUnReadCount(Integer count){
		unReadCount = count == null ? 0 : count;
		if(MainBaseActivity.updateUiHandler!=null)
			MainBaseActivity.updateUiHandler.obtainMessage(1, unReadCount, 0).sendToTarget();
	}

	public int getUnReadNotifyCount(){
		return unReadNotifyCount;
	}
	
	
	
	public void minusUnReadChatCount(){
		if(changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 17438, new Class[0], Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 17438, new Class[0], Void.TYPE);
		} else {
			unReadChatCount--;
			if(MainBaseActivity.updateUiHandler!=null)
				MainBaseActivity.updateUiHandler.obtainMessage(1, unReadChatCount, 0).sendToTarget();
		}
	}
	
	public void setUnReadChatCount(int count){
		if(changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(count)}, this, changeQuickRedirect, false, 17439, new Class[]{Integer.TYPE}, Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[]{new Integer(count)}, this, changeQuickRedirect, false, 17439, new Class[]{Integer.TYPE}, Void.TYPE);
		} else {
			unReadChatCount = count;
			if(MainBaseActivity.updateUiHandler!=null)
				MainBaseActivity.updateUiHandler.obtainMessage(1, unReadChatCount, 0).sendToTarget();
		}
	}
	public int getUnReadChatCount(){
		return unReadChatCount;
	}
	
	
	public void minusUnReadFollowCount(){
		if(changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 17440, new Class[0], Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 17440, new Class[0], Void.TYPE);
		} else {
			unReadFollowCount--;
			if(MainBaseActivity.updateUiHandler!=null)
				MainBaseActivity.updateUiHandler.obtainMessage(1, unReadFollowCount, 0).sendToTarget();
		}
	}
	
	public void setUnReadFollowCount(int count){
		if(changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(count)}, this, changeQuickRedirect, false, 17441, new Class[]{Integer.TYPE}, Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[]{new Integer(count)}, this, changeQuickRedirect, false, 17441, new Class[]{Integer.TYPE}, Void.TYPE);
		} else {
			unReadFollowCount = count;
			if(MainBaseActivity.updateUiHandler!=null)
				MainBaseActivity.updateUiHandler.obtainMessage(1, unReadFollowCount, 0).sendToTarget();
		}
	}
	public int getUnReadFollowCount(){
		return unReadFollowCount;
	}
	
	
	public void minusUnReadReplyCount(){
		if(changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 17442, new Class[0], Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 17442, new Class[0], Void.TYPE);
		} else {
			unReadReplyCount--;
			if(MainBaseActivity.updateUiHandler!=null)
				MainBaseActivity.updateUiHandler.obtainMessage(1, unReadReplyCount, 0).sendToTarget();
		}
	}
	
	public void setUnReadReplyCount(int count){
		if(changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(count)}, this, changeQuickRedirect, false, 17443, new Class[]{Integer.TYPE}, Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[]{new Integer(count)}, this, changeQuickRedirect, false, 17443, new Class[]{Integer.TYPE}, Void.TYPE);
		} else {
			unReadReplyCount = count;
			if(MainBaseActivity.updateUiHandler!=null)
				MainBaseActivity.updateUiHandler.obtainMessage(1, unReadReplyCount, 0).sendToTarget();
		}
	}
	public int getUnReadReplyCount(){
		return unReadReplyCount;
	}
	
	
	/**
	 * 删除指定ID的通知 
	 */
	public List<Notification> deleteNotifies(List<String> ids){
		if(changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{ids}, this, changeQuickRedirect, false, 17444, new Class[]{List.class}, List.class)) {
			return (List)PatchProxy.accessDispatch(new Object[]{ids}, this, changeQuickRedirect, false, 17444, new Class[]{List.class}, List.class);
		} else {
			if(ids==null || ids.size()==0){
				return notifies;
			}
			try {
				for(String id : ids){
					for(Notification no : notifies){
						// Removing inside the loop is allowed only because of the break right
						// after it. A non-numeric id throws, and the ids after it are not
						// processed.
						if(no.id == Integer.parseInt(id)){
							if(no.isRead != null && no.isRead == 0){
								minusUnReadNotifyCount();
							}
							notifies.remove(no);
							break;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return notifies;
		}
	}
	
	/**
	 * 从服务器获取系统通知信息
	 */
	public void getSystemMsgfromService(final Context context,final int pageNum){
		if(changeQuickRedirect != null) {
			Class[] paramTypes = new Class[]{Context.class, Integer.TYPE};
			if(PatchProxy.isSupport(new Object[]{context, new Integer(pageNum)}, this, changeQuickRedirect, false, 17445, paramTypes, Void.TYPE)) {
				PatchProxy.accessDispatch(new Object[]{context, new Integer(pageNum)}, this, changeQuickRedirect, false, 17445, new Class[]{Context.class, Integer.TYPE}, Void.TYPE);
				return;
			}
		}

		long curTime = System.currentTimeMillis();
		// Requests within 2000 ms of the last one are dropped, whatever their pageNum.
		if(curTime-lastRequestTime<2000){
			return;
		}
		lastRequestTime = curTime;
		
		CmdGetNotifies req = new CmdGetNotifies();
		req.request.pageNum = pageNum;
		req.request.maxRows = MAX_ROWS;
	    NetworkManager.getInstance().connector(context, req, new QuietHandler(context) {
	        
	        @Override
	        public void networkEnd(Object resObj) {
	            if(resObj != null && resObj instanceof CmdGetNotifies) {
	                CmdGetNotifies imsg = (CmdGetNotifies)resObj;
	                if (imsg.response.newUnreadCount != null) {
						setUnReadNotifyCount(imsg.response.newUnreadCount);
                    }
                    // Page 1 or lower replaces the cached list. Later pages are appended without
                    // checking for duplicates.
                    if(pageNum <= 1) {
                        SystemMsgManager.getInstance().setSystemMsg(imsg.response.notifies);
                    } else {
                        SystemMsgManager.getInstance().addSystemMsg(imsg.response.notifies);
                    }
                    MusicPlayManager.getInstance(context).inSertDayModelToPlayList();
	            }
	        }
	        
	        @Override
	        public void networkError(Object resObj, String errCode, String errMessage ) {
	            
	        }
	    });
	}
}
