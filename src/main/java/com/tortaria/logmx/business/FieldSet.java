package com.tortaria.logmx.business;

public final class FieldSet extends TextFields
{
    /**
     * Returns a copy of this object without its name field.
     */
    public final Object clone()
    {
        // name keeps its default value. The other three fields share the same String references
        // as the original.
        FieldSet copy = new FieldSet();
        copy.program = this.program;
        copy.arguments = this.arguments;
        copy.directory = this.directory;
        return copy;
    }
}
