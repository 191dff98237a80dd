/*
 * Static entry point for touch collection. Lifecycle callbacks give each started activity one
 * ActivityTouchHandler, stored in a weakly keyed map and destroyed when the activity is destroyed.
 * Activities forward raw MotionEvents through dispatchTouchEvent to their own handler. Events the
 * handlers produce go through one shared filter, which offers them to the registered listeners in
 * order until one accepts. applyConfig stores the config for handlers created later and re-applies
 * it to every existing handler.
 */
package com.cn21.ued.apm.path;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;

import com.cn21.ued.apm.monitor.api.EventFilter;
import com.cn21.ued.apm.monitor.api.TrackedView;

import java.util.Collection;
import java.util.List;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/*
 * Touch事件的管理，从这里集成和派发所有和触摸事件的采集
 */
public abstract class TouchMonitor
{
	private static final WeakHashMap<Activity,ActivityTouchHandler> activityHandlers;
	/**
	 * Copy-on-write so dispatchToListeners can iterate while register adds a listener.
	 */
	private static final List<EventFilter> listeners;
	private static final Application.ActivityLifecycleCallbacks lifecycleCallbacks;
	private static EventFilter eventListener;
	private static TouchConfig config;		// 未初始化
	
	static
	{
		listeners = new CopyOnWriteArrayList<EventFilter>();
		activityHandlers = new WeakHashMap<Activity, ActivityTouchHandler>();

		eventListener = new EventFilter() {
			
			@Override
			public boolean accept(TrackedView event)
			{
				return dispatchToListeners(event);
			}
		};
		
		lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            	// addActivity's key check keeps one handler per activity even when an activity
            	// starts again.
            	TouchMonitor.addActivity(activity);
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
			}

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            	TouchMonitor.onActivityDestroyed2(activity);
            }
        };
	}
	
	/*
	 * 注册一个新的入口监听器监听到采集或者分析的数据
	 */
	public static void register(Application app, EventFilter listener)
	{
		// Lifecycle callbacks only exist from ICE_CREAM_SANDWICH, so below that no activity gets a
		// handler automatically. Each call registers the callbacks with the application again, and
		// the key check in addActivity then prevents duplicate handlers.
		if(app != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
		{
			app.registerActivityLifecycleCallbacks(lifecycleCallbacks);
		}
		
		if(!listeners.contains(listener))
		{
			listeners.add(listener);
		}
	}
	
	/*
	 * 应用事件配置
	 */
	public static void applyConfig(TouchConfig config)
	{
		TouchMonitor.config = config;
		
		// A null config only clears the stored one and leaves existing handlers as they are.
		if(config != null && activityHandlers.size() > 0)
		{
			Collection<ActivityTouchHandler> handlers = activityHandlers.values();
			
			for(ActivityTouchHandler handler : handlers)
			{
				handler.applyConfig(config);
			}
		}
	}
	
	/*
	 * 获取默认TouchApi配置，未初始化情况，默认会全部开启
	 */
	public static synchronized TouchConfig getConfig()
	{
		// The defaults enable all five modules. Because the static supported flag starts false,
		// however, only prevent-click is actually kept unless supported is set.
		if(config == null)
		{
			config = new TouchConfig();
			
			config.focusOption = true;
			config.inputOption = true;
			config.gestureOption = true;
			config.clickOption = true;
			config.preventClickOption = true;

            config.focusEnabled = true;
            config.inputEnabled = true;
            config.gestureEnabled = true;
            config.clickEnabled = true;
            config.preventClickEnabled = true;
		}
		
		return config;
	}
	
	public static void onActivityDestroyed2(Activity activity) {
		TouchMonitor.removeActivity(activity);
	}
	
	/*
	 * 根据Activity绑定到对应的touch处理中
	 */
	private static void addActivity(Activity activity)
	{
		if(!activityHandlers.containsKey(activity))
		{
			// Uses the config field as it stands: if neither applyConfig nor getConfig has set it
			// yet, the handler's applyConfig gets null and creates no modules.
			ActivityTouchHandler handler = new ActivityTouchHandler(activity, config);
			handler.setListener(eventListener);
			activityHandlers.put(activity, handler);
		}
	}
	
	/*
	 * 根据Activity删除绑定到对应的touch处理中
	 */
	private static void removeActivity(Activity activity)
	{
		if(activityHandlers.containsKey(activity))
		{
			ActivityTouchHandler handler = activityHandlers.get(activity);
			
			if(handler != null)
			{
				handler.destroy();
			}
			
			activityHandlers.remove(activity);
		}
	}
	
	/*
	 * 拦截Activity的触摸事件
	 */
	public static boolean dispatchTouchEvent(Activity activity, MotionEvent event)
	{
		// An activity without a handler, for example one never started after register, is not
		// intercepted and gives false.
		ActivityTouchHandler handler = activityHandlers.get(activity);
		
		if(handler != null)
		{
			return handler.dispatchTouchEvent(event);
		}
		
		return false;
	}
	
	/*
	 * 把被分析好的事件，传递给注册好的监听器
	 */
	private static boolean dispatchToListeners(TrackedView event)
	{
		boolean ret = false;
		
		// Stops at the first listener that accepts. The result is true only if some listener
		// accepted.
		for(EventFilter filter : listeners)
		{
			if(filter.accept(event))
			{
				ret = true;
				break;
			}
		}
		
		return ret;
	}
	
	/*
	 * 直接产生一个事件，分发到各个监听器
	 */
	public static void dispatchEvent(TrackedView event)
	{
		// Unlike the handler path, no activity or module is stamped on the event. The listeners'
		// result is discarded, and the event is destroyed afterwards.
		if(event != null)
		{
			dispatchToListeners(event);
			
			// 销毁事件
			event.destroy();
		}
	}
}
