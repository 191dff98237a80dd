/*
 * Holds a status code and the remaining data balance from a response.
 */
package com.telmerex.net.imusic.element;

public class CTUserCurrentBalance {
    public int code;//状态码，0成功
    public int totalBalanceAvailable;//剩余流量余额,单位MB
}
