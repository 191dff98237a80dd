/*
 * Declares an empty class with no fields, constructors or methods of its own.
 */
package com.telmerex.imusic.o2ting;

public class O2XimalayaFmFavEvent {

}
