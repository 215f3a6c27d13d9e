/*
 * A checked exception that wraps whatever made a trigger callback fail.
 */
package org.pelvilin.collections.triggers;

/**
 * A trigger failed.
 */
public class TriggerException extends Exception {

    /**
     * Its message is the cause's toString, or null when the cause is null.
     */
    public TriggerException(final Throwable cause) {
        super(cause);
    }
}
