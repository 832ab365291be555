package com.daltedex.smartdialer.retrofit.service;

/**
 * The user's info after a change.
 */
public class UserInfo {
    public String headImgUrl;
    public String nickName;
}
