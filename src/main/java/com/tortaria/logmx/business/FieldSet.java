package com.tortaria.logmx.business;

public final class FieldSet extends TextFields
{
    /**
     * Returns a copy of this object without its first field.
     */
    public final Object clone()
    {
        // first keeps its default value. The other three fields share the same String references
        // as the original.
        FieldSet copy = new FieldSet();
        copy.second = this.second;
        copy.third = this.third;
        copy.fourth = this.fourth;
        return copy;
    }
}
