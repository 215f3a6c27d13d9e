package org.pelvilin.storage;

/**
 * The name types of QNames: an element name or an attribute name.
 */
public final class ElementValue {

    public static final byte ELEMENT = 0;
    public static final byte ATTRIBUTE = 1;

    private ElementValue() {
    }
}
