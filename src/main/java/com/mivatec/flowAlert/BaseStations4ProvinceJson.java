/*
 * Wraps a list of BaseStations4Province entries under a data field, as a JSON envelope.
 */
package com.mivatec.flowAlert;

import java.util.List;

public class BaseStations4ProvinceJson {
    private List<BaseStations4Province> data;

    public List<BaseStations4Province> getData() {
        return data;
    }

    public void setData(List<BaseStations4Province> data) {
        this.data = data;
    }
}
