/*
 * Builds IPlayer instances that wrap a concrete player in a dynamic proxy, so each call is checked
 * against the player's current Status. getPlayer picks the implementation by name and records it
 * in playType, and createProxy installs PlayerInvocation as the handler. Before each call the
 * handler asks Status.allowable; if the call is allowed it runs on the real player and may move it
 * to a new Status, otherwise it is skipped and reported as message 3. Each static method first
 * returns a PatchProxy result when isSupported is true.
 */
package com.telmerex.music;

import android.content.Context;

import com.telmerex.music.imp.FFmpegPlayer;
import com.telmerex.music.imp.MusicExoPlayer;
import com.telmerex.music.imp.MusicPlayer;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;

public class PlayerManager {
	public static final String MusicExoPlayer = "MusicExoPlayer";
	public static final String MEDIA_PLAYER = "MEDIA_PLAYER";
	public static final String FFMPEG_PLAYER = "FFMPEG_PLAYER";
	public static ChangeQuickRedirect changeQuickRedirect;

	/**
	 * Shared by all callers and overwritten by each getPlayer call that matches a known name, so
	 * it reflects the most recently created player.
	 */
	public static String playType = MEDIA_PLAYER;

	private PlayerManager() {
	}

	public static IPlayer getPlayer(Context context, String playerName) {
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, playerName}, null, changeQuickRedirect, true, 21060, new Class[]{Context.class, String.class}, IPlayer.class);
		if (proxyResult.isSupported) {
			return (IPlayer) proxyResult.result;
		}
		// A null or unknown playerName matches no branch, so null is returned and playType keeps
		// its previous value.
		IPlayer player = null;
		if (MEDIA_PLAYER.equals(playerName)) {
			player = createProxy(new MusicPlayer(context));
			playType = MEDIA_PLAYER;
		} else if (FFMPEG_PLAYER.equals(playerName)) {
			player = createProxy(new FFmpegPlayer(context));
			playType = FFMPEG_PLAYER;
		} else if (MusicExoPlayer.equals(playerName)) {
			player = createProxy(new MusicExoPlayer(context));
			playType = MusicExoPlayer;
		}

		return player;
	}

	public static String getPlayerType() {
		return playType;
	}

	public static IPlayer createProxy(IPlayer player) {
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{player}, null, changeQuickRedirect, true, 21061, new Class[]{IPlayer.class}, IPlayer.class);
		if (proxyResult.isSupported) {
			return (IPlayer) proxyResult.result;
		}
		// The proxy implements only IPlayer, so callers cannot cast it back to the concrete class,
		// and every interface call passes through PlayerInvocation.invoke.
		return (IPlayer) Proxy.newProxyInstance(player.getClass().getClassLoader(), new Class[]{IPlayer.class}, new PlayerInvocation(player));
	}

	public static boolean allowable(IPlayer player, String methodName) {
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{player, methodName}, null, changeQuickRedirect, true, 21062, new Class[]{IPlayer.class, String.class}, Boolean.TYPE);
		if (proxyResult.isSupported) {
			return ((Boolean) proxyResult.result).booleanValue();
		}
		// A null player is never allowed; otherwise the result is Status.allowable on the status
		// the wrapped player reports.
		return player != null && player.getPlayerStatus().allowable(methodName);
	}

	private static class PlayerInvocation implements InvocationHandler {
		public static ChangeQuickRedirect changeQuickRedirect;
		private final IPlayer player;

		public PlayerInvocation(IPlayer player) {
			this.player = player;
		}

		@Override
		public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
			PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{proxy, method, args}, this, changeQuickRedirect, false, 21063, new Class[]{Object.class, Method.class, Object[].class}, Object.class);
			if (proxyResult.isSupported) {
				return proxyResult.result;
			}

			Object result = null;
			try {
				// Default value returned when the call is not allowed in the current state
				Class<?> rToype = method.getReturnType();
				// The default follows the return type, so a refused call never unboxes null into a
				// primitive. For example, getDuration while idle yields 0, isPlaying in error
				// yields false, and void or object results get null.
				if (rToype == Integer.class || rToype == int.class) {
					result = 0;
				} else if (rToype == Float.class || rToype == float.class) {
					result = 0f;
				} else if (rToype == Boolean.class || rToype == boolean.class) {
					result = false;
				} else {
					result = null;
				}
				// The status is set only after the real call returns, so a call that throws leaves
				// it unchanged. Names with no entry in PlayerStatusChange, such as getDuration,
				// change nothing.
				if (allowable(player, method.getName())) {
					result = method.invoke(player, args);
					Status status = PlayerStatusChange.getPlayerStatus(method.getName());
					if (status != null)
						player.setPlayerStatus(status);
				} else {
					player.sendPlayerMsg(3, method.getName());
				}
			} catch (Exception e) {
				player.sendPlayerMsg(0, method.getName());
				e.printStackTrace();
			}
			return result;
		}
	}

	/**
	 * Maps each state-changing method name to the Status entered after that call succeeds. Lookup
	 * is by name, so both setDataSource overloads lead to initialized.
	 */
	private static class PlayerStatusChange {
		public static ChangeQuickRedirect changeQuickRedirect;
		private final static HashMap<String, Status> statusMap = new HashMap<String, Status>();

		static {
			statusMap.put("pause", Status.paused);
			statusMap.put("prepare", Status.prepared);
			statusMap.put("prepareAsync", Status.preparing);
			statusMap.put("release", Status.end);
			statusMap.put("reset", Status.idle);
			statusMap.put("setDataSource", Status.initialized);
			statusMap.put("start", Status.started);
			statusMap.put("stop", Status.stopped);
		}

		public static Status getPlayerStatus(String methodName) {
			PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{methodName}, null, changeQuickRedirect, true, 21064, new Class[]{String.class}, Status.class);
			if (proxyResult.isSupported) {
				return (Status) proxyResult.result;
			}

			return statusMap.containsKey(methodName) ? statusMap.get(methodName) : null;
		}
	}
}
