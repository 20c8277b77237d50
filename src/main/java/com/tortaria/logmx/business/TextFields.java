package com.tortaria.logmx.business;

import java.util.Arrays;

import com.tortaria.logmx.ConfigValues;

public class TextFields
{
    public String name = "";
    public String program = "";
    public String arguments = "";
    public String directory = "";

    public final String toString()
    {
        // Fields are encoded in the order name, program, arguments, directory.
        return ConfigValues.encodeList(Arrays.asList(name, program, arguments, directory));
    }

    @Override
    public Object clone()
    {
        // All four fields are copied. FieldSet overrides this to leave out name.
        TextFields copy = new TextFields();
        copy.name = this.name;
        copy.program = this.program;
        copy.arguments = this.arguments;
        copy.directory = this.directory;
        return copy;
    }
}
