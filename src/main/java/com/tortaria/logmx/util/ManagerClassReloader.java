package com.tortaria.logmx.util;

import java.io.IOException;
import java.io.InputStream;

/**
 * Class loader that loads a user-defined manager class afresh from the managers' class path, so a
 * changed manager is used without restarting (option "reloadManagers").
 */
public class ManagerClassReloader extends ClassLoader {

    /** The manager class being reloaded; it and its nested classes are defined afresh. */
    private String reloadedName = null;

    /** Delegates to the class loader that loaded the application. */
    public ManagerClassReloader() {
        super(ManagerClassReloader.class.getClassLoader());
    }

    /**
     * Loads the named class anew.
     *
     * @param className fully qualified name of the manager class
     * @return the loaded class
     * @throws ClassNotFoundException when the class cannot be found
     */
    public Class<?> load(final String className) throws ClassNotFoundException {
        this.reloadedName = className;
        return loadClass(className);
    }

    /** Defines the reloaded class and its nested classes anew; delegates every other class. */
    @Override
    protected Class<?> loadClass(final String name, final boolean resolve) throws ClassNotFoundException {
        synchronized (getClassLoadingLock(name)) {
            if (reloadedName == null || !(name.equals(reloadedName) || name.startsWith(reloadedName + "$"))) {
                return super.loadClass(name, resolve);
            }
            Class<?> c = findLoadedClass(name);
            if (c == null) {
                c = findClass(name);
            }
            if (resolve) {
                resolveClass(c);
            }
            return c;
        }
    }

    /** Reads the class file from the parent's class path and defines it in this loader. */
    @Override
    protected Class<?> findClass(final String name) throws ClassNotFoundException {
        try (InputStream in = getParent().getResourceAsStream(name.replace('.', '/') + ".class")) {
            if (in == null) {
                throw new ClassNotFoundException(name);
            }
            final byte[] bytes = in.readAllBytes();
            return defineClass(name, bytes, 0, bytes.length);
        } catch (final IOException e) {
            throw new ClassNotFoundException(name, e);
        }
    }
}
