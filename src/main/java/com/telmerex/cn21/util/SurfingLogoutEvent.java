package com.telmerex.cn21.util;

/**
 * Posted on the EventBus once the user has logged out of the account.
 */
public class SurfingLogoutEvent {
}
