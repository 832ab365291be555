package com.daltedex.business.func.carrack;

/**
 * The older material view of bbase; nothing here lays one out.
 */
public class BBaseMaterialViewCompat {
}
