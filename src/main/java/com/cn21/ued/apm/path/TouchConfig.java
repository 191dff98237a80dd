/*
 * Holds, per touch sub-module, whether to create it (the Enabled flag) and the enabled state it
 * gets once created (the Option flag), plus two static switches.
 */
package com.cn21.ued.apm.path;

/*
 * Touch事件管理者配置
 */
public class TouchConfig
{
	public static boolean enabledFlag;
	
	// 除防重复点击外，各触摸子模块及触摸派发的总开关
	public static boolean supported;
	
	public boolean clickEnabled;		// 支持常规-点击
	public boolean clickOption;
	
	public boolean preventClickEnabled;	// 支持防重复-点击
	public boolean preventClickOption;
	
	public boolean inputEnabled;		// 支持输入框事件
	public boolean inputOption;

	public boolean gestureEnabled;		// 支持手势
	public boolean gestureOption;
	
	public boolean focusEnabled;        // 支持焦点
    public boolean focusOption;
}
