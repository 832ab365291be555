/*
 * Holds the platform, name and id that a loader type is built with, and leaves any other
 * IMaterialLoaderType methods to subclasses.
 */
package com.eldedor.android.mediation.impl;

public abstract class BaseMaterialLoaderType implements IMaterialLoaderType {
    private final IPlatform platform;
    private final String name;
    private final int id;

    /**
     * All three values are set once here and never change.
     */
    public BaseMaterialLoaderType(IPlatform platform, String name, int id) {
        this.platform = platform;
        this.name = name;
        this.id = id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public IPlatform getPlatform() {
        return platform;
    }

    public int getId() {
        return id;
    }
}
