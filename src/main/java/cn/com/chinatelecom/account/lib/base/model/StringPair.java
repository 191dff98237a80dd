/*
 * Mutable string key/value pair; both fields start as empty strings, not null.
 */
package cn.com.chinatelecom.account.lib.base.model;

public class StringPair {
	public String key = "";
	public String value = "";
}
