/*
 * Shows the progress of a background download task in a caption, a bar and a description line. A
 * BackgroundDownloadUpdateItem that holds this view calls show(task, caption) when its download
 * starts. From then on, the task's progress events drive the bar, and its messages change the
 * caption or the description. The view puts itself into its own window only if it has no parent by
 * then.
 */
package net.evvemex.update;

import fad.swingXt.Swing;
import fad.swingXt.event.Message_event_object;
import fad.swingXt.event.Progress_event_object;
import fad.swingXt.event.Swing_message_listener;
import fad.swingXt.event.Swing_progress_event_listener;
import fad.swingXt.task.Task;

import java.awt.BorderLayout;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * The view of a background update download: a caption, a progress bar and the step or state of
 * the work. Where no page holds it, it shows itself in a small window at the bottom right of the
 * screen once a download starts.
 */
public class BackgroundDownloadView extends JPanel implements Swing_progress_event_listener, Swing_message_listener {

    private final JLabel caption = new JLabel(" ");
    private final JProgressBar bar = new JProgressBar();
    private final JLabel description = new JLabel(" ");

    public BackgroundDownloadView() {
        super(new BorderLayout(0, 8));
        setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
        add(caption, BorderLayout.NORTH);
        add(bar, BorderLayout.CENTER);
        add(description, BorderLayout.SOUTH);
    }

    /**
     * Must be called before the item's start, since the item shows only the views it already holds
     * when the download begins.
     */
    public void setDownloadSequenceItem(BackgroundDownloadUpdateItem item) {
        item.add_view(this);
    }

    /**
     * Shows the caption and from now on the progress and messages of the task.
     */
    void show(Task task, String caption) {
        // The listeners are added on the calling thread before the task runs; only the Swing
        // changes go to the event dispatch thread.
        task.addProgressListener(this);
        task.addMessageListener(this);
        Swing.dispatch_to_edt(() -> {
            this.caption.setText(caption);
            if (getParent() == null && !GraphicsEnvironment.isHeadless()) {
                JDialog window = new JDialog((java.awt.Frame) null, "IMA Update");
                window.add(this);
                window.pack();
                window.setSize(420, window.getHeight());
                Rectangle screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
                // Places the window at the bottom right of the usable screen area: with bounds x 0
                // and width 1920 and a window 420 wide, x becomes 1500.
                window.setLocation(screen.x + screen.width - window.getWidth(), screen.y + screen.height - window.getHeight());
                window.setVisible(true);
            }
        });
    }

    /**
     * Shows a state of the work.
     */
    void show(String text) {
        Swing.dispatch_to_edt(() -> description.setText(text));
    }

    @Override
    public void on_start_progress(Progress_event_object e) {
        // A maximum below the minimum means an unknown amount of work: the bar turns indeterminate
        // and its maximum is clamped to the minimum, so min 0 and max -1 give a range of 0 to 0.
        bar.setIndeterminate(e.getMaximum() < e.getMinimum());
        bar.setMinimum(e.getMinimum());
        bar.setMaximum(Math.max(e.getMinimum(), e.getMaximum()));
        bar.setValue(e.getValue());
    }

    @Override
    public void on_progress_increment(Progress_event_object e) {
        bar.setValue(e.getValue());
    }

    @Override
    public void on_stop_progress(Progress_event_object e) {
        bar.setIndeterminate(false);
        bar.setValue(bar.getMaximum());
    }

    @Override
    public void on_message(Message_event_object e) {
        switch (e.getMessage()) {
            case "UPDATE_CAPTION":
                caption.setText(e.getValue());
                break;
            case "UPDATE_DESCRIPTION":
                description.setText(e.getValue());
                break;
            case "ERROR":
                description.setText("Fehler: " + e.getValue());
                break;
            // Other messages are ignored.
            default:
        }
    }
}
