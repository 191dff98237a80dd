/*
 * Response holding a params string beside the result code, with showMsg printing all three on one
 * line.
 */
package cn.com.chinatelecom.account.lib.base.entities;

public class GetMobileModel extends BaseResModel {

	public String params;
	

	public String showMsg() {
		return "params" + params + "    result   :" + result + "   msg  :" + msg;
	}

}
