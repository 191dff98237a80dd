/*
 * Operations a host activity exposes so callers can reach its fragment manager and replace, add or
 * remove fragments in its content area.
 */
package com.telmerex.imusic.controller.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

/**
 * Fragment管理接口
 */
public interface IFragmentControllable {
    FragmentManager getFragmentMgr();

    // 改变当前页面区域的fragment
    void replaceCurrentFragment(Fragment to);

    // 增加页面区域的fragment
    void addFragment(Fragment to);

    // 移除页面区域的fragment
    void removeFragment(Fragment from);
}
