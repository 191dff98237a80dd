/*
 * Plain holder for one user's login name and three long quota values.
 */
package com.cn21.sdk.ecloud.netapi.bean;

public class UserInfo {
	//当前登陆用户
	public String loginName;
	
	public long capacity;
	
	public long available;
	
	public long maxFilesize;
}
