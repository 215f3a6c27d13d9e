package org.pelvilin.scheduler;

import java.util.Map;

import org.pelvilin.storage.BrokerPool;

/**
 * Stand-in for the engine's scheduler job type (the scheduler is not part of this storage layer): a
 * job written in Java that the scheduler runs with the broker pool and the job's parameters.
 */
public abstract class UserJavaJob {

    public abstract void execute(BrokerPool brokerPool, Map<String, ?> params) throws JobException;

    public abstract String getName();

    public abstract void setName(String name);
}
