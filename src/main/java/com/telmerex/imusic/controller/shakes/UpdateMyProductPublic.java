/*
 * Event payload pairing a music video id with an isPublic flag.
 */
package com.telmerex.imusic.controller.shakes;

public class UpdateMyProductPublic {
    public long musicVideoId;
    public int isPublic;
}
