/*
 * Plain holder of public fields with no methods; callers assign and read them directly, and
 * nothing here checks their values.
 */
package com.telmerex.net.imusic.element;

public class RespondRatableQuery {
	public int balanceAmount;
	public long ownerID;
	public String ownerType;

	public int unitTypeId;

	public String nameType;
	public long ratableResourceID;
	public String ratableResourcename;
	public int ratableAmount;

	public String beginTime;
	public String endTime;

}
