package com.tortaria.logmx.util;

/**
 * Class loader that loads a user-defined manager class afresh from the managers' class path, so a
 * changed manager is used without restarting (option "reloadManagers").
 */
public class ManagerClassReloader extends ClassLoader {

    /**
     * Loads the named class anew.
     *
     * @param className fully qualified name of the manager class
     * @return the loaded class
     * @throws ClassNotFoundException when the class cannot be found
     */
    public Class<?> load(final String className) throws ClassNotFoundException {
        throw new UnsupportedOperationException("unwritten");
    }
}
