package com.tortaria.logmx.mgr;

/**
 * A loaded manager of the {@link ManagerRegistry}: its class, the instance used to match URLs
 * and show its settings, and its index in the configured order.
 */
public final class ManagerEntry {

    final Class<?> managerClass;
    final LogFileManager manager;
    final int index;

    public ManagerEntry(Class<?> managerClass, LogFileManager manager, int index) {
        this.managerClass = managerClass;
        this.manager = manager;
        this.index = index;
    }

    public Class<?> getManagerClass() {
        return this.managerClass;
    }

    public LogFileManager getManager() {
        return this.manager;
    }

    public int getIndex() {
        return this.index;
    }
}
