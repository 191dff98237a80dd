package com.sdk;

/**
 * What the host app hands the flow center at start: its logic, common services and payment
 * preferences.
 */
public class FcLibTools {
	private ILogicTool iLogicTool;
	private ICommonTool icommontool;
	private IPayListener iPayListener;

	public FcLibTools(ILogicTool iLogicTool, ICommonTool icommontool) {
		this.iLogicTool = iLogicTool;
		this.icommontool = icommontool;
	}

	public ILogicTool getILogicTool() {
		return iLogicTool;
	}

	public ICommonTool getIcommontool() {
		return icommontool;
	}

	public IPayListener getiPayListener() {
		return iPayListener;
	}

	public void setiPayListener(IPayListener iPayListener) {
		this.iPayListener = iPayListener;
	}
}
