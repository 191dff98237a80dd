package com.mivatec.flowAlert;

import java.io.Serializable;
import java.util.List;

/**
 * The base stations of one province, by sid.
 */
public class BaseStations4Province implements Serializable {
	private static final long serialVersionUID = 1L;
	private String province;
	private List<BaseStations> stations;

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public List<BaseStations> getStations() {
		return stations;
	}

	public void setStations(List<BaseStations> stations) {
		this.stations = stations;
	}
}
