/*
 * Tracks the element names from the document's top down to the current element: a caller adds a
 * name on entering an element and removes the last one on leaving it.
 */
package org.pelvilin.storage;

import java.util.ArrayList;
import java.util.List;

import org.pelvilin.dom.QName;

/**
 * The names of the elements from the document's top to the current element.
 */
public class NodePath {

    private final List<QName> components = new ArrayList<>();

    public void addComponent(final QName component) {
        components.add(component);
    }

    public void removeLastComponent() {
        // Throws IndexOutOfBoundsException on an empty path, so each remove must follow a matching
        // add.
        components.remove(components.size() - 1);
    }

    @Override
    public String toString() {
        final StringBuilder s = new StringBuilder();
        for (final QName component : components) {
            // Only local parts are joined: a then b gives "/a/b", and an empty path gives an empty
            // string.
            s.append('/').append(component.getLocalPart());
        }
        return s.toString();
    }
}
