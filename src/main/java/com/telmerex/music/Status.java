/*
 * Lists the player's lifecycle states and decides, for each state, which IPlayer method names may
 * run. The static statusMap gives, for each guarded method, the states that permit it. allowable
 * checks the current constant against that list, and PlayerManager's proxy consults it before
 * every call. The enum is also Parcelable, written and read back by its constant name.
 */
package com.telmerex.music;

import android.os.Parcel;
import android.os.Parcelable;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public enum Status implements Parcelable {
	/**
	 * Player's default state
	 */
	idle,
	/**
	 * After #setDataSource is called
	 */
	initialized,
	/**
	 * After #prepareAsync is called
	 */
	preparing,
	/**
	 * call #start method
	 */
	started,
	/**
	 * call #pause method
	 */
	paused,
	/**
	 * 播放器停止
	 */
	stopped,
	/**
	 * After #prepare is called
	 */
	prepared,
	/**
	 * When the release() method is called
	 */
	end,

	/**
	 * Of the guarded methods, only reset lists error, so a player in this state accepts only reset
	 * and unguarded calls.
	 */
	error,
	/**
	 * Playback has completed
	 */
	playbackCompleted;

	public static ChangeQuickRedirect changeQuickRedirect;

	/**
	 * end appears in no list, so once a player is released every method named here is refused,
	 * reset included.
	 */
	private static final Map<String, List<Status>> statusMap = new HashMap<String, List<Status>>();

	// Method name -> states in which that call is allowed
	static {
		statusMap.put("attachAuxEffect", Arrays.asList(initialized, prepared, started, paused, stopped, playbackCompleted));
		statusMap.put("getCurrentPosition", Arrays.asList(idle, initialized, preparing, prepared, started, paused, stopped, playbackCompleted));
		statusMap.put("getDuration", Arrays.asList(preparing, prepared, started, paused, stopped, playbackCompleted));
		statusMap.put("getVideoHeight", Arrays.asList(idle, initialized, prepared, started, paused, stopped, playbackCompleted));
		statusMap.put("getVideoWidth", Arrays.asList(idle, initialized, prepared, started, paused, stopped, playbackCompleted));
		statusMap.put("isPlaying", Arrays.asList(idle, initialized, prepared, started, paused, stopped, playbackCompleted));
		statusMap.put("pause", Arrays.asList(preparing, started, paused));
		statusMap.put("prepare", Arrays.asList(initialized, preparing, stopped));
		statusMap.put("prepareAsync", Arrays.asList(initialized, stopped));
		statusMap.put("reset", Arrays.asList(idle, initialized, prepared, started, paused, stopped, playbackCompleted, error));
		statusMap.put("seekTo", Arrays.asList(preparing, prepared, started, paused, playbackCompleted));
		statusMap.put("setAudioSessionId", Arrays.asList(idle));
		statusMap.put("setAudioStreamType", Arrays.asList(idle, initialized, stopped, prepared, started, paused, playbackCompleted));
		// setDataSource is allowed only in idle, so loading a second source needs reset first.
		statusMap.put("setDataSource", Arrays.asList(idle));
		statusMap.put("setLooping", Arrays.asList(idle, initialized, stopped, prepared, started, paused, playbackCompleted));
		statusMap.put("setVolume", Arrays.asList(idle, initialized, stopped, prepared, started, paused, playbackCompleted));
		statusMap.put("start", Arrays.asList(preparing, prepared, started, paused, playbackCompleted));
		statusMap.put("stop", Arrays.asList(preparing, preparing, prepared, started, stopped, paused, playbackCompleted));
	}


	/**
	 * Rebuilds a Status through readFromParcel, the counterpart of writeToParcel.
	 */
	public static final Parcelable.Creator<Status> CREATOR = new Parcelable.Creator<Status>() {
		public static ChangeQuickRedirect changeQuickRedirect;

		@Override
		public Status createFromParcel(Parcel source) {
			PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{source}, this, changeQuickRedirect, false, 21070, new Class[]{Parcel.class}, Status.class);
			if (proxyResult.isSupported) {
				return (Status) proxyResult.result;
			}
			return readFromParcel(source);
		}

		@Override
		public Status[] newArray(int size) {
			return new Status[size];
		}
	};

	public static Status readFromParcel(Parcel in) {
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{in}, null, changeQuickRedirect, true, 21067, new Class[]{Parcel.class}, Status.class);
		if (proxyResult.isSupported) {
			return (Status) proxyResult.result;
		}
		// valueOf throws IllegalArgumentException if the string names no constant and
		// NullPointerException if it is null, so reading must match a Status written at the same
		// parcel position.
		return valueOf(in.readString());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		if (PatchProxy.proxy(new Object[]{dest, new Integer(flags)}, this, changeQuickRedirect, false, 21068, new Class[]{Parcel.class, Integer.TYPE}, Void.TYPE).isSupported) {
			return;
		}
		// Stores the constant's name, since toString is not overridden; for example, paused is
		// written as the string "paused".
		dest.writeString(toString());
	}


	public boolean allowable(String method) {
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{method}, this, changeQuickRedirect, false, 21069, new Class[]{String.class}, Boolean.TYPE);
		if (proxyResult.isSupported) {
			return ((Boolean) proxyResult.result).booleanValue();
		}
		// Names absent from the map, such as getBuffer or sendPlayerMsg, pass in every state,
		// while a mapped name passes only if this state is in its list. For example,
		// stopped.allowable("seekTo") is false because seekTo lists no stopped, but
		// paused.allowable("seekTo") is true.
		return !statusMap.containsKey(method) || statusMap.get(method).contains(this);
	}
}
