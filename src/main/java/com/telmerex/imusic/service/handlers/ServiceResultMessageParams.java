package com.telmerex.imusic.service.handlers;

/**
 * The result that a service sends back in Message.obj: a code, a message to show and the object it
 * produced.
 */
public class ServiceResultMessageParams {
    public String resultCode;
    public String resultMsg;
    public Object resultObj;
}
