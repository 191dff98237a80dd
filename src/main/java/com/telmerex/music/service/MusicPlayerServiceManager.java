/*
 * Static front end that starts and binds MusicPlayerService, then forwards playback calls to it
 * over PlayerAIDL. bindService starts the service and binds it through a ServiceBinder, which it
 * stores under the returned ContextWrapper. When the connection arrives, the binder is saved in
 * playerBinder and the given URL is played. Every forwarding method checks playerBinder first, so
 * calls made before connecting or after the last unbind do nothing or return a fallback value.
 * Remote failures are printed, not thrown. Handler registration goes straight to static
 * MusicPlayerService methods and needs no connection.
 */
package com.telmerex.music.service;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;

import com.telmerex.imusic.utils.DeviceUtil;
import com.telmerex.music.PlayerManager;
import com.telmerex.music.Status;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.HashMap;
import java.util.Map;

public class MusicPlayerServiceManager {
    /**
     * Set by onServiceConnected and cleared on disconnect or when the last wrapper is unbound. One
     * binder serves all bound wrappers.
     */
    private static PlayerAIDL playerBinder;
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Maps each wrapper returned by bindService to its connection, so unbindService needs that
     * exact wrapper to release the binding.
     */
    private static final Map<ContextWrapper, ServiceBinder> serviceBinders = new HashMap<>();

    public static String getPlayerType() {
        return PlayerManager.playType;
    }

    /**
     * Writes a static field on PlayerManager, so the type is process-wide and the last bindService
     * call decides it.
     */
    public static void setPlayerType(String playerType) {
        PlayerManager.playType = playerType;
    }

    /**
     * Uses "MEDIA_PLAYER" as the player type.
     */
    public static ContextWrapper bindService(Context base, String musicUrl) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{base, musicUrl}, null, changeQuickRedirect, true, 21234, new Class[]{Context.class, String.class}, ContextWrapper.class);
        if (proxyResult.isSupported) {
            return (ContextWrapper) proxyResult.result;
        }
        return bindService(base, musicUrl, "MEDIA_PLAYER");
    }

    public static ContextWrapper bindService(Context base, String musicUrl, String playerType) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{base, musicUrl, playerType}, null, changeQuickRedirect, true, 21235, new Class[]{Context.class, String.class, String.class}, ContextWrapper.class);
        if (proxyResult.isSupported) {
            return (ContextWrapper) proxyResult.result;
        }
        ContextWrapper boundWrapper = null;
        try {
            // A child activity is swapped for its parent, so the binding is made against the
            // parent's context.
            if ((base instanceof Activity) && ((Activity) base).getParent() != null) {
                base = ((Activity) base).getParent();
            }
            // A new wrapper on each call makes every binding its own map key, even for the same
            // base context.
            ContextWrapper contextWrapper = new ContextWrapper(base);
            setPlayerType(playerType);
            Intent intent = new Intent(contextWrapper, MusicPlayerService.class);
            // When DeviceUtil.isOPPO() returns true, the intent carries no extras: neither the
            // "isStrated" flag nor the player type.
            if (!DeviceUtil.isOPPO()) {
                intent.putExtra("isStrated", "0");
                intent.putExtra("PLAYER_TYPE", playerType);
            }
            // Starting the service before binding keeps it running after an unbind, until
            // unbindService calls stopService.
            contextWrapper.startService(intent);
            // The URL stays in the connection and is played only once onServiceConnected fires.
            ServiceBinder binder = new ServiceBinder(musicUrl);
            // After a successful bind the service is started a second time with "isStrated" set
            // to "1".
            if (contextWrapper.bindService(intent, binder, Context.BIND_AUTO_CREATE)) {
                if (!DeviceUtil.isOPPO()) {
                    intent.putExtra("isStrated", "1");
                }
                contextWrapper.startService(intent);
                // Only successful bindings are recorded; when bindService returns false, nothing
                // is kept and null is returned.
                serviceBinders.put(contextWrapper, binder);
                boundWrapper = contextWrapper;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null means the bind failed or threw. Callers must keep a non-null result to pass to
        // unbindService.
        return boundWrapper;
    }

    public static Status getPlayerStatus() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 21236, new Class[0], Status.class);
        if (proxyResult.isSupported) {
            return (Status) proxyResult.result;
        }
        // Status.end stands for both no connection and a failed remote call.
        Status status = Status.end;
        if (playerBinder == null) {
            return status;
        }
        try {
            return playerBinder.getPlayerStatus();
        } catch (RemoteException e) {
            e.printStackTrace();
            return status;
        }
    }

    public static String getMusicUrl() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 21237, new Class[0], String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        } else if (playerBinder == null) {
            return null;
        } else {
            try {
                return playerBinder.getMusicUrl();
            } catch (RemoteException e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    public static int getBuffer() {
        int bufferPostion;
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 21238, new Class[0], Integer.TYPE);
        if (proxyResult.isSupported) {
            return ((Integer) proxyResult.result).intValue();
        } else if (playerBinder == null) {
            // 0 is returned with no connection and on remote failure alike, so it looks the same
            // as an empty buffer.
            return 0;
        } else {
            try {
                bufferPostion = playerBinder.getBuffer();
            } catch (RemoteException e) {
                e.printStackTrace();
                bufferPostion = 0;
            }
            return bufferPostion;
        }
    }

    public static int getCurrentPostion() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 21239, new Class[0], Integer.TYPE);
        if (proxyResult.isSupported) {
            return ((Integer) proxyResult.result).intValue();
        } else if (playerBinder == null) {
            // -1 marks no connection or a failed call.
            return -1;
        } else {
            try {
                return playerBinder.getCurrentPosition();
            } catch (RemoteException e) {
                e.printStackTrace();
                return -1;
            }
        }
    }

    public static int getDuration() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 21240, new Class[0], Integer.TYPE);
        if (proxyResult.isSupported) {
            return ((Integer) proxyResult.result).intValue();
        } else if (playerBinder == null) {
            return -1;
        } else {
            try {
                return playerBinder.getDuration();
            } catch (RemoteException e) {
                e.printStackTrace();
                return -1;
            }
        }
    }

    public static void pause() {
        if (!PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 21241, new Class[0], Void.TYPE).isSupported && playerBinder != null) {
            try {
                // Unlike the getters, the control calls also catch every other Exception, so
                // nothing reaches the caller.
                playerBinder.pause();
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    public static void play(String musicUrl) {
        // Null, empty and all-blank URLs are ignored. A bindService call with such a URL therefore
        // connects without starting playback.
        if (!PatchProxy.proxy(new Object[]{musicUrl}, null, changeQuickRedirect, true, 21242, new Class[]{String.class}, Void.TYPE).isSupported && playerBinder != null && musicUrl != null && musicUrl.trim().length() > 0) {
            try {
                playerBinder.play(musicUrl);
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    public static void rePlay() {
        if (!PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 21243, new Class[0], Void.TYPE).isSupported && playerBinder != null) {
            try {
                // rePlay maps to the remote resumePlay.
                playerBinder.resumePlay();
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    public static void registerPlayerStatusChangeHandler(Handler handler) {
        if (!PatchProxy.proxy(new Object[]{handler}, null, changeQuickRedirect, true, 21244, new Class[]{Handler.class}, Void.TYPE).isSupported) {
            // Works without a connection because it goes straight to MusicPlayerService.
            MusicPlayerService.registerPlayerStatusChangeHandler(handler);
        }
    }

    public static void seekTo(int idx) {
        if (!PatchProxy.proxy(new Object[]{new Integer(idx)}, null, changeQuickRedirect, true, 21245, new Class[]{Integer.TYPE}, Void.TYPE).isSupported && playerBinder != null) {
            try {
                // The index is passed through unchanged; no range check is done here.
                playerBinder.seekTo(idx);
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    public static void setHandler(Handler handler) {
        if (!PatchProxy.proxy(new Object[]{handler}, null, changeQuickRedirect, true, 21246, new Class[]{Handler.class}, Void.TYPE).isSupported) {
            MusicPlayerService.setHandler(handler);
        }
    }

    public static void setLooping(boolean looping) {
        if (!PatchProxy.proxy(new Object[]{new Byte(looping ? (byte) 1 : 0)}, null, changeQuickRedirect, true, 21247, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported && playerBinder != null) {
            try {
                playerBinder.setLooping(looping);
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    public static void stop() {
        if (!PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 21248, new Class[0], Void.TYPE).isSupported && playerBinder != null) {
            try {
                playerBinder.stop();
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    public static void reset() {
        if (!PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 21249, new Class[0], Void.TYPE).isSupported && playerBinder != null) {
            try {
                playerBinder.reset();
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    public static int getAudioSessionId() {
        // i stays -1 and is the fallback on both exception paths.
        int i = -1;
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 21250, new Class[0], Integer.TYPE);
        if (proxyResult.isSupported) {
            return ((Integer) proxyResult.result).intValue();
        } else if (playerBinder == null) {
            return -1;
        } else {
            try {
                return playerBinder.getAudioSessionId();
            } catch (RemoteException e) {
                e.printStackTrace();
                return i;
            } catch (Exception e2) {
                e2.printStackTrace();
                return i;
            }
        }
    }

    public static void unbindService(ContextWrapper context) {
        if (!PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 21251, new Class[]{ContextWrapper.class}, Void.TYPE).isSupported) {
            if (context != null) {
                // Removing the entry first means a second unbind of the same wrapper skips
                // unbindService.
                ServiceBinder sbinder = serviceBinders.remove(context);
                if (sbinder != null) {
                    context.unbindService(sbinder);
                }
                // stopService runs even when no binding was recorded for this wrapper.
                context.stopService(new Intent(context, MusicPlayerService.class));
                // playerBinder is cleared only when no wrapper is left, so other bound contexts
                // keep using the shared connection.
                if (serviceBinders.isEmpty()) {
                    playerBinder = null;
                }
            }
        }
    }

    public static void unregisterPlayerStatusChangeHandler(Handler handler) {
        if (!PatchProxy.proxy(new Object[]{handler}, null, changeQuickRedirect, true, 21252, new Class[]{Handler.class}, Void.TYPE).isSupported) {
            MusicPlayerService.unregisterPlayerStatusChangeHandler(handler);
        }
    }

    private MusicPlayerServiceManager() {
    }

    /**
     * One connection per bindService call; it carries the URL to play once the service answers.
     */
    private static class ServiceBinder implements ServiceConnection {
        public static ChangeQuickRedirect changeQuickRedirect;
        private final String source;

        private ServiceBinder(String source) {
            this.source = source;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            if (!PatchProxy.proxy(new Object[]{name, service}, this, changeQuickRedirect, false, 21253, new Class[]{ComponentName.class, IBinder.class}, Void.TYPE).isSupported) {
                // Each new connection replaces the shared binder and plays its own URL at once, so
                // the most recent connection wins.
                MusicPlayerServiceManager.playerBinder = PlayerAIDL.Stub.asInterface(service);
                MusicPlayerServiceManager.play(this.source);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            if (!PatchProxy.proxy(new Object[]{name}, this, changeQuickRedirect, false, 21254, new Class[]{ComponentName.class}, Void.TYPE).isSupported) {
                // After a disconnect, every forwarding call falls back until another connection
                // arrives.
                MusicPlayerServiceManager.playerBinder = null;
            }
        }
    }
}
