/*
 * Holds a city name and an sid for one base-station record, with plain getters and setters.
 */
package com.mivatec.flowAlert;

public class BaseStations {
    private String cityName;
    private String sid;

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }
}
