package com.daltedex.module_pixelpaint.benefit.model;

/**
 * The server's answer to a passed level.
 */
public class FinishFightBean {
    public boolean isSuccess;
    public int mission;
}
