package com.telmerex.iting.musiclib;

/**
 * The app's web page (H5) fragment, opened with the "name" and "url" arguments; it is the page of
 * Activity_VipWebViewPage, with its JS bridge and its setHandler.
 */
public class Activity_WebViewPage extends Activity_VipWebViewPage {
}
