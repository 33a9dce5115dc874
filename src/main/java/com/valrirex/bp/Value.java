/*
 * Implemented by the nodes whose value can be read and replaced. Blueprint.resetValues() puts
 * back the value read from the stream.
 */
package com.valrirex.bp;

/**
 * A blueprint holding an editable value.
 */
public interface Value {

    /** Returns the current value. */
    Object getValue();

    /** Replaces the current value. */
    void setValue(Object value);
}
