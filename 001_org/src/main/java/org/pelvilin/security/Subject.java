package org.pelvilin.security;

/**
 * Stand-in for the engine's security subject (security is not part of this storage layer): the
 * user on whose behalf the database acts. A subject with the DBA role passes every permission
 * check.
 */
public interface Subject extends Account {

    boolean hasDbaRole();
}
