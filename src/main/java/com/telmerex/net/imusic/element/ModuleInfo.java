package com.telmerex.net.imusic.element;

/**
 * A newer client version offered by get_update; updateFlag 0 means the update is optional.
 */
public class ModuleInfo {
    public String moduleUrl;
    public String describe;
    public Integer updateFlag;
}
