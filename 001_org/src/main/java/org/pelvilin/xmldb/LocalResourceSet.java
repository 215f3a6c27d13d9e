/*
 * Keeps a query's resources in an ArrayList in the order they were added, which LocalXQueryService
 * fills in the order of the result's items. Indexes are zero-based, given as long by the API and
 * used as int.
 */
package org.pelvilin.xmldb;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xmldb.api.base.ErrorCodes;
import org.xmldb.api.base.Resource;
import org.xmldb.api.base.ResourceIterator;
import org.xmldb.api.base.ResourceSet;
import org.xmldb.api.base.XMLDBException;

/**
 * The resources of a query's result, in the result's order.
 */
public class LocalResourceSet implements ResourceSet {

    private final List<Resource> resources = new ArrayList<>();

    @Override
    public Resource getResource(final long index) throws XMLDBException {
        // The check comes before the cast, so only an index below the list's size, which always
        // fits an int, is cast; with 3 resources, index 3 fails as "No resource at 3 of 3".
        if (index < 0 || index >= resources.size()) {
            throw new XMLDBException(ErrorCodes.NO_SUCH_RESOURCE, "No resource at " + index + " of " + resources.size());
        }
        return resources.get((int) index);
    }

    @Override
    public void addResource(final Resource resource) {
        resources.add(resource);
    }

    @Override
    public void addAll(final ResourceSet other) throws XMLDBException {
        for (final ResourceIterator it = other.getIterator(); it.hasMoreResources(); ) {
            resources.add(it.nextResource());
        }
    }

    @Override
    public void removeResource(final long index) throws XMLDBException {
        // An index outside 0..size-1 raises the list's own IndexOutOfBoundsException; removing
        // moves each later resource down one index.
        resources.remove((int) index);
    }

    @Override
    public ResourceIterator getIterator() {
        // Wraps the list's own iterator, not a copy; nextResource past the end throws
        // NO_SUCH_RESOURCE instead of NoSuchElementException.
        final Iterator<Resource> it = resources.iterator();
        return new ResourceIterator() {
            @Override
            public boolean hasMoreResources() {
                return it.hasNext();
            }

            @Override
            public Resource nextResource() throws XMLDBException {
                if (!it.hasNext()) {
                    throw new XMLDBException(ErrorCodes.NO_SUCH_RESOURCE, "No more resources");
                }
                return it.next();
            }
        };
    }

    @Override
    public Resource getMembersAsResource() throws XMLDBException {
        throw new XMLDBException(ErrorCodes.NOT_IMPLEMENTED, "The resources are read one by one");
    }

    @Override
    public long getSize() {
        return resources.size();
    }

    @Override
    public void clear() {
        resources.clear();
    }
}
