package com.eldedor.android.mediation.api;

/**
 * A platform's helper for the toast shown when an advertised app installs; none of the platforms
 * here has one.
 */
public interface IInstallToastHelper {
}
