/*
 * Wraps a native audio engine as one shared object. The static block loads the ksongengine library
 * when the class is first initialised, so the native methods are bound before any call.
 * getInstance creates the instance on first use, and its constructor runs native initialisation,
 * so callers can set volumes, reverb or mix samples straight away.
 */
package com.telmerex.imusic.ksong;

import com.telmerex.net.util.IMLibraryLoader;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class KSongEngine {
	public static ChangeQuickRedirect changeQuickRedirect;

	/**
	 * Created by the first getInstance call and reused afterwards.
	 */
	private static KSongEngine instance;
	static {
		IMLibraryLoader.loadLibrary("ksongengine");
	}
	
	public static KSongEngine getInstance() {
		PatchProxyResult result = PatchProxy.proxy(new Object[0], null,
				changeQuickRedirect, true, 14609, new Class[0],
				KSongEngine.class);
		if (result.isSupported) {
			return (KSongEngine) result.result;
		}
		if (instance == null) {
			instance = new KSongEngine();
		}
		return instance;
	}
	
	/**
	 * Private, so getInstance is the only way to get an instance; initial() runs once for each
	 * instance created.
	 */
	private KSongEngine() {
		initial();
	}
	
	/**
	 * 初始化引擎.
	 */
	private native void initial();
	
	/**
	 * 设置是否开启混响
	 * 
	 * @param on
	 *            是否开启混响.
	 */
	public native void setReverbEnable(boolean on);

	/**
	 * 设置混响类型
	 * 
	 * @param type
	 *            混响类型.
	 */
	public native void setReverbType(int type);

	
	/**
	 * 混合录制歌声和伴奏的音频数据
	 * 
	 * @param voice
	 *            录制的歌声音频数据
	 * @param obbligato
	 *            伴奏音频数据
	 * @param outAll
	 *            混合后的输出数据
	 * @param size
	 *            有效数据长度
	 */
	public native int mixSamples(short[] voice, short[] obbligato, short[] outAll, int size);

	/**
	 * 设置/获取声音音量
	 */
	public native float getVoiceVolumn();
	public native void setVoiceVolumn(float voiceVolumn);

	/**
	 * 设置/获取伴奏音量
	 */
	public native float getObbligatoVolumn();
	public native void setObbligatoVolumn(float obbligatoVolumn);
}
