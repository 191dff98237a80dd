/*
 * Pairs a title with a list of Accompaniment entries; data may be null.
 */
package com.telmerex.net.imusic.element;

import java.util.List;

public class AccompanimentModel {
    public String title;
    public List<Accompaniment> data;
}
