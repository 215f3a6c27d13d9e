package org.pelvilin.storage;

/**
 * A broker pool service could not start.
 */
public class BrokerPoolServiceException extends Exception {

    public BrokerPoolServiceException(final String message) {
        super(message);
    }
}
