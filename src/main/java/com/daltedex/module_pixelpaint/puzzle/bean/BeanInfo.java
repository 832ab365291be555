package com.daltedex.module_pixelpaint.puzzle.bean;

/**
 * Beans just received.
 */
public class BeanInfo {
    public int amount;
    public int totalBeans;
}
