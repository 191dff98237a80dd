/*
 * An empty event class whose type alone serves as the signal.
 */
package com.telmerex.imusic.controller.login;

public class LoginWebEvent {
}
