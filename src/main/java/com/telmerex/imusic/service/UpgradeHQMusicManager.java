package com.telmerex.imusic.service;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class UpgradeHQMusicManager {
	public static ChangeQuickRedirect changeQuickRedirect;
    private static UpgradeHQMusicManager instance;
    /**
     * START is a mutable static. getSTATE returns its current value.
     */
    public static int START=1;
    public static UpgradeHQMusicManager getInstance(){
    	 if(changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, true, 17447, new Class[0], UpgradeHQMusicManager.class)) {
             return (UpgradeHQMusicManager)PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, true, 17447, new Class[0], UpgradeHQMusicManager.class);
         } else {
	    	if(instance==null){
	    		instance = new UpgradeHQMusicManager();
	    	}
	    	return instance;
    	}	
    }
    
    
    public static int getSTATE(){
    	return START;

    }
}
