/*
 * A numeric code and description text, carried as the status of each command response.
 */
package com.telmerex.imusic.o2ting.element;

public class O2tingStatus {
    public int code;
    public String description;

}
