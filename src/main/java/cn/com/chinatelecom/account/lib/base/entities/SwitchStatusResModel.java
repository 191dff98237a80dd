/*
 * Response reporting a user's switch status together with the user id and mobile.
 */
package cn.com.chinatelecom.account.lib.base.entities;

public class SwitchStatusResModel extends BaseResModel {

	public String userId;
	
	//['0','关'] ['1','开']
	public String status;

	public String mobile;
	
}
