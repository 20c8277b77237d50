package com.tortaria.logmx.business;

/**
 * Encapsulates the details of a LogURLProvider URL parameter. 
 * 
 */
public class LogURLParameter {

    /** The (unique) parameter name */
    private final String name;

    /** Optional tooltip displayed in the UI prompt */
    private String tooltip = null; 
    
    /** The parameter value provided by the user */
    private Object value = null;
    
    /** The parameter type */
    private LogURLParameterType type = null;
    
    /** The default parameter value (non-mandatory) when not provided by the users */
    private Object defaultValue = null;
    
    /** The list of possible enum values */
    private final Object[] possibleValues;
    
    /** Whether the parameter value is optional or not */
    private boolean optional = false;
    
    
    /**
     * Constructs a new instance of a LogURLParameter
     * 
     * Assumes that the parameter is mandatory.
     * 
     * @param name the (unique) parameter name. Shall not be null.
     * @param type the parameter type.
     * 
     * @throws IllegalArgumentException when a null reference is provided in a mandatory parameter 
     */
    public LogURLParameter(String name, LogURLParameterType type) {
        // Builds a mandatory parameter with no default and no possible values, so type must not be
        // ENUM.
        this(name, type, null);
    }
    
    
    /**
     * Constructs a new instance of a LogURLParameter
     * 
     * @param name the (unique) parameter name. Shall not be null.
     * @param type the parameter type.
     * @param defaultValue the default parameter value (used when optional) or the pre-set value. Optional.
     * 
     * @throws IllegalArgumentException when a null reference is provided in a mandatory parameter 
     */
    public LogURLParameter(String name, LogURLParameterType type, Object defaultValue) {
        this(name, type, defaultValue, false);
    }

    
    /**
     * Constructs a new instance of a LogURLParameter
     * 
     * @param name the (unique) parameter name. Shall not be null.
     * @param type the parameter type.
     * @param defaultValue the default parameter value (used when optional) or the pre-set value. Optional.
     * @param optional is this parameter optional or mandatory? When mandatory, it must be provided.
     * 
     * @throws IllegalArgumentException when a null reference is provided in a mandatory parameter 
     */
    public LogURLParameter(String name, LogURLParameterType type, Object defaultValue, boolean optional) {
        this(name, type, defaultValue, optional, null);
    }
    
    
    /**
     * Constructs a new instance of a LogURLParameter
     * 
     * @param name the (unique) parameter name. Shall not be null.
     * @param type the parameter type.
     * @param defaultValue the default parameter value (used when optional) or the pre-set value. Optional.
     * @param optional is this parameter optional or mandatory? When mandatory, it must be provided.
     * @param possibleValues the (non-null) possible values for this URL parameter type. Shall be non-
     * null when type is ENUM, and null otherwise.
     * 
     * @throws IllegalArgumentException when a null reference is provided in a mandatory parameter or when "possibleValues" is
     * not in accord with URL parameter type (null for non ENUM and non-null for ENUM)
     */
    public LogURLParameter(String name, LogURLParameterType type, Object defaultValue, boolean optional, Object[] possibleValues) {
        // Null name or type is rejected first. After that, possibleValues must be non-null exactly
        // when type is ENUM.
        if (name == null || type == null) {
            throw new java.lang.IllegalArgumentException("'name' and 'type' shall not be null");
        } else if (type == LogURLParameterType.ENUM && possibleValues == null) {
            throw new java.lang.IllegalArgumentException("'possibleValues' shall not be null for ENUM parameter");
        } else if (type != LogURLParameterType.ENUM && possibleValues != null) {
            throw new java.lang.IllegalArgumentException("'possibleValues' shall be null for non ENUM parameter");
        }
        
        this.name = name;
        this.type = type;
        this.defaultValue = defaultValue;
        // type and optional must be set before checkValue runs, because checkValue reads both.
        this.optional = optional;
        
        // A null default is never checked. This lets a mandatory ENUM be built without one, which
        // checkValue would reject.
        if (defaultValue != null) {
            checkValue(defaultValue);
        }
        
        if (possibleValues != null) {
            // The array is copied, so later changes to the caller's array do not reach this
            // parameter.
            this.possibleValues = new Object[possibleValues.length];
            System.arraycopy(possibleValues, 0, this.possibleValues, 0, possibleValues.length);
        } else {
            this.possibleValues = null;
        }
    }
    
    /* 
     * @see java.lang.Object#clone()
     */
    public Object clone() {
        // Going through the full constructor re-validates and copies possibleValues again. value
        // and tooltip are set afterwards because the constructor does not take them.
        LogURLParameter parameter = new LogURLParameter(name, type, defaultValue, optional, possibleValues);
        // The value is shared by reference, not copied.
        parameter.value = this.value;
        parameter.tooltip = this.tooltip;
        return parameter;
    }
    
    /**
     * Returns the (unique) parameter name
     * 
     * @return the parameter name (i.e. its key)
     */
    public String getName() {
        return name;
    }

    
    /**
     * Returns the parameter value 
     * 
     * @return the parameter value
     */
    public Object getValue() {
        return value;
    }

    
    /**
     * Sets the parameter value 
     * 
     * @param value the parameter value. If parameter type is ENUM, value shall be 
     * set with a non-null value when the parameter is not optional (i.e. mandatory).   
     * 
     * @throws IllegalArgumentException if "value" is incompatible with the parameter type.
     */
    public void setValue(Object value) {
        // The check depends on optional at call time. Calling setOptional(false) later does not
        // re-check an ENUM value that is already null.
        checkValue(value);
        this.value = value;
    }
    
    
    /**
     * Returns the parameter default value 
     * 
     * @return the default parameter value
     */
    public Object getDefaultValue() {
        return defaultValue;
    }
    
    
    /**
     * Sets the parameter default value 
     * 
     * @param defaultValue the parameter default value. If parameter type is ENUM, defaultValue shall be
     * set with a non-null value when the parameter is not optional (i.e. mandatory).
     * 
     * @throws IllegalArgumentException if value is incompatible with the parameter type.
     */
    public void setDefaultValue(Object defaultValue) {
        // Unlike the constructor, this checks null too, so a null default on a mandatory ENUM
        // throws here.
        checkValue(defaultValue);
        this.defaultValue = defaultValue;
    }
    
    
    /**
     * Returns the parameter type
     * 
     * @return the parameter type
     */
    public LogURLParameterType getType() {
        return type;
    }

    
    /**
     * Tells whether this URL parameter is optional or not 
     * 
     * @return whether this URL parameter is an optional one
     */
    public boolean isOptional() {
        return optional;
    }

    
    /**
     * Sets whether this URL parameter is an optional one
     * 
     * @param optional whether the URL parameter is an optional one
     */
    public void setOptional(boolean optional) {
        // Existing value and defaultValue are not re-checked against the new setting.
        this.optional = optional;
    }

    
    /**
     * Checks value against type
     * 
     * @param value the value to check
     */
    private void checkValue(Object value) {
        // Returning early on null for non-ENUM types means the later getClass() calls never see
        // null.
        if (value == null && type != LogURLParameterType.ENUM) {
            
            // fine: null is checked here only for ENUM 
            return;
        
        } else if (type == LogURLParameterType.BOOLEAN) {
        
            if (value instanceof Boolean == false) {
                throw new java.lang.IllegalArgumentException("non-boolean value (" + value.getClass().getName() + ") specified for boolean parameter");
            }
        
        } else if (type == LogURLParameterType.INTEGER) {
            
            if (value instanceof Integer == false) {
                throw new java.lang.IllegalArgumentException("non-integer value (" + value.getClass().getName() + ") specified for integer parameter");
            }
        
        } else if (type == LogURLParameterType.ENUM) {
                
            // null is only allowed when optional
            if (value == null && optional == false) {
                throw new java.lang.IllegalArgumentException("null value specified for enum parameter");
            }
            
        } else if (value instanceof String == false) {
                
            throw new java.lang.IllegalArgumentException("non-string value (" + value.getClass().getName() + ") specified for string parameter");
        }
    }
    

    /**
     * Returns the URL parameter tooltip, or null if none defined
     * 
     * @return the URL parameter tooltip, or null if none defined
     */
    public String getTooltip() {
        return tooltip;
    }


    /**
     * Sets the URL parameter tooltip, or null if none wanted
     * 
     * @param tooltip the URL parameter tooltip, or null if none wanted
     */
    public void setTooltip(String tooltip) {
        this.tooltip = tooltip;
    }

    
    /**
     * Returns the list of possible values for this URL parameter, or null when this parameter does
     * not have any predefined value 
     * 
     * @return the list of possible values for this URL parameter, or null when this parameter does
     * not have any predefined value. When non-null, this array is returned by reference. 
     */
    public Object[] getPossibleValues() {
        // Callers that modify the returned array change this parameter's possible values.
        return possibleValues;
    }
}
