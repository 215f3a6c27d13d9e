package dradenix.framework;

import java.awt.EventQueue;
import java.lang.reflect.InvocationTargetException;

/**
 * Runs run() on the event dispatch thread and waits for it. Subclasses keep their result in
 * fields and read them after invokeSimple.
 */
public abstract class SwingWorker {
	protected abstract void run() throws Exception;

	/**
	 * Runs run() on the event dispatch thread, directly when already on it. An exception thrown by
	 * run() is rethrown unchecked: a RuntimeException as it is, any other wrapped in one.
	 */
	public void invokeSimple() {
		final Exception[] failure = new Exception[1];
		Runnable runnable = new Runnable() {
			public void run() {
				try {
					SwingWorker.this.run();
				} catch (Exception x) {
					failure[0] = x;
				}
			}
		};
		if (EventQueue.isDispatchThread()) {
			runnable.run();
		} else {
			try {
				EventQueue.invokeAndWait(runnable);
			} catch (InterruptedException x) {
				Thread.currentThread().interrupt();
				throw new RuntimeException(x);
			} catch (InvocationTargetException x) {
				throw new RuntimeException(x.getCause());
			}
		}
		if (failure[0] instanceof RuntimeException) {
			throw (RuntimeException) failure[0];
		}
		if (failure[0] != null) {
			throw new RuntimeException(failure[0].getMessage(), failure[0]);
		}
	}
}
