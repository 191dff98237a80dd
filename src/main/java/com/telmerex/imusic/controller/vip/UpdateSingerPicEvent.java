/*
 * Declares an empty class with no fields, constructors or methods.
 */
package com.telmerex.imusic.controller.vip;

public class UpdateSingerPicEvent {
}
