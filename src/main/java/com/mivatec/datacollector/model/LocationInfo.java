/*
 * Plain holder for a location; coordinates, address and radius are all stored as strings.
 */
package com.mivatec.datacollector.model;

public class LocationInfo {
	public String longitude;
	public String latitude;
	public String addrStr;
	public String radius;
}
