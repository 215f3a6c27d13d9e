package org.pelvilin.storage;

import java.util.ArrayDeque;
import java.util.Deque;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Stand-in for the engine's process monitor (its job listing is not part of this storage layer):
 * it logs the start and end of each job a thread runs.
 */
public class ProcessMonitor {

    private static final Logger LOG = LogManager.getLogger(ProcessMonitor.class);

    private final ThreadLocal<Deque<String>> jobs = ThreadLocal.withInitial(ArrayDeque::new);

    public void startJob(final String action, final Object param) {
        final String job = action + ": " + param;
        jobs.get().push(job);
        LOG.debug("started {}", job);
    }

    /**
     * Ends the job the thread started last.
     */
    public void endJob() {
        LOG.debug("ended {}", jobs.get().poll());
    }
}
