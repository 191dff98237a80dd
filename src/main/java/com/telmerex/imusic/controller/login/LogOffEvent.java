/*
 * Declares no fields or methods, so an instance carries no data beyond its type.
 */
package com.telmerex.imusic.controller.login;

public class LogOffEvent {
}
