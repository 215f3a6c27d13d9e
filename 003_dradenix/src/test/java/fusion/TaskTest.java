/*
 * Checks that Task runs start, doExecute and done in that order. When doExecute throws, done still
 * runs and exec throws a RuntimeException whose cause is the original exception. When start
 * returns false, doExecute is skipped and exec returns false. For SwingTask it checks that start
 * and done run on the event thread and doExecute on another thread.
 */
package fusion;

import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.List;

import junit.framework.TestCase;

public class TaskTest extends TestCase {

	public void testTaskRunsStartExecuteDone() throws Exception {
		final List<String> steps = new ArrayList<String>();
		Task task = new Task() {
			protected boolean start() { steps.add("start"); return true; }
			public void doExecute() { steps.add("execute"); throw new IllegalStateException(); }
			protected void done() { steps.add("done"); }
		};
		try {
			task.exec();
			fail();
		} catch( RuntimeException e ) {
			assertTrue(e.getCause() instanceof IllegalStateException);
		}
		assertEquals(java.util.Arrays.asList("start", "execute", "done"), steps);
		// Reaching doExecute here would call fail, so this also proves that it is skipped.
		assertFalse(new Task() {
			protected boolean start() { return false; }
			public void doExecute() { fail(); }
		}.exec());
	}

	public void testSwingTaskStartsAndEndsOnTheEventThread() throws Exception {
		// Synchronized because the event thread and the worker both add to it while the test
		// thread reads it.
		final List<Boolean> onEventThread = java.util.Collections.synchronizedList(new ArrayList<Boolean>());
		final Thread[] worker = new Thread[1];
		SwingTask task = new SwingTask() {
			protected boolean start() { onEventThread.add(EventQueue.isDispatchThread()); return true; }
			public void doExecute() { worker[0] = Thread.currentThread(); onEventThread.add(EventQueue.isDispatchThread()); }
			protected void done() { onEventThread.add(EventQueue.isDispatchThread()); }
		};
		assertTrue(task.exec(true));
		// The steps finish after exec(true) returns, so this polls up to 200 times at 10 ms, about
		// 2 seconds, for all three entries.
		for( int k = 0; k < 200 && onEventThread.size() < 3; k++ ) Thread.sleep(10);
		assertEquals(java.util.Arrays.asList(true, false, true), onEventThread);
		assertNotSame(Thread.currentThread(), worker[0]);
	}
}
