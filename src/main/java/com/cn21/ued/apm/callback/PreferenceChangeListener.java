/*
 * Keeps one lazily created listener that refreshes the stored account through AccountStore
 * whenever any shared preference changes, whatever the key.
 */
package com.cn21.ued.apm.callback;

import android.content.SharedPreferences;

import com.cn21.ued.apm.util.support.AccountStore;

public class PreferenceChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {

    private static PreferenceChangeListener instance = null;

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized PreferenceChangeListener getInstance() {
        if (instance == null) {
            instance = new PreferenceChangeListener();
        }
        return instance;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
        AccountStore.updateAccount();
    }
}
