/*
 * Has no fields or methods, so the type alone is what the class conveys.
 */
package com.telmerex.imusic.controller.homeview;

public class UpdateMsgEvent {
}
