package com.cn21.ued.apm.net;

/**
 * This class represents a task that can be cancelled
 */
public abstract class CancellableTask {
	/**
	 * Plain boolean flag, not volatile; a cancel from another thread is seen only when a later
	 * isCancelled check observes it.
	 */
	private boolean cancelled;

	public void cancel() {
		this.cancelled = true;
	}

	public boolean isCancelled() {
		return cancelled;
	}
}
