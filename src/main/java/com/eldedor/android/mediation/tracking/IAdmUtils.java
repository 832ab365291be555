package com.eldedor.android.mediation.tracking;

/**
 * A platform's ad-tracking helper; none of the platforms here has one.
 */
public interface IAdmUtils {
}
