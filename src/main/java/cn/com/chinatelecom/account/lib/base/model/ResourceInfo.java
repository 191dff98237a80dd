/*
 * Plain holder for one resource entry: id, name, value and description.
 */
package cn.com.chinatelecom.account.lib.base.model;

public class ResourceInfo {
	public String id;
	public String name;
	public String value;
	public String description;
}
