package org.pelvilin.scheduler;

/**
 * A scheduled job failed; the action says whether the scheduler runs it again.
 */
public class JobException extends Exception {

    public enum JobExceptionAction {
        /** this run fails; later runs go ahead */
        JOB_ABORT_THIS,
        /** this run fails and the job is not run again */
        JOB_ABORT_ALL
    }

    private final JobExceptionAction action;

    public JobException(final JobExceptionAction action, final String message) {
        super(message);
        this.action = action;
    }

    public JobExceptionAction getAction() {
        return action;
    }
}
