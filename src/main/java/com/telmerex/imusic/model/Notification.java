/*
 * Stores notifications as table rows and reads them back through DefaultDAO. getAllNotification
 * loads every row with kind above zero, highest id first, then moves kind 8 rows ahead of the
 * rest, and getDayNotification loads only kind 8 rows in the same order. Like the other model
 * classes, each method first asks PatchProxy through the static changeQuickRedirect and returns
 * its result when isSupported.
 */
package com.telmerex.imusic.model;

import android.content.Context;

import com.telmerex.globalLibrary.database.DefaultDAO;
import com.telmerex.globalLibrary.database.annotation.Column;
import com.telmerex.globalLibrary.database.annotation.Table;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@Table
public class Notification {
	public static ChangeQuickRedirect changeQuickRedirect;
	   @Column
	    public String expireDate;
	    @Column
	    public String message;
	    @Column
	    public String resName;

	    @Column
	    public String url;
	    @Column
	    public boolean isRead;
	    @Column
	    public int kind;
	    @Column
	    public int notificationId;
	    @Column
	    public int type;
	    @Column
	    public long resID;
	    /**
	     * Autoincrement id; both queries sort by it descending, so a higher id comes first.
	     */
	    @Column(autoincrement = true)
	    public int id;
	    
	    public static List<Notification> getAllNotification(Context context)
	    {
	    	PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 16098, new Class[]{Context.class}, List.class);
	    	if(proxyResult.isSupported) {
	    		return (List) proxyResult.result;
	    	}
            DefaultDAO dao = new DefaultDAO(context);
            // Rows with kind 0 or below never appear here; a new DefaultDAO is built from the
            // passed context on each call.
            List<Notification> nList = dao.queryToModel(Notification.class, true, "kind>0", null, "id desc");
            List<Notification> day8List = null;
            // Iterator.remove is used so kind 8 rows can be dropped during the walk without a
            // ConcurrentModificationException.
            Iterator<Notification> nIter = nList.iterator();
            Notification n;
            // notifications of kind 8 are moved to the front of the list
            while(nIter.hasNext()){
            	n = nIter.next();
            	if(n.kind == 8){
            		// The side list is made only on the first kind 8 row, so with none the list is
            		// returned exactly as queried.
            		if(day8List == null){
            			day8List = new ArrayList<Notification>();
            		}
            		nIter.remove();
            		day8List.add(n);
            	}
            }
            if(day8List != null && !day8List.isEmpty()){
            	// Both parts keep id-descending order, so ids 5 (kind 1), 4 (kind 8), 3 (kind 2),
            	// 2 (kind 8) come out as 4, 2, 5, 3.
            	nList.addAll(0, day8List);
            }
	    	return nList;
	    }
	    
	    public static List<Notification> getDayNotification(Context context)
	    {
	    	PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 16099, new Class[]{Context.class}, List.class);
	    	if(proxyResult.isSupported) {
	    		return (List) proxyResult.result;
	    	}
            DefaultDAO dao = new DefaultDAO(context);
            // The kind is bound as the string "8" for the placeholder, matching the rows that
            // getAllNotification puts first.
            List<Notification> nList = dao.queryToModel(Notification.class, true, "kind=?", new String[]{"8"},  "id desc");
	    	return nList;
	    }
	    
	    @Override
	    public String toString(){
	    	PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16100, new Class[0], String.class);
	    	if(proxyResult.isSupported) {
	    		return (String) proxyResult.result;
	    	}
	    	StringBuilder sb = new StringBuilder();
	    	sb.append("Notification [");
	    	
	    	sb.append("expireDate=");
	    	sb.append(expireDate);
	    	sb.append(", message=");
	    	sb.append(message);
	    	sb.append(", resName=");
	    	sb.append(resName);
	    	sb.append(", url=");
	    	sb.append(url);
	    	sb.append(", isRead=");
	    	sb.append(isRead);
	    	sb.append(", kind=");
	    	sb.append(kind);
	    	sb.append(", notificationId=");
	    	sb.append(notificationId);
	    	sb.append(", type=");
	    	sb.append(type);
	    	sb.append(", resID=");
	    	sb.append(resID);
	    	
	    	sb.append(", id=");
	    	sb.append(id);
	    	
	    	sb.append("]");
	    	return sb.toString();
	    }
}
