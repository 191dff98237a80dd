/*
 * Keeps one process-wide province value for the multi-screen feature. It is loaded from the
 * "imusic" preferences under "multiscreenprovince" when the singleton is first built, and written
 * back on every setProvince. Listeners are held through weak references, so registering does not
 * keep them alive. setProvince updates the field, persists it, then calls every live listener
 * synchronously on the caller's thread, pruning cleared references along the way.
 */
package com.telmerex.imusic.multiscreen;

import android.content.Context;

import com.telmerex.imusic.utils.SharedPreferencesUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MultiScreenProvinceManager {
	
	public static ChangeQuickRedirect changeQuickRedirect;
	
	private static MultiScreenProvinceManager instance = null;
	
	/**
	 * Application context when one was given; stays null if the first getInstance call passes
	 * null.
	 */
	private Context context = null;
	private List<WeakReference<OnProvinceChangeListener>> listeners = new ArrayList<WeakReference<OnProvinceChangeListener>>();
	private String province = null;
	
	private MultiScreenProvinceManager(Context context) {
		if(context != null) {
			this.context = context.getApplicationContext();
		}
		// The "" default means getProvince returns an empty string rather than null before any
		// province is set.
		province = SharedPreferencesUtil.getStringConfig(this.context, "imusic", "multiscreenprovince", "");
	}
	
	public interface OnProvinceChangeListener {
		public void provinceChange(String province);
	}
	
	/**
	 * Creates the instance lazily on the first call; the context passed on later calls is ignored.
	 */
	public static MultiScreenProvinceManager getInstance(Context context){
		PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null,
				changeQuickRedirect, true, 16562, new Class[]{Context.class}, MultiScreenProvinceManager.class);
		if(result.isSupported) {
			return (MultiScreenProvinceManager) result.result;
		}
		if(instance == null) {
			instance = new MultiScreenProvinceManager(context);
		}
		return instance;
	}
	
	public void setProvince(String province) {
		if(PatchProxy.proxy(new Object[]{province}, this, changeQuickRedirect,false, 16563, new Class[]{String.class}, Void.TYPE).isSupported) {
			return;
		}
		this.province = province;
		SharedPreferencesUtil.setConfig(context, "imusic", "multiscreenprovince", province);
		notifyProvinceChange(province);
	}
	
	public String getProvince() {
		return province;
	}
	
	public void addOnProvinceChangeListener(OnProvinceChangeListener listener){
		if(PatchProxy.proxy(new Object[]{listener}, this, changeQuickRedirect, false, 16564, new Class[]{OnProvinceChangeListener.class}, Void.TYPE).isSupported) {
			return;
		}
		// Adds the listener only if the same object, by identity, is not already registered, so
		// repeated adds leave one entry.
		synchronized (listeners) {
			boolean exist = false;
			Iterator<WeakReference<OnProvinceChangeListener>> it = listeners.iterator();
			while(it.hasNext()){
				WeakReference<OnProvinceChangeListener> l = it.next();
				if(l.get() != null && l.get() == listener) {
					exist = true;
					break;
				}
			}
			if(!exist) {
				listeners.add(new WeakReference<MultiScreenProvinceManager.OnProvinceChangeListener>(listener));
			}
		}
	}
	
	public void removeOnProvinceChangeListener(OnProvinceChangeListener listener) {
		if(PatchProxy.proxy(new Object[]{listener}, this,
				changeQuickRedirect, false, 16565, new Class[]{OnProvinceChangeListener.class}, Void.TYPE).isSupported) {
			return;
		}
		synchronized (listeners) {
			Iterator<WeakReference<OnProvinceChangeListener>> it = listeners.iterator();
			while(it.hasNext()){
				WeakReference<OnProvinceChangeListener> l = it.next();
				// Removes at most the first matching entry and stops iterating right after.
				if(l.get() != null && l.get() == listener) {
					listeners.remove(l);
					break;
				}
			}
		}
	}
	
	private void notifyProvinceChange(String province) {
		if(PatchProxy.proxy(new Object[]{province}, this,
				changeQuickRedirect, false, 16566, new Class[]{String.class}, Void.TYPE).isSupported) {
			return;
		}
		// Listeners run while the lock is held, so add or remove calls from other threads wait
		// until notification ends. Dead entries are collected and removed after the loop so the
		// list is not changed mid-iteration.
		synchronized (listeners) {
			List<WeakReference<OnProvinceChangeListener>> expired = new ArrayList<WeakReference<OnProvinceChangeListener>>();
			Iterator<WeakReference<OnProvinceChangeListener>> it = listeners.iterator();
			while(it.hasNext()) {
				WeakReference<OnProvinceChangeListener> l = it.next();
				OnProvinceChangeListener ll = l.get();
				if(ll != null) {
					ll.provinceChange(province);
				}else{
					expired.add(l);
				}
			}
			if(expired.size() > 0){
				listeners.removeAll(expired);
			}
		}
	}
	
}
