/*
 * Subclasses the com.igexin.sdk PushService without adding or overriding anything.
 */
package com.telmerex.imusic.service;

import com.igexin.sdk.PushService;

public class GetuiPushService extends PushService {

}
