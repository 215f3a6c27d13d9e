package org.pelvilin.security;

import java.util.Optional;

import org.pelvilin.storage.DBBroker;

/**
 * Changes permissions on behalf of the broker's subject.
 */
public class PermissionFactory {

    /**
     * Only the owner or a DBA may change the mode. Access control lists are not part of this
     * stand-in, so acl must be empty.
     */
    public static void chmod(final DBBroker broker, final Permission permission, final Optional<Integer> mode, final Optional<?> acl) throws PermissionDeniedException {
        final Subject subject = broker.getCurrentSubject();
        if (!subject.hasDbaRole() && subject.getId() != permission.getOwner().getId()) {
            throw new PermissionDeniedException("Only the owner or a DBA may change the mode of a resource owned by " + permission.getOwner().getName());
        }
        if (acl.isPresent()) {
            throw new UnsupportedOperationException("access control lists are not supported");
        }
        mode.ifPresent(permission::setMode);
    }
}
