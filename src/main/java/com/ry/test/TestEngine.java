/*
 * Reports test mode as always off; isShow is a constant false.
 */
package com.ry.test;

public class TestEngine {
	
	public static final boolean isShow = false;
	public static boolean isTestMode() {
		return false;
	}
}
