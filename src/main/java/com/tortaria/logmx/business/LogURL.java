package com.tortaria.logmx.business;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The parameters of a manager's URL (login, host, port, file, ...), by name in the order they were
 * added. A manager's template URL lists the parameters the open dialog prompts for.
 */
public class LogURL implements Cloneable {

    /** The parameters by name, in the order they were added */
    private final Map<String, LogURLParameter> parameters = new LinkedHashMap<String, LogURLParameter>();

    public LogURL() {
    }

    /**
     * Adds a parameter; it replaces a parameter of the same name.
     */
    public void addParameter(LogURLParameter parameter) {
        parameters.put(parameter.getName(), parameter);
    }

    /**
     * Returns the parameter of that name, or null when there is none.
     */
    public LogURLParameter getParameter(String name) {
        return parameters.get(name);
    }

    /**
     * Returns the parameters, in the order they were added.
     */
    public Collection<LogURLParameter> getParameters() {
        return parameters.values();
    }

    /**
     * Returns the number of parameters.
     */
    public int getSize() {
        return parameters.size();
    }

    /**
     * Copies this URL and each of its parameters.
     */
    @Override
    public Object clone() {
        LogURL copy = new LogURL();
        for (LogURLParameter parameter : parameters.values()) {
            copy.addParameter((LogURLParameter) parameter.clone());
        }
        return copy;
    }
}
