/*
 * A label that shows an insurance price while a calculation runs. When idle it shows a fixed text.
 * When a task whose id equals task_name runs, it shows the caption and a loader icon and listens
 * to that task's progress and messages. Every progress source it sees goes into sources, and the
 * idle text comes back once the last one stops. Each XML report message from the calculation
 * message handler is checked against product_id. A match with a non-empty price shows that price
 * as a German currency amount. Local_event_handler is registered with Task_base through a weak
 * reference, so that registration does not keep the label alive.
 */
package ima.ui;

import fad.app.impl.Application;
import fad.messaging.IMA_msg_handler;
import fad.messaging.MessagingListener;
import fad.messaging.Messaging_handler_base;
import fad.swingXt.Swing_label;
import fad.swingXt.event.Progress_event_object;
import fad.swingXt.event.Swing_message_listener;
import fad.swingXt.event.Swing_progress_event_listener;
import fad.swingXt.fonts.Swing_font_mgr;
import fad.swingXt.task.SequenceItemView;
import fad.swingXt.task.Task;
import fad.swingXt.task.Task_base;
import fad.swingXt.task.Task_event_object;
import fad.swingXt.task.Task_listener;
import fad.util.Assert;
import fad.util.SystemUtil;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.NumberFormat;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.SwingConstants;

import jcorekit.text.Strings;

import net.evvemex.ima.IMA_app_advisor;

import ixrerix.Xml;
import ixrerix.XmlDocument;

@Deprecated
public class Swing_price_busy_label extends Swing_label implements
                                                        MessagingListener,
                                                        Swing_progress_event_listener,
                                                        Swing_message_listener {
    
    /**
     * Holds the progress sources that are still active. It is a set, so repeated events from one
     * source count once.
     */
    private final Set<Object> sources;
    
    private final String DEFAULT_CAPTION = "Beitrag wird abgerufen";
    private String caption;
    
    private final String default_text = "Beitrag abrufen";
    private float inital_font_size;
    private float font_size;
    private String initial_font_family;
    private String font_family;
    private String product_id;
    
    private final static String LEFT = "left";
    private final static String RIGHT = "right";
    private final static String TOP = "top";
    private final static String BOTTOM = "bottom";

    /**
     * When false, partialMessageReceived ignores every message, including error messages.
     */
    private boolean update = true;
    public void set_update(boolean update) {
        this.update = update;
    }
    
    /**
     * The animated loader image is loaded once from the resources of SequenceItemView and shared
     * by all instances.
     */
    public static final Icon LOADER_ICON = 
          SystemUtil.createIcon(
             SequenceItemView.class, "images/loader.gif");
    
    /**
     * Ein EventHandler für {@link Swing_price_busy_label}
     */
    private Local_event_handler local_event_handler;
    
    /**
     * sources is created before init, because init may cause text and task events that depend on
     * it.
     */
    public Swing_price_busy_label() {
        sources = new HashSet<>();
        init();
    }

    public void product_id(final String product_id_) {
        product_id = product_id_;
    }
    
    /**
     * Initialisiert die Instanz.
     */
    public void init() {
        // The handler is registered once per init call. Running tasks with a matching id then
        // switch the label into its busy state.
        Task_base.register(local_event_handler());
        
        
        ((IMA_msg_handler) create_message_handler()).addMessagingListener(this);
        
        // caption has no other setter, so after init it always holds DEFAULT_CAPTION.
        if (caption == null) {
            caption = DEFAULT_CAPTION;
        }
        
        setText(default_text());        
        setIcon(null);
        
        setVerticalTextPosition(SwingConstants.BOTTOM);
        setHorizontalTextPosition(SwingConstants.CENTER);  
        setVisible(true);
    }
    
    /**
     * Looks up the bean named calculationMessageHandler. If it is missing, a warning is logged and
     * the app advisor's handler is used instead, so the result comes from one of the two.
     */
    public static Messaging_handler_base create_message_handler() {

        final String bean_name = "calculationMessageHandler";
        final Messaging_handler_base handler =
                (Messaging_handler_base) Application
                        .getInstance()
                        .getBean(bean_name);
        if (handler == null) {
            SystemUtil.logger.warning("message handler " + bean_name + " not found, using standard message handler!");
            return ((IMA_app_advisor) Application.app_advisor()).getMessageHandler();
        }

        return handler;
    }
    
    /**
     * Places the text relative to the icon. An unknown value falls to the same layout as bottom,
     * and a null value throws, as switch on a null String does.
     */
    public void position(final String position) {

        switch (position) {
            case TOP:
                setVerticalTextPosition(SwingConstants.TOP);
                setHorizontalTextPosition(SwingConstants.CENTER);
                break;

            case BOTTOM:
                setVerticalTextPosition(SwingConstants.BOTTOM);
                setHorizontalTextPosition(SwingConstants.CENTER);
                break;

            case LEFT:
                setVerticalTextPosition(SwingConstants.CENTER);
                setHorizontalTextPosition(SwingConstants.LEFT);
                break;

            case RIGHT:
                setVerticalTextPosition(SwingConstants.CENTER);
                setHorizontalTextPosition(SwingConstants.RIGHT);
                break;

            default:
                setVerticalTextPosition(SwingConstants.BOTTOM);
                setHorizontalTextPosition(SwingConstants.CENTER);
        }
    }
    
    public String default_text() {
        return default_text;
    }
    
    public void initial_font_size(final float size) {
        inital_font_size = size;
    }
    
    private float initial_font_size() {
        return inital_font_size;
    }
   
    public void font_size(final float size) {
        font_size = size;
    }
    
    private float font_size() {
        return font_size;
    }
       
    public void font_family(final String family) {
        font_family = family;
    }
    
    private String font_family() {
        return font_family;
    }
    
    public void initial_font_family(final String family) {
        initial_font_family = family;
    }
    
    private String initial_font_family() {
        return initial_font_family;
    }

    /**
     * The end of progress needs no action. The label goes back to idle only through
     * on_stop_progress, once no source is left.
     */
    @Override
    public void on_progress_end(Progress_event_object progress_event_object) {
    }
   
    /**
     * Created lazily and kept in a field, so the weakly referring handler has one instance per
     * label.
     */
    private Local_event_handler local_event_handler() {
        if (local_event_handler == null) {
            local_event_handler = new Local_event_handler(this);
        }
        
        return local_event_handler;
    }
    
    @Override
    public void addNotify() {
        super.addNotify();
    }
    
    @Override
    public void removeNotify() {
        super.removeNotify();
    }

    @Override
    public void on_progress_extent(Progress_event_object progress_event_object) {
       // Extent and increment events both record their source. A source seen only through these
       // events still keeps the label busy until it stops.
       sources.add(progress_event_object.getSource());
    }

    @Override
    public void on_progress_increment(Progress_event_object progress_event_object) {
       sources.add(progress_event_object.getSource());
    }

    @Override
    public void on_stop_progress(Progress_event_object progress_event_object) {
       // Only when the last active source stops does the idle text come back. For example, with
       // two tasks attached, the first stop leaves one source and the label stays busy.
       sources.remove(progress_event_object.getSource());
       if (sources.size() == 0) {
          show_default_text();
      }
    }

    private boolean text_visible = true;
    private String text;

    /**
     * Hiding clears only the displayed text. The stored text stays, so showing again calls
     * super.setText(getText()), which now returns the stored value and restores it.
     */
    public void text_visible(final boolean visible) {

        text_visible = visible;
        if (visible) {
            super.setText(getText());
        } else {
            super.setText("");
        }
    }
    
    @Override
    public String getText() {
        // While hidden, callers see an empty string, not the stored text.
        return text_visible ? text : "";
    }
    
    public boolean text_visible() {
        return text_visible;
    }
    
    @Override
    public void setText(String text) {

        // The text is always stored, even while hidden, so a later text_visible(true) shows the
        // latest value.
        this.text = text;
        if (text_visible()) {
            super.setText(text);
        }
    }
    
    protected void show_default_text() {
        setText(default_text());
        setIcon(null);
    }
    
    private String task_name;

    /**
     * Attaches this label as progress and message listener to the task and switches to the busy
     * caption with the loader icon.
     */
    private void task(final Task task) {
        task.addProgressListener(this);
        task.addMessageListener(this);
        
        setText(caption);
        setIcon(LOADER_ICON);
    }

    /**
     * The name is stored for the handler's id checks on tasks started later. Tasks already running
     * under that name are attached at once.
     */
    public void connectToTask(final String task_name) {

        this.task_name = task_name;
        
        for (final Task task : Task_base.running_tasks(task_name)) {
            task(task);
        }
    }
    
    @Override
    public void task_attached(Object source) {
        sources.add(source);
    }
    
    @Override
    public void partialMessageReceived(String message) {

        // An update flag set to false blocks all message handling.
        if (!update) return;
        
        // The literal message error resets the label to its idle state without parsing anything.
        if ("error".equals(message)) {
            setIcon(null);
            setText(default_text());
            return;
        }
        
        // product_id must be set before a report arrives. Its part before the first match of the
        // regex .xml, with the first 16 characters removed, is the product compared to the report.
        // For a 20-character prefix, only its last 4 characters remain.
        final String product = product_id.split(".xml")[0]
                             .substring(16);

        try {
            final XmlDocument document = Xml.load(message, Xml.DocumentType.TINY_TREE);
            final String report_product = document.xpath_text("/message/body/report/@product");
            final String report_price = document.xpath_text("/message/body/report/@price");
            document.xpath_bool("/message/body/report/@success='true'");

            // The price is shown only for a non-empty price on a report about this label's
            // product. The font comes from font_family and font_size, and an unset size is 0.
            if (!report_price.isEmpty() && report_product.equals(product)) {
                setFont(Swing_font_mgr.font_for_name(font_family()).deriveFont(font_size()));
                // The price string is parsed as a float and formatted as a German euro amount, so
                // 12.5 becomes about 12,50 €.
                setText(NumberFormat.getCurrencyInstance(new Locale("de", "DE"))
                                  .format(Float.valueOf(report_price)));
                setIcon(null);
            }
            
        } catch (IOException ex) {
            // An unreadable message is only logged. The label keeps what it showed before.
            Assert.debug(ex);
        }   
    }
    
    /**
     * Receives task life-cycle events from Task_base. It holds the label weakly, so once the label
     * is collected, each event is simply ignored.
     */
    private static class Local_event_handler implements Task_listener {

        private final WeakReference<Swing_price_busy_label> busy_label;
        
        Local_event_handler(final Swing_price_busy_label busy_label) {
            super();
            this.busy_label = new WeakReference<>(busy_label);
        }

        @Override
        public void on_task_running(Task_event_object e) {
            
            // Only tasks whose id equals task_name are handled, while the label lives. A null
            // task_name matches only an empty id.
            Swing_price_busy_label busy_label_ = busy_label.get();
            if (busy_label_ == null || ! Strings.nullToEmpty(busy_label_.task_name).equals(e.task().id())) {
                return;
            }
            
            busy_label_.task(e.task());
        }

        @Override
        public void on_task_finish(Task_event_object e) {

            Swing_price_busy_label busy_label_ = busy_label.get();
            if (busy_label_ == null || ! Strings.nullToEmpty(busy_label_.task_name).equals(e.task().id())) {
                return;
            }
            
            // When a matching task finishes, the label stops listening to it. The display is reset
            // through on_stop_progress, not here.
            e.task().removeProgressListener(busy_label_);
            e.task().removeMessageListener(busy_label_);
        }
    }
}
