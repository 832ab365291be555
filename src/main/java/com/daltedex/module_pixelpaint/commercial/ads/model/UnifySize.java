package com.daltedex.module_pixelpaint.commercial.ads.model;

/** A template ad's size; a height of 0 lets the platform choose it. */
public class UnifySize {
    public float width;
    public float height;

    public UnifySize(float width, float height) {
        this.width = width;
        this.height = height;
    }
}
