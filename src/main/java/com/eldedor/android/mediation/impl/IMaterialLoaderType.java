package com.eldedor.android.mediation.impl;

import com.eldedor.android.mediation.api.StripSize;

/**
 * One kind of loader of a platform, such as its reward video or its banner; it makes a loader
 * for each request.
 */
public interface IMaterialLoaderType {
    String getName();

    IPlatform getPlatform();

    LoadImpl createLoadImpl(int slotId, String placement, StripSize size);
}
