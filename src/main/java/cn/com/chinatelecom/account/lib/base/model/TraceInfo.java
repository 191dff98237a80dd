/*
 * Plain record of one traced call: identifiers, request time, cost, network flag, result code and
 * message, all kept as strings.
 */
package cn.com.chinatelecom.account.lib.base.model;

public class TraceInfo {
	public String code;
	public String key;
	public String label;
	public String url;
	public String remark;
	public String id;
	public String sdkVersion;
	public String reqTime;
	public String logId;
	public String ts;
	public String networkFlag;
	public String costTime;
	public String resultCode;
	public String msg;
	public String accessCode;
}
