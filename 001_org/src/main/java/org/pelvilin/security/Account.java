package org.pelvilin.security;

/**
 * Stand-in for the engine's user account (security is not part of this storage layer): a user
 * known to the database by id and name.
 */
public interface Account {

    int getId();

    String getName();
}
