/*
 * Empty event class that carries no data, so only its type matters.
 */
package com.telmerex.imusic.controller.shakes;

public class GetOnlineFavShakesEvent {
}
