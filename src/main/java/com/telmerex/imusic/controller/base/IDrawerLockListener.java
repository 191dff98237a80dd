/*
 * Callbacks that lock and unlock a drawer; implementers decide what locking does.
 */
package com.telmerex.imusic.controller.base;

/**
 * Drawer的加锁和解锁
 */
public interface IDrawerLockListener {

    void lockDrawer();

    void unlockDrawer();
}
