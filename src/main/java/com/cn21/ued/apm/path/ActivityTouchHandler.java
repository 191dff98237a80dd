/*
 * Tracks touches for one activity: it wraps the activity's decor view in a TouchViewHelper and
 * creates sub-modules on demand from a TouchConfig. It then feeds each recorded touch sequence to
 * those modules. dispatchTouchEvent records every event from ACTION_DOWN through ACTION_UP or
 * ACTION_CANCEL. It runs the click and prevent-click modules on the down, and the gesture module
 * on the up or cancel. Modules send their results back through dispatchEvent. That method stamps
 * BaseEvent results with the activity and the source module, passes them to the entry listener,
 * then destroys them. destroy releases every module and the helper.
 */
package com.cn21.ued.apm.path;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.cn21.ued.apm.click.BaseEvent;
import com.cn21.ued.apm.click.ClickHandler;
import com.cn21.ued.apm.click.DoubleClickDetector;
import com.cn21.ued.apm.click.FocusHandler;
import com.cn21.ued.apm.click.GestureHandler;
import com.cn21.ued.apm.click.InputHandler;
import com.cn21.ued.apm.monitor.api.EventFilter;
import com.cn21.ued.apm.monitor.api.Module;
import com.cn21.ued.apm.monitor.api.TrackedView;
import com.cn21.ued.apm.monitor.event.TouchRecord;
import com.cn21.ued.apm.monitor.event.TouchViewHelper;

/*
 * Activity下面触摸模块的管理器，对应每个Activity不同的事件输出
 */
public class ActivityTouchHandler
{
	private Activity mActivity = null;
	private TouchViewHelper viewHelper;
	/**
	 * True from an ACTION_DOWN until the next ACTION_UP or ACTION_CANCEL; while it is false, any
	 * event that is not a down is ignored.
	 */
	private boolean touchInProgress;
	private EventFilter listener;	//入口监听器
	
	// 子模块实例
	private ClickHandler clickHandler;
	/**
	 * On ACTION_DOWN, the result of this module's dispatch is what dispatchTouchEvent returns.
	 */
	private DoubleClickDetector preventClickHandler;
	private InputHandler inputHandler;
	private GestureHandler gestureHandler;
	private FocusHandler focusHandler;
	
	/*
	 * 构造Activity下面touch模块的管理器（一个Activity同时存在一个）
	 */
	ActivityTouchHandler(Activity activity, TouchConfig config)
	{
		this.mActivity = activity;
		ViewGroup rootView = null;
		
		// If the decor view is not a ViewGroup, rootView stays null and the helper is built with a
		// null root.
		if(activity.getWindow().getDecorView() instanceof ViewGroup)
		{
			rootView = (ViewGroup)activity.getWindow().getDecorView();
		}
		
		this.viewHelper = new TouchViewHelper(rootView);
		
		// 应用配置到子模块
		this.applyConfig(config);
	}
	
	/*
	 * 添加入口监听器
	 */
	public void setListener(EventFilter listener)
	{
		this.listener = listener;
	}
	
	/*
	 * 获取Activity
	 */
	public Activity getActivity()
	{
		return mActivity;
	}
	
	/*
	 * 获取Activity里面的根视图
	 */
	public ViewGroup getRootView()
	{
		return viewHelper.getRootView();
	}
	
	/*
	 * 获取Activity touch采集的数据
	 */
	public TouchRecord getTouchData()
	{
		return viewHelper.getTouchData();
	}
	
	/*
	 * 获取Activity touch状态
	 */
	public TouchRecord getTouchState()
	{
		return viewHelper.getTouchState();
	}
	
	/*
	 * 获取或者创建Touch子模块
	 * @param type 类型, ClickHandler, DoubleClickDetector, InputHandler, GestureHandler, FocusHandler
	 * @param create 是否自动创建
	 */
	protected <T extends Module> T getOrCreateHandler(Class<T> type, boolean create)
	{
		if(type == null)
		{
			return null;
		}
		
		// This is checked first, so a type assignable to both DoubleClickDetector and ClickHandler
		// maps to the prevent-click slot. Each branch returns the existing instance, or creates
		// and attaches one only when create is true. With create false and no instance it returns
		// null, as it does for a type that matches no branch.
		if(DoubleClickDetector.class.isAssignableFrom(type))
		{
			if(preventClickHandler == null && create)
			{
				preventClickHandler = new DoubleClickDetector("prevent-click");
				// 初始化
				initHandler(preventClickHandler);
			}
			return (T)preventClickHandler;
		}
		else if(ClickHandler.class.isAssignableFrom(type))
		{
			if(clickHandler == null && create)
			{
				clickHandler = new ClickHandler("click");
				// 初始化
				initHandler(clickHandler);
			}
			return (T)clickHandler;
		}
		else if(InputHandler.class.isAssignableFrom(type))
		{
			if(inputHandler == null && create)
			{
				inputHandler = new InputHandler("input");
				// 初始化
				initHandler(inputHandler);
			}
			return (T)inputHandler;
		}
		else if(GestureHandler.class.isAssignableFrom(type))
		{
			if(gestureHandler == null && create)
			{
				gestureHandler = new GestureHandler("gesture");
				// Gesture tracking in the helper is switched on only while a gesture module
				// exists, and switched off again on detach.
				viewHelper.setGestureTracking(true);
				// 初始化
				initHandler(gestureHandler);
			}
			return (T)gestureHandler;
		}
		else if(FocusHandler.class.isAssignableFrom(type))
		{
			if(focusHandler == null && create)
			{
				focusHandler = new FocusHandler("focus");
				// 初始化
				initHandler(focusHandler);
			}
			return (T)focusHandler;
		}
		
		return null;
	}
	
	/*
	 * 分离Touch子模块
	 * @param handler 要分离的子模块实例
	 * @return 返回被分离的模块实例
	 */
	public <T extends Module> T detachHandler(T handler)
	{
		// Compares the argument by identity against each slot, destroys and clears the one that
		// matches, and returns it. A handler not held here gives null. A null argument matches
		// every empty slot, so its only effect is turning gesture tracking off when there is no
		// gesture module.
		T newHandler = null;
		
		if(handler == focusHandler)
		{
			newHandler = (T)focusHandler;
			focusHandler = releaseHandler(focusHandler);
		}
		
		if(handler == inputHandler)
		{
			newHandler = (T)inputHandler;
			inputHandler = releaseHandler(inputHandler);
		}
		
		if(handler == gestureHandler)
		{
			newHandler = (T)gestureHandler;
			gestureHandler = releaseHandler(gestureHandler);
			viewHelper.setGestureTracking(false);
		}
		
		if(handler == clickHandler)
		{
			newHandler = (T)clickHandler;
			clickHandler = releaseHandler(clickHandler);
		}
		
		if(handler == preventClickHandler)
		{
			newHandler = (T)preventClickHandler;
			preventClickHandler = releaseHandler(preventClickHandler);
		}
		
		return newHandler;
	}
	
	/*
	 * 销毁子模块
	 * @param handler 子模块，可为null
	 * @return 始终返回null
	 */
	private <T extends Module> T releaseHandler(T handler)
	{
		// Always returns null so callers can destroy and clear a field in one assignment.
		if(handler != null)
		{
			handler.destroy();
		}
		
		return null;
	}
	
	/*
	 * 激活子模块，就是传递获取的触摸数据
	 * 如果模块存在，并且是启用状态，则传递数据给子模块
	 * @param handler 指定一个子模块
	 * @return 返回子模块是否存在并成功激活
	 */
	private boolean activateHandler(Module handler)
	{
		// Short-circuits: dispatch runs only for a present, enabled module, so a missing or
		// disabled module yields false without being called.
		return handler != null && handler.isEnabled() && handler.dispatch(this);
	}
	
	/*
	 * 初始化子模块，把当前Activity注入到子模块
	 */
	private boolean initHandler(Module handler)
	{
		if(handler != null)
		{
			handler.attach(this, mActivity);
		}
		
		// Reports whether the freshly attached module is enabled; a null module gives false.
		return handler != null && handler.isEnabled();
	}
	
	/*
	 * 应用配置
	 */
	public final void applyConfig(TouchConfig config)
	{
		if(config != null)
		{
			boolean enabled;
			
			// 点击事件
			enabled = config.clickEnabled && TouchConfig.supported;
			// Click, input, gesture and focus also need the static supported switch, but
			// prevent-click depends only on its own flag. With supported false, prevent-click can
			// therefore still be created while the other four are detached.
			applyHandler(ClickHandler.class, enabled, config.clickOption);
			
			// 防重复点击
			applyHandler(DoubleClickDetector.class, config.preventClickEnabled, config.preventClickOption);
			
			// 输入框
			enabled = config.inputEnabled && TouchConfig.supported;
			applyHandler(InputHandler.class, enabled, config.inputOption);
			
			// 手势
			enabled = config.gestureEnabled && TouchConfig.supported;
			applyHandler(GestureHandler.class, enabled, config.gestureOption);
			
			// 焦点
			enabled = config.focusEnabled && TouchConfig.supported;
			applyHandler(FocusHandler.class, enabled, config.focusOption);
		}
	}
	
	/*
	 * 应用配置到子模块
	 * @param type 子模块类型
	 * @param enabled 是否有效
	 * @param option 如果有效，则传递子模块的参数
	 */
	public void applyHandler(Class<? extends Module> type, boolean enabled, boolean option)
	{
		// When enabled is true the module is created if missing, and option becomes its enabled
		// state. For example, clickEnabled true with clickOption false keeps a disabled click
		// module that activateHandler skips. When enabled is false only an existing module is
		// fetched, and then detached.
		Module handler = this.getOrCreateHandler(type, enabled);
		
		if(handler != null)
		{
			if(enabled)
			{
				handler.setEnabled(option);
			}
			else
			{
				this.detachHandler(handler);
			}
		}
	}
	
	/*
	 * 派发Touch事件
	 */
	public boolean dispatchTouchEvent(MotionEvent e)
	{
		// 存在防重复处理模块或者总开关开启时才处理Touch事件
		if(preventClickHandler != null || TouchConfig.supported)
		{
			// Events are processed only when a prevent-click module exists or the supported switch
			// is on.
			int action = e.getActionMasked();
			boolean actionDown = (action == MotionEvent.ACTION_DOWN);

			// 只处理从ACTION_DOWN开始直到ACTION_UP/ACTION_CANCEL的事件序列
			if(touchInProgress || actionDown)
			{
				// 传递给采集器进行数据收集，各个子模块能获取相应的touch数据
				viewHelper.record(e, action);
				
				// For DOWN, MOVE, UP the helper records all three. The down sets the flag and runs
				// click then prevent-click, the move is only recorded, and the up clears the flag
				// and runs gesture. Only the down can return true.
				if(actionDown)
				{
					touchInProgress = true;
					
					// 尝试激活点击处理
					activateHandler(clickHandler);
					
					// 尝试激活防重复点击处理，其结果作为返回值
					return activateHandler(preventClickHandler);
				}
				else if(MotionEvent.ACTION_UP == action || MotionEvent.ACTION_CANCEL == action)
				{
					touchInProgress = false;
					
					// 激活手势处理
					activateHandler(gestureHandler);
				}
			}
		}

		return false;
	}
	
	/*
	 * 销毁
	 */
	public void destroy()
	{
		// Modules are released before the helper they read their touch data from.
		clickHandler = releaseHandler(clickHandler);
		preventClickHandler = releaseHandler(preventClickHandler);
		gestureHandler = releaseHandler(gestureHandler);
		inputHandler = releaseHandler(inputHandler);
		focusHandler = releaseHandler(focusHandler);
		
		// 销毁
		if(viewHelper != null)
		{
			viewHelper.destroy();
			viewHelper = null;
		}
		
		mActivity = null;
	}
	
	/*
	 * 传递一个被收集的事件，通过入口监听器传递出去
	 */
	public boolean dispatchEvent(Module source, TrackedView event)
	{
		boolean ret = false;
		
		// Only BaseEvent results get the activity and source module stamped; other TrackedView
		// types pass through as they are.
		if(event instanceof BaseEvent)
		{
			BaseEvent baseEvent = (BaseEvent)event;
			baseEvent.setActivity(mActivity);
			baseEvent.setHandler(source);
		}
		
		if(listener != null)
		{
			ret = listener.accept(event);
		}
		
		// 事件生成对象使用完，可以被丢弃
		event.destroy();
		
		// The event is destroyed whether or not a listener exists. The result is the listener's
		// answer, or false when there is none.
		return ret;
	}
}
