/*
 * Bundles a color-ring action type and a ring number into one object with public fields.
 */
package com.telmerex.imusic.controller.homeview;

public class ColorRingEvent {
	public int actionType; // 对彩铃操作的类型
	public int ringNumber; // 铃音编号

	public ColorRingEvent(int actionType, int ringNumber) {
		this.actionType = actionType;
		this.ringNumber = ringNumber;
	}
}
