/*
 * Holds a contact's name and number; toString is the row text of the contact chooser dialog and
 * appends a carrier label when checkVendor returns 0, 1 or 2.
 */
package com.ry.zt.charge;

import com.mivatec.common.utils.FunctionUtil;

/**
 * 联系人对象
 */
public class ContactItem {
	public String name;
	public String mobile;
	public ContactItem(){
		
	};
	public ContactItem(String name, String phone){
		this.name = name;
		this.mobile = phone;
	}
	
	@Override
	public String toString(){
		
		/* 带运营商的手机号 */
		String operator = "";
		
		// Any other vendor value leaves the label empty, so only the number is shown.
		int vendor = FunctionUtil.checkVendor(FunctionUtil.formatNumber(mobile));
		if(0 == vendor){
			operator = "电信";
		}else if(1 == vendor){
			operator = "移动";
		}else if(2 == vendor){
			operator = "联通";
		}
		
		String result = mobile + ( FunctionUtil.isEmpty(operator) ? "" : ("  [" + operator + "]") );
		return result;
	}
}
