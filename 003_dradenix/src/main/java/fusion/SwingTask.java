package fusion;

import java.awt.EventQueue;

import javax.swing.JDialog;

public class SwingTask extends Task {
	/**
	 * Dispatch a so-called Swing GUI task to the event queue, either synchronously
	 * or asynchronously.
	 */
	protected final void dispatchToEventThread( final Runnable run ) {
		// On the event thread, waiting for a queued task would block the thread that has to run
		// it, so run it inline.
		if( EventQueue.isDispatchThread() ) {
			// If were executing in the correct thread, run it
			// immediately
			run.run();
		} else {
			// Else delay it to the event queue
			EventQueue.invokeLater( run );
		}
	}
	private Boolean res = null;
	/**
	 * Runs start() or done() on the event thread and blocks the caller until a result is set. Any
	 * throwable counts as false.
	 */
	private final boolean invoke( final boolean start ) {
		// Clear the previous result so the wait below blocks until this task has run
		res = null;
		dispatchToEventThread( new Runnable() {
			public void run() {
				try {
					if( start ) {
						res = SwingTask.this.start();
					}
					else {
						done(); res = true;
					}
				}
				catch( Throwable exc ) {
					res = false;
				}
				finally {
					synchronized( SwingTask.this ) {
						SwingTask.this.notifyAll();
					}
				}
			}
		} );
		synchronized( this ) {
			try {
				// Wakes every 50 ms as well as on notifyAll, so a notify sent before this wait
				// begins is not missed for long.
				while( res == null ) {
					wait( 50 );
				}
			}
			catch( InterruptedException e ) { /* Restore the interrupt status; no result counts as false */
				Thread.currentThread().interrupt();
			}
			final Boolean result = this.res;
			return result != null && result;
		}
	}
	@Override
	protected final boolean invokeStart() {
		return invoke(true);
	}
	@Override
	protected final void invokeDone() {
		invoke(false);
	}
	public static void main(String[] args) 
	{
		// Each modal dialog blocks start() until closed, so the second opens only after the first
		// is closed.
		for( int i = 0; i < 2; i++ ) new SwingTask() {
			protected boolean start() {
				JDialog dialog = new JDialog();
				dialog.setModal(true);
				dialog.setVisible(true);
				return true;
			}
		}.exec();
	}
	
}
