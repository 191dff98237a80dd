package com.telmerex.net.imusic.element;

import java.util.List;

/**
 * A province with its cities (get_province_and_city).
 */
public class ProvicnceEntry {
    public int id;
    public String name;
    public List<CityEntry> cities;
}
