/*
 * Base state for IPlayer implementations: it holds the current Status and one handler for player
 * messages, and broadcasts each status change. The list of status handlers is static, so a handler
 * registered through any instance hears status changes from every instance.
 */
package com.telmerex.music.imp;

import android.os.Handler;

import com.telmerex.music.IPlayer;
import com.telmerex.music.Status;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.List;

public abstract class PlayerBase implements IPlayer {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final List<Handler> statusHandlers = new ArrayList();
    private Handler playerHandler;
    /**
     * Starts at idle and changes only through setPlayerStatus.
     */
    private Status playerStatus = Status.idle;

    public final class HandlerMsgCode {
        public static final int ERROR = 0;
        public static final int PLAY_END = 1;
        public static final int PREPARED_END = 5;
        public static final int SEEK_COMPLETE = 2;
        public static final int SET_DATASOURCE_END = 4;
        public static final int STATUS_ERROR = 3;
    }

    @Override
    public Status getPlayerStatus() {
        return this.playerStatus;
    }

    @Override
    public void registerPlayerStatusChangeHandler(Handler handler) {
        // Null handlers and handlers already in the list are ignored, so each handler gets at most
        // one message per change.
        if (!PatchProxy.proxy(new Object[]{handler}, this, changeQuickRedirect, false, 21191, new Class[]{Handler.class}, Void.TYPE).isSupported && handler != null && !statusHandlers.contains(handler)) {
            statusHandlers.add(handler);
        }
    }

    @Override
    public void sendPlayerMsg(int msgcode, Object msgData) {
        if (!PatchProxy.proxy(new Object[]{Integer.valueOf(msgcode), msgData}, this, changeQuickRedirect, false, 21192, new Class[]{Integer.TYPE, Object.class}, Void.TYPE).isSupported && this.playerHandler != null) {
            // Does nothing until setPlayerHandler has supplied a handler. The code becomes the
            // message's what, and the data becomes its obj.
            this.playerHandler.obtainMessage(msgcode, msgData).sendToTarget();
        }
    }

    @Override
    public void setPlayerHandler(Handler handler) {
        // A null argument leaves the current handler in place, so this method cannot clear it.
        if (handler != null) {
            this.playerHandler = handler;
        }
    }

    @Override
    public void setPlayerStatus(Status playerStatus) {
        // Handlers are notified only when the status really changes. Each message's what is the
        // Status ordinal, so reordering Status changes the codes that handlers receive.
        if (!PatchProxy.proxy(new Object[]{playerStatus}, this, changeQuickRedirect, false, 21193, new Class[]{Status.class}, Void.TYPE).isSupported && this.playerStatus != playerStatus) {
            this.playerStatus = playerStatus;
            for (Handler handler : statusHandlers) {
                handler.obtainMessage(playerStatus.ordinal()).sendToTarget();
            }
        }
    }

    @Override
    public void unregisterPlayerStatusChangeHandler(Handler handler) {
        if (!PatchProxy.proxy(new Object[]{handler}, this, changeQuickRedirect, false, 21194, new Class[]{Handler.class}, Void.TYPE).isSupported && statusHandlers.contains(handler)) {
            statusHandlers.remove(handler);
        }
    }
}
