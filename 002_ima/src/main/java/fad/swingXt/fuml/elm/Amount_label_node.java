/*
 * Shows a count followed by the singular or plural noun, or the bare number in num mode. The node
 * creates an Amount_label and registers alignment, subject and subjects connectors. setText is
 * routed to setAmount, so any text set on the label is parsed as the count. Each setter rebuilds
 * the displayed text from the amount, subject, subjects and num mode.
 */
package fad.swingXt.fuml.elm;

import fad.lang.Types;
import fad.markup.Attr_connector;
import fad.markup.Mapper;
import fad.markup.Node;
import fad.markup.Processor;
import fad.swingXt.Swing;
import fad.swingXt.Swing_label;
import fad.swingXt.fuml.AttributeCollection;
import fad.swingXt.markup.attribute.LabelAttributes;
import fad.util.StringUtil;
import fad.util.SystemUtil;

import fusion.lang.Strings;

import ixrerix.XML_element;

public class Amount_label_node extends Component_node_base implements AttributeCollection {
    public Amount_label_node(XML_element owner_node, Mapper mapper, Processor processor) {
        super(owner_node, mapper, processor);
    }

    public Object instantiate() {
        return new Amount_label();
    }

    public void init() {
        super.init();
        register_connector("halign", LabelAttributes.horizontalAlignmentConnector);
        register_connector("valign", LabelAttributes.verticalAlignmentConnector);
        register_connector("subject", subjectConnector);
        register_connector("subjects", subjectsConnector);
    }

    /**
     * Sets the singular noun, used when the amount is 1.
     */
    public static final Attr_connector subjectConnector = new Attr_connector() {
        @Override
        public void connect(Node owner, String attr_name, String attr_value) {
            ((Amount_label) owner.object()).setSubject(attr_value);
        }
    };
    /**
     * Sets the plural noun, used for every amount other than 1, including 0.
     */
    public static final Attr_connector subjectsConnector = new Attr_connector() {
        @Override
        public void connect(Node owner, String attr_name, String attr_value) {
            ((Amount_label) owner.object()).setSubjects(attr_value);
        }
    };

    public static class Amount_label extends Swing_label {
        private int amount = 0;
        private String subject = "Object";
        private String subjects = "Objects";

        /**
         * In num mode, only the number is shown, 0 appears as a digit, and no noun is added.
         */
        private final boolean num_mode;

        public Amount_label() {
            this(false);
        }

        public Amount_label(boolean num_mode) {
            this.num_mode = num_mode;
            // On macOS, num mode labels get an 11 pt version of the font.
            if (SystemUtil.is_mac() && this.num_mode) {
                setFont(Swing.update_font(getFont().deriveFont(11f)));
            }
        }

        public void setAmount(String amount) {
            // Text that does not decode keeps the previous amount, but the text is still rebuilt.
            // A fractional Number is cut by intValue, so 2.7 gives 2.
            Number n = Types.decodeNumber(amount);
            if (n != null) {
                this.amount = n.intValue();
            }
            updateText();
        }

        public String getSubject() {
            return subject;
        }

        public String getSubjects() {
            return subjects;
        }

        public void setSubject(String subject) {
            // Null or empty text restores the default noun, so a noun is never empty; the same
            // holds for setSubjects.
            if (Strings.isEmpty(subject)) {
                this.subject = "Object";
            } else {
                this.subject = subject;
            }
            updateText();
        }

        public void setSubjects(String subjects) {
            if (Strings.isEmpty(subjects)) {
                this.subjects = "Objects";
            } else {
                this.subjects = subjects;
            }
            updateText();
        }

        /**
         * For example, amount 0 without num mode gives "keine Objects", amount 1 with subject
         * "Datei" gives "1 Datei", and amount 3 in num mode gives "3".
         */
        private void updateText() {
            StringBuilder txt = new StringBuilder();
            if (amount == 0 && !num_mode) {
                txt.append("keine");
            } else {
                txt.append(amount);
            }

            if (!num_mode) {
                txt.append(" ");
                txt.append((amount == 1) ? getSubject() : getSubjects());
            }
            // super.setText must be used here, because this class's setText parses an amount and
            // would call back into updateText.
            super.setText(txt.toString());
        }

        private String pluralize(String string) {
            return StringUtil.pluralize(string);
        }

        /**
         * @param text amount
         */
        public void setText(String text) {
            // Markup and bindings that set text change the count, not the shown string.
            setAmount(text);
        }
    }
}
