package com.tortaria.logmx.business;

import java.util.Arrays;

import com.tortaria.logmx.ConfigValues;

public class TextFields
{
    public String first = "";
    public String second = "";
    public String third = "";
    public String fourth = "";

    public final String toString()
    {
        // Fields are encoded in the order first, second, third, fourth.
        return ConfigValues.encodeList(Arrays.asList(first, second, third, fourth));
    }

    @Override
    public Object clone()
    {
        // All four fields are copied. FieldSet overrides this to leave out first.
        TextFields copy = new TextFields();
        copy.first = this.first;
        copy.second = this.second;
        copy.third = this.third;
        copy.fourth = this.fourth;
        return copy;
    }
}
