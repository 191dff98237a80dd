/*
 * Base for the main activity. It holds one key-code listener and declares status bar, drawer and
 * bottom bar operations for subclasses. It adds, replaces and removes fragments in the content_ll
 * container, committing with state loss allowed. Any exception from those three methods is printed
 * and swallowed. Its lifecycle overrides only call super.
 */
package com.telmerex.imusic.controller.base;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;

import com.fenberen.common.R;

public abstract class MainBaseActivity extends  BaseActivity{
    /**
     * One slot: registering again replaces the previous listener. This class only stores it.
     */
    private KeyCodeListener keyCodeListener;

    /**
     * Static, so shared by every instance; this class never assigns either handler.
     */
    public static Handler notifyHandler;
    public static Handler updateUiHandler;
    public interface KeyCodeListener {
        public void onKeyCodePressed(int keyCode, KeyEvent keyEvent);
    }

    public interface IPagerDisplay{
        public void onDisplay();
    }
    /**
     * 注册事件
     */
    public void registeOnKeyCodeListener(KeyCodeListener listener) {
        this.keyCodeListener = listener;
    }

    /**
     * 注销事件
     */
    public void unregisteOnKeyCodeListener(KeyCodeListener listener) {
        // Clears the slot only for the listener now held, so a late unregister by an old listener
        // does not drop a newer one.
        if (this.keyCodeListener == listener)
            this.keyCodeListener = null;
    }
    public abstract void showStatusbar();
    public abstract void hideStatusbar();
    public abstract void openDrawerLayout();
    public abstract void hideBottom(int id);


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }


    @Override
    public void onDestroy() {
        super.onDestroy();

    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public FragmentManager getFragmentMgr() {
        return getSupportFragmentManager();
    }

    @Override
    public void replaceCurrentFragment(Fragment targetFragment) {
        try {
            // Replace removes every fragment in content_ll before showing the target.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_ll, targetFragment)
                    .commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void addFragment(Fragment targetFragment) {
        try {
            // Adds on top of what content_ll already holds, without removing anything.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.content_ll, targetFragment).commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void removeFragment(Fragment targetFragment) {
        try {
            // Like add and replace, this uses commitAllowingStateLoss, so a call made after state
            // is saved does not throw.
            getSupportFragmentManager().beginTransaction()
                    .remove(targetFragment).commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
