/*
 * Holds the recording feature's shared constants and builds its storage paths. The path getters
 * all start from getDIYRootPath and append a folder tree chosen by the context's package name: one
 * listed package gets the iting tree, every other package the iMusicBox tree. getFileName builds a
 * timestamped .mp3 name, jumpLogin opens a login screen chosen by package name, and the MSG_
 * constants give integer codes for recording events. Every method first lets PatchProxy handle the
 * call and returns the patch's result when it is supported.
 */
package com.telmerex.imusic.controller.diy.record;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.telmerex.net.util.FileUtil;
import com.telmerex.net.util.PhoneUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 录音相关常量与路径
 */
public class Settings {
	public static ChangeQuickRedirect changeQuickRedirect;
	
	/**
	 * Read once when the class loads, from the primary external storage directory.
	 */
	public static String sdcardPath = Environment.getExternalStorageDirectory()
			.toString();
	/**
	 * Mutable static state shared by all code in the process; both values start empty.
	 */
	public static String filePath = "";
	public static String fileName = "";
	
	/** 开始录音 **/
	public static final int MSG_RECORDING_START 		= 1;
	/** 停止录音 **/
	public static final int MSG_RECORDING_STOP 			= 2; 
	/** 状态不正常 **/
	public static final int MSG_RECORDING_STATE_ERROR 	= 3;
	/** 异常 **/
	public static final int MSG_RECORDING_EXCEPTION 	= 4;  
	/** 释放录音资源 **/
	public static final int MSG_RECORDING_RELEASE 		= 5; 
	/** 绘制结束 **/
	public static final int MSG_DRAW_ENDING 			= 6; 

	/**
	 * Continues the numbering after MSG_DRAW_ENDING so every code from 1 to 7 stays distinct.
	 */
	public static final int MSG_FILE_EXCEPTION 			= 7;

	public static String getFileName()
	{
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 8175, new Class[0], String.class);
		if (proxyResult.isSupported) {
			return (String) proxyResult.result;
		}
		
		// Names come from the current time down to the second, so two calls within the same second
		// return the same name.
		Date date = new Date();
		// The pattern puts an em dash, not a hyphen, between hour and minutes, giving the date, an
		// underscore, then hour, em dash, minutes, hyphen, seconds, followed by .mp3.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd_HH\u2014mm-ss");
		String result = simpleDateFormat.format(date) + ".mp3";
		return result;
	}

	public static String getDIYRootPath(Context ctx) {
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{ctx}, null, changeQuickRedirect, true, 8176, new Class[]{Context.class}, String.class);
		if (proxyResult.isSupported) {
			return (String) proxyResult.result;
		}
		
		String rootPath = FileUtil.getRootFilePath();
		// When no SD card is present and a context is given, the package name is appended as an
		// extra folder; for example a root of R/ becomes R/ followed by the package name and a
		// slash. With a null context the root is returned unchanged.
		if(!PhoneUtil.isHaveSDCard() && ctx != null){
			rootPath += ctx.getPackageName() + "/";
		}
		return rootPath;
	}
	
	public static String getTTSPath(Context ctx) {
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{ctx}, null, changeQuickRedirect, true, 8177, new Class[]{Context.class}, String.class);
		if (proxyResult.isSupported) {
			return (String) proxyResult.result;
		}
		
		String rootPath = getDIYRootPath(ctx);
		// Unlike getDIYRootPath, this getter and the ones below need a non-null context because
		// the package name is read here; with root R/ and a non-matching package the result is
		// R/iMusicBox/crdiy/TTS/.
		if("com.fenberen.iting".equals(ctx.getPackageName())){
			rootPath += "iting/crdiy/TTS/";
		}else{
			rootPath += "iMusicBox/crdiy/TTS/";
		}
		return rootPath;
	}
	
	public static String getRecordingPath(Context ctx) {
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{ctx}, null, changeQuickRedirect, true, 8178, new Class[]{Context.class}, String.class);
		if (proxyResult.isSupported) {
			return (String) proxyResult.result;
		}
		
		String rootPath = getDIYRootPath(ctx);
		// Recordings go into a history folder under crdiy, next to the TTS, ringtone and bg
		// folders built by the neighbouring getters.
		if("com.fenberen.iting".equals(ctx.getPackageName())){
			rootPath += "iting/crdiy/history/";
		}else{
			rootPath += "iMusicBox/crdiy/history/";
		}
		return rootPath;
	}
	
	public static String getRingtonePath(Context ctx) {
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{ctx}, null, changeQuickRedirect, true, 8179, new Class[]{Context.class}, String.class);
		if (proxyResult.isSupported) {
			return (String) proxyResult.result;
		}
		
		String rootPath = getDIYRootPath(ctx);
		if("com.fenberen.iting".equals(ctx.getPackageName())){
			rootPath += "iting/crdiy/ringtone/";
		}else{
			rootPath += "iMusicBox/crdiy/ringtone/";
		}
		return rootPath;
	}
	
	public static String getBgMusicPath(Context ctx) {
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{ctx}, null, changeQuickRedirect, true, 8180, new Class[]{Context.class}, String.class);
		if (proxyResult.isSupported) {
			return (String) proxyResult.result;
		}
		
		String rootPath = getDIYRootPath(ctx);
		if("com.fenberen.iting".equals(ctx.getPackageName())){
			rootPath += "iting/crdiy/bg/";
		}else{
			rootPath += "iMusicBox/crdiy/bg/";
		}
		return rootPath;
	}
	
	public static void jumpLogin(Context context) {
		if (PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 8181, new Class[]{Context.class}, Void.TYPE).isSupported) {
			return;
		}
		
		Intent intent = new Intent();
		// Two package names map to one login screen and a third package to another.
		if("com.fenberen.iting".equals(context.getPackageName()) 
				|| "com.telmerex.imusic.controller".equals(context.getPackageName())){
			// The target is named by a string, so the class is resolved only when the activity is
			// started.
			intent.setClassName(context, "com.telmerex.imusic.controller.login.LoginActivity");
		}else if("com.fenberen.ishang".equals(context.getPackageName())){
			intent.setClassName(context, "com.fenberen.ishang.login.LoginActivity");
		}
		context.startActivity(intent);
	}
	
	public static String getMeiCamImagePath(Context ctx) {
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{ctx}, null, changeQuickRedirect, true, 8182, new Class[]{Context.class}, String.class);
		if (proxyResult.isSupported) {
			return (String) proxyResult.result;
		}
		
		String rootPath = getDIYRootPath(ctx);
		// Unlike the crdiy getters, the image and music paths sit under a meicam folder of the
		// same tree, for example R/iMusicBox/meicam/image/.
		if("com.fenberen.iting".equals(ctx.getPackageName())){
			rootPath += "iting/meicam/image/";
		}else{
			rootPath += "iMusicBox/meicam/image/";
		}
		return rootPath;
	}
	
	public static String getMeiCamMusicPath(Context ctx) {
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{ctx}, null, changeQuickRedirect, true, 8183, new Class[]{Context.class}, String.class);
		if (proxyResult.isSupported) {
			return (String) proxyResult.result;
		}
		
		String rootPath = getDIYRootPath(ctx);
		if("com.fenberen.iting".equals(ctx.getPackageName())){
			rootPath += "iting/meicam/music/";
		}else{
			rootPath += "iMusicBox/meicam/music/";
		}
		return rootPath;
	}
}
