package org.pelvilin.security;

import java.io.IOException;

import org.pelvilin.storage.io.VariableByteInput;
import org.pelvilin.storage.io.VariableByteOutputStream;

/**
 * Stand-in for the engine's permissions (security is not part of this storage layer): the owner of
 * a collection or document and a Unix-style mode, rwx for the owner (bits 6 to 8) and for everyone
 * else (bits 0 to 2). Groups are not modelled, so the group bits are kept but not checked.
 */
public class Permission {

    public static final int READ = 4;
    public static final int WRITE = 2;
    public static final int EXECUTE = 1;

    private final Account owner;
    private int mode;

    public Permission(final Account owner, final int mode) {
        this.owner = owner;
        this.mode = mode;
    }

    /**
     * True when user may act with all the bits of requested: a DBA always may, the owner by the
     * owner bits, anyone else by the other bits.
     */
    public boolean validate(final Subject user, final int requested) {
        if (user.hasDbaRole()) {
            return true;
        }
        final int granted = user.getId() == owner.getId() ? mode >>> 6 : mode;
        return (granted & requested) == requested;
    }

    public Account getOwner() {
        return owner;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(final int mode) {
        this.mode = mode;
    }

    public Permission copy() {
        return new Permission(owner, mode);
    }

    /**
     * Layout: the owner's account id, then the mode.
     */
    public void write(final VariableByteOutputStream ostream) {
        ostream.writeInt(owner.getId());
        ostream.writeInt(mode);
    }

    public static Permission read(final SecurityManager securityManager, final VariableByteInput istream) throws IOException {
        final Account owner = securityManager.getAccountById(istream.readInt());
        return new Permission(owner, istream.readInt());
    }
}
