/*
 * Result holding resource entries and a total count; the constructor makes items an empty list,
 * not null.
 */
package cn.com.chinatelecom.account.lib.base.model;

import cn.com.chinatelecom.account.lib.base.entities.BaseResModel;

import java.util.ArrayList;

public class ResourceListResult extends BaseResModel {
	public ArrayList<ResourceInfo> items;
	public long total;
	
	public ResourceListResult(){
		items = new ArrayList<ResourceInfo>();
	}
}
