package com.telmerex.imusic.ximalaya;

import java.util.LinkedList;

/**
 * Runs actions one at a time in the order added: an added action runs at once when none is
 * running, otherwise it waits until the running one reports it is done.
 */
public class ActionQueue {
    private final LinkedList<Action> waiting = new LinkedList<Action>();
    private boolean running;

    /** One step of work with a badge (what it is about) and an index (where its result goes). */
    public abstract static class Action<B, I> {
        private final B badge;
        private final I index;

        public Action(B badge, I index) {
            this.badge = badge;
            this.index = index;
        }

        public B getBadge() {
            return badge;
        }

        public I getIndex() {
            return index;
        }

        public abstract void onAction();
    }

    public synchronized void add(Action action) {
        waiting.add(action);
        if (!running) {
            popNext();
        }
    }

    public synchronized void notifyActionDoneThenTryToPopNext() {
        running = false;
        popNext();
    }

    private void popNext() {
        Action next = waiting.poll();
        if (next != null) {
            running = true;
            next.onAction();
        }
    }
}
