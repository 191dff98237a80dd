/*
 * Plain holder pairing a numeric id with a name.
 */
package com.telmerex.net.imusic.element;

public class CityEntry {

    public int id;
    public String name;
}
