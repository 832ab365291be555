package com.daltedex.dialer.base.baseutil.net.model;

/**
 * The game server's answer: resultCode 2000 means success; timestamp is the server time in seconds.
 */
public class BaseResponse<T> {
    public int resultCode;
    public T result;
    public String errMsg;
    public int timestamp;
}
