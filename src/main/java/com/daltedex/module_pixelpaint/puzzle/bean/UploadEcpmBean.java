package com.daltedex.module_pixelpaint.puzzle.bean;

/**
 * The tag that the next ecpm upload sends back.
 */
public class UploadEcpmBean {
    public String tag;
}
