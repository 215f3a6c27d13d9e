package org.pelvilin.security;

import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the engine's security manager (security is not part of this storage layer): a fixed
 * set of accounts. SYSTEM (id 0) is the database's own subject and admin (id 1, empty password) are
 * DBAs; guest (id 2, password "guest") is an ordinary user.
 */
public class SecurityManager {

    private static final class AccountImpl implements Subject {
        private final int id;
        private final String name;
        private final String password;
        private final boolean dba;

        private AccountImpl(final int id, final String name, final String password, final boolean dba) {
            this.id = id;
            this.name = name;
            this.password = password;
            this.dba = dba;
        }

        @Override
        public int getId() {
            return id;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public boolean hasDbaRole() {
            return dba;
        }

        @Override
        public boolean equals(final Object other) {
            return other instanceof Account && ((Account) other).getId() == id;
        }

        @Override
        public int hashCode() {
            return id;
        }
    }

    private final List<AccountImpl> accounts = Arrays.asList(
            new AccountImpl(0, "SYSTEM", null, true),
            new AccountImpl(1, "admin", "", true),
            new AccountImpl(2, "guest", "guest", false));

    public Subject getSystemSubject() {
        return accounts.get(0);
    }

    /**
     * The subject of the user with this name and password. SYSTEM cannot log in.
     */
    public Subject authenticate(final String username, final String password) throws PermissionDeniedException {
        for (final AccountImpl account : accounts) {
            if (account.name.equals(username) && account.password != null && account.password.equals(password)) {
                return account;
            }
        }
        throw new PermissionDeniedException("Wrong user name or password for user '" + username + "'");
    }

    public Account getAccountById(final int id) {
        for (final AccountImpl account : accounts) {
            if (account.id == id) {
                return account;
            }
        }
        throw new IllegalArgumentException("No account with id " + id);
    }
}
