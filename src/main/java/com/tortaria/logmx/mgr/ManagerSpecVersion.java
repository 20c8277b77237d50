package com.tortaria.logmx.mgr;

/**
 * The versions of the manager specification a manager can comply with
 * ({@link LogFileManager#getSpecificationVersion()}). Versions are compared by identity.
 */
public final class ManagerSpecVersion {

    public static final ManagerSpecVersion V1_1 = new ManagerSpecVersion("1.1");
    public static final ManagerSpecVersion V1_2 = new ManagerSpecVersion("1.2");

    /** The version this program needs. */
    public static final ManagerSpecVersion CURRENT = V1_2;

    private final String version;

    private ManagerSpecVersion(String version) {
        this.version = version;
    }

    @Override
    public String toString() {
        return this.version;
    }
}
