/*
 * Plain holder for two flow values kept as public strings, with no logic.
 */
package com.mobile.bll;

public class FlowModel {
	public String allFlow;
	public String usedFlow;

}
