/*
 * Holds one fragment's visit record (its mark, previous mark, resume and pause times, and
 * coordinates) and renders it as a semicolon-separated line for reporting. The static fields hold
 * process-wide state that every caller shares: the last marks, the current and previous Fragment,
 * and one VisibleFragmentInfo and one HiddenFragmentInfo holder. Those holders pair a Fragment
 * with a resume time and a visible-to-user or hidden flag. None of the static state carries
 * locking of its own.
 */
package com.cn21.ued.apm.report;

import android.support.v4.app.Fragment;

import com.cn21.ued.apm.util.CommonUtils;
import com.cn21.ued.apm.util.log.LogUtil2;

/**
 *Fragment 对象
 */
public class FragmentData
{
    /**
     * Both marks start as empty strings rather than null.
     */
    public static String lastFragmentMark = "";
    public static String lastPreFragmentMark = "";
    public static Fragment currentFragment = null;
    public static Fragment previousFragment = null;
    /**
     * Each holder is created once at class load, and its setters change that single shared object
     * in place.
     */
    public static VisibleFragmentInfo visibleFragmentInfo = new VisibleFragmentInfo();
    public static HiddenFragmentInfo hiddenFragmentInfo = new HiddenFragmentInfo();
    
    //fragment标识
    private String fragmentMark;
    private String preFragmentMark;
    /**
     * Both times must be above zero for toDataString to produce output, so the default of 0 yields
     * an empty string.
     */
    private long onResumeTime;
    private long onPauseTime;
    private String coordinates;

    public String getFragmentMark()
    {
        return fragmentMark;
    }

    public void setFragmentMark(String fragmentMark)
    {
        this.fragmentMark = fragmentMark;
    }

    public String getPreFragmentMark()
    {
        return preFragmentMark;
    }

    public void setPreFragmentMark(String preFragmentMark)
    {
        this.preFragmentMark = preFragmentMark;
    }

    public long getOnResumeTime()
    {
        return onResumeTime;
    }

    public void setOnResumeTime(long onResumeTime)
    {
        this.onResumeTime = onResumeTime;
    }

    public void setOnPauseTime(long onPauseTime)
    {
        this.onPauseTime = onPauseTime;
    }
    

    public void setCoordinates(String coordinates)
    {
        this.coordinates = coordinates;
    }
    
    @Override
    public String toString()
    {
        return "FragmentData{" +
                "fragmentMark='" + fragmentMark + '\'' +
                ", preFragmentMark='" + preFragmentMark + '\'' +
                ", onResumeTime=" + onResumeTime +
                ", onPauseTime=" + onPauseTime +
                ", coordinates='" + coordinates + '\'' +
                '}';
    }

    /**
     * Returns "" after logging the three values when the mark is empty or either time is zero or
     * negative. Otherwise it gives resumeTime;mark;coordinates;pauseTime, writing empty
     * coordinates as a dash. For example, resume 100, mark "Home", no coordinates and pause 250
     * give "100;Home;-;250".
     */
    public String toDataString() {

        if (CommonUtils.isEmptyString(fragmentMark) || onPauseTime <= 0 || onResumeTime <= 0) {
            LogUtil2.Logger.debug("uxSDK", "fragmentMark -> " + fragmentMark);
            LogUtil2.Logger.debug("uxSDK", "fragmentOnResumeTime -> " + onResumeTime);
            LogUtil2.Logger.debug("uxSDK", "fragmentOnPauseTime -> " + onPauseTime);

            return "";
        }
        return onResumeTime + ";" + fragmentMark + ";" + (CommonUtils.isEmptyString(coordinates)?"-":coordinates) + ";" + onPauseTime;
    }

    /**
     * Groups a Fragment with a resume time and a visible-to-user flag; the one shared instance
     * lives in visibleFragmentInfo.
     */
    public static class VisibleFragmentInfo{
        private long onResumeTime;
        private boolean visibleToUser;
        private Fragment fragment;

        public long getOnResumeTime()
        {
            return onResumeTime;
        }

        public void setOnResumeTime(long onResumeTime)
        {
            this.onResumeTime = onResumeTime;
        }

        public boolean isVisibleToUser()
        {
            return visibleToUser;
        }

        public void setVisibleToUser(boolean visibleToUser)
        {
            this.visibleToUser = visibleToUser;
        }

        public Fragment getFragment()
        {
            return fragment;
        }

        public void setFragment(Fragment fragment)
        {
            this.fragment = fragment;
        }
    }

    /**
     * Groups a Fragment with a resume time and a hidden flag; the one shared instance lives in
     * hiddenFragmentInfo.
     */
    public static class HiddenFragmentInfo{
        private long onResumeTime;
        private boolean hidden;
        private Fragment fragment;

        public boolean isHidden()
        {
            return hidden;
        }

        public void setHidden(boolean hidden)
        {
            this.hidden = hidden;
        }

        public Fragment getFragment()
        {
            return fragment;
        }

        public void setFragment(Fragment fragment)
        {
            this.fragment = fragment;
        }

        public long getOnResumeTime()
        {
            return onResumeTime;
        }

        public void setOnResumeTime(long onResumeTime)
        {
            this.onResumeTime = onResumeTime;
        }
    }
    
    
    
}
