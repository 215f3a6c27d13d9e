/*
 * Message dialog titled Error that shows an ErrorInfo. The inherited alert content sits on top,
 * with a scrolling read-only text area for the detailed error message below it.
 */
package fad.app.impl.dialog;

import fad.app.error.ErrorInfo;
import fad.app.page.Alert_message_view;
import fad.swingXt.Swing_panel;
import fad.swingXt.Swing_scroll_pane;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JTextArea;

public class Error_dialog extends Message_dialog {

    public Error_dialog(ErrorInfo info) {
        super("Error", info);
    }

    protected Alert_message_view createAlertMessagePage() {
        Alert_message_view amp = new ErrorMessagePage();
        amp.setMessage(getMessage());
        return amp;
    }

    private static class ErrorMessagePage extends Alert_message_view {

        private ErrorInfo errorMessage;

        /**
         * Any message given here must be an ErrorInfo, or the cast fails; create_component reads
         * the stored value, so this must be called before it.
         */
        @Override
        public void setMessage(Message msg) {
            super.setMessage(msg);
            errorMessage = (ErrorInfo) msg;
        }

        @Override
        protected JComponent create_component() {
            // The inherited content goes in the north slot, and the details fill the centre at a
            // preferred size of 300 by 400.
            JComponent comp = super.create_component();

            Swing_panel panel = new Swing_panel(new BorderLayout(3, 3));

            Swing_panel errPanel = new Swing_panel(new BorderLayout(3, 3));
            JTextArea lbl = new JTextArea();
            lbl.setLineWrap(true);
            lbl.setWrapStyleWord(true);
            lbl.setEditable(false);
            lbl.setText(errorMessage.getDetailedErrorMessage());

            Swing_scroll_pane scrollPane = new Swing_scroll_pane(lbl);
            scrollPane.setPreferredSize(new Dimension(300, 400));
            errPanel.add(scrollPane);
            panel.add(comp, BorderLayout.NORTH);
            panel.add(errPanel, BorderLayout.CENTER);

            // Moves the caret to the start so the scroll pane opens at the first line of the
            // details.
            lbl.setCaretPosition(0);
            return panel;
        }

    }

    public static void main(String[] args) {

    }

}
