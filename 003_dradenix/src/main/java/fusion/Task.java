/*
 * Runs work as a start gate, the doExecute body, then done, which runs even when the body throws;
 * invokeStart and invokeDone let subclasses choose the thread.
 */
package fusion;

public class Task implements Runnable {
	@Override
	public void run() {
		try {
			doExecute();
		} catch( Throwable e ) {
			throw new RuntimeException(e);
		}
		finally {
			invokeDone();
		}
		
	}
	protected boolean invokeStart() {
		return start();
	}
	protected void invokeDone() {
		done();
	}
	public final boolean exec() {
		return exec(false);
	}
	public final boolean exec(boolean background) {
		// A false start skips both the body and done, and background mode returns at once.
		if( invokeStart() ) {
			if( background ) {
				Thread t = new Thread( this );
				t.setName(this.toString());
				t.setPriority(getBackgroundPriority());
				t.start();
			}
			else {
				run();
			}
			return true;
		}
		else {
			return false;
		}
	}
	protected int getBackgroundPriority() {
		return Thread.NORM_PRIORITY;
	}
	protected void done() {
	}
	protected boolean start() {
		return true;
	}
	public void doExecute() {
	}
}
