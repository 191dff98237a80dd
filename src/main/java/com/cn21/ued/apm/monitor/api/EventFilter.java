/*
 * Predicate over a TrackedView; returning true accepts it.
 */
package com.cn21.ued.apm.monitor.api;

public interface EventFilter {
    boolean accept(TrackedView trackedView);
}
