/*
 * Wraps one native audio-effect instance held in static state. The static block loads the native
 * library, and createEffxInstance stores a handle and sets the initialized flag. The setters, the
 * format calls and PCM processing forward to native calls only while that flag is set.
 * freeEffxInstance releases the handle and clears the flag, after which every call does nothing
 * until a new instance is created.
 */
package com.brilefen.imusicaudiodsp;

import com.telmerex.net.util.IMLibraryLoader;

public class ViPERFX {
	static {
		IMLibraryLoader.loadLibrary("viperfx");
	}
	
	public static boolean isCanUseViPERFX = true;

	/**
	 * Holds the handle returned by CreateEffxInstance, which only has meaning while initialized is
	 * true.
	 */
	private static long nativeHandle;
	private static boolean initialized = false;
	
	/**
	 * Must come before every other call; until then the rest return without touching native code,
	 * and the two value-returning calls give null or 0.
	 */
	public static void createEffxInstance() {
		nativeHandle = CreateEffxInstance();
		initialized = true;
	}

	public static void freeEffxInstance() {
		if (initialized) {
			FreeEffxInstance(nativeHandle);
			initialized = false;
		}
	}

	public static void resetEffx() {
		if (initialized) {
			ResetEffx(nativeHandle);
		}
	}

	public static void loadGlobalPreset(int value) {
		if (initialized) {
			LoadGlobalEffxPreset(nativeHandle, value);
		}
	}

	public static void set3DSurroundEffx(int value) {
		if (initialized) {
			Enable3DSurroundEffx(nativeHandle, value);
		}
	}

	public static void setDynamicBassEffx(int value) {
		if (initialized) {
			EnableDynamicBassEffx(nativeHandle, value);
		}
	}

	public static void setClarityEffx(int value) {
		if (initialized) {
			EnableClarityEffx(nativeHandle, value);
		}
	}

	public static void setEqualizerEffx(int value) {
		if (initialized) {
			EnableEqualizerEffx(nativeHandle, value);
		}
	}
	
	public static void setConfigEQBand(int band, float value) {
		if (initialized) {
			ConfigEQBand(nativeHandle, band, value);
		}
	}

	public static void setConfigEQBassBoost(int value) {
		if (initialized) {
			ConfigEQBassBoost(nativeHandle, value);
		}
	}
	
	public static void setConfigEQSurroundBoost(int value) {
		if (initialized) {
			ConfigEQSurroundBoost(nativeHandle, value);
		}
	}
	
	public static void setConfigEQLRBalance(int value) {
		if (initialized) {
			ConfigEQLRBalance(nativeHandle, value);
		}
	}
	
	public static void loadEQPreset(int value) {
		if (initialized) {
			LoadEQPreset(nativeHandle, value);
		}
	}
	
	/**
	 * Returns null when no instance exists; otherwise returns whatever array the native call gives
	 * for this rate and channel count.
	 */
	public static int[] getSupportedFormatNear(int samplingRate, int channels) {
		return initialized ? GetEffxSupportedFormatNear(nativeHandle, samplingRate, channels) : null;
	}

	/**
	 * Sets the rate and then the channel count as two separate native calls, and drops the return
	 * codes of both.
	 */
	public static void setFormat(int samplingRate, int channels) {
		if (initialized) {
			SetEffxSamplingRate(nativeHandle, samplingRate);
			SetEffxChannels(nativeHandle, channels);
		}
	}

	/**
	 * Returns the native result for len bytes of buffer, or 0 with the buffer untouched when no
	 * instance exists.
	 */
	public static int setEffxPCMProcess(byte[] buffer, int len) {
		return initialized ? EffxPCMProcess(nativeHandle, buffer, len) : 0;
	}

	/**
	 * These are the native entry points; each takes the handle from CreateEffxInstance as its
	 * first argument.
	 */
	private static native long CreateEffxInstance();

	private static native void FreeEffxInstance(long nativeHandle);

	private static native int[] GetEffxSupportedFormatNear(long nativeHandle, int samplingRate, int channels);

	private static native int SetEffxSamplingRate(long nativeHandle, int samplingRate);

	private static native int SetEffxChannels(long nativeHandle, int channels);

	private static native int EffxPCMProcess(long nativeHandle, byte[] buffer, int len);

	private static native void Enable3DSurroundEffx(long nativeHandle, int enable);

	private static native void EnableDynamicBassEffx(long nativeHandle, int enable);

	private static native void EnableClarityEffx(long nativeHandle, int enable);

	private static native void EnableEqualizerEffx(long nativeHandle, int enable);

	private static native void LoadGlobalEffxPreset(long nativeHandle, int index);

	private static native void ResetEffx(long nativeHandle);

	private static native void ConfigEQBand(long nativeHandle, int band, float val);

	private static native void ConfigEQBassBoost(long nativeHandle, int val);

	private static native void ConfigEQSurroundBoost(long nativeHandle, int val);

	private static native void ConfigEQLRBalance(long nativeHandle, int val);

	private static native void LoadEQPreset(long nativeHandle, int index);
}
