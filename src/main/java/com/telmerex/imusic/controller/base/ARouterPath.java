/*
 * Two string constants, each a route path that names one screen class.
 */
package com.telmerex.imusic.controller.base;

/**
 * 这里存放ARouterPath
 */
public class ARouterPath {
    public static final String shakeUserFgt = "/imusic/fgt/ShakesUserFragment";
    public static final String shakeVideoAty = "/imusic/aty/ShakesDetailsActivity";
}
