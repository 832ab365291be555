package com.eldedor.android.mediation.api;

/**
 * The banner sizes an ad unit can ask for.
 */
public enum StripSize {
    STRIP_300x250, STRIP_320x50
}
