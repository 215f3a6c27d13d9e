/*
 * Registry that maps exception classes to view descriptor classes, so a failure can be shown in a
 * dedicated view. Lookup matches the exact runtime class only, so a subclass of a registered
 * exception finds nothing. The view class found is instantiated with the exception as its
 * argument.
 */
package fad.app.impl.dialog;

import fad.app.IViewDescriptor;
import fad.app.page.Alert_message_view;
import fad.swingXt.action.Swing_action;

import fusion.lang.Dynamics;

import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

public class Exception_to_view_mapping {

    private Map<Class<? extends Throwable>, Class<? extends IViewDescriptor>> mapping = new HashMap<>();

    private Exception_to_view_mapping() {

    }

    /**
     * Declared before the static block, so instance() is already set when that block registers its
     * first mapping.
     */
    private static final Exception_to_view_mapping instance = new Exception_to_view_mapping();

    public static Exception_to_view_mapping instance() {
        return instance;
    }

    static {
        // UnknownHostException is mapped as soon as the class loads.
        exception_to_view(UnknownHostException.class,
                No_internet_connection_view.class);
    }

    public static void exception_to_view(
            Class<? extends Throwable> exceptionClass,
            Class<? extends IViewDescriptor> viewClass) {
        // Registering the same exception class again replaces the earlier view.
        instance().mapping.put(exceptionClass, viewClass);
    }

    public static Optional<IViewDescriptor> view_for(Throwable e) {
        Class<? extends IViewDescriptor> viewClass = instance().mapping
                .get(e.getClass());
        // Unregistered exceptions give an empty Optional; a null from instantiation also gives an
        // empty one.
        if (viewClass == null)
            return Optional.empty();
        return Optional.ofNullable((IViewDescriptor) Dynamics.instantiate(viewClass, e));
    }

    private static class No_internet_connection_view
            extends Alert_message_view {
        private final UnknownHostException exception;

        public No_internet_connection_view(UnknownHostException e) {
            this.exception = e;
            setMessage(new Message(
                    "Keine Internet-Verbindung\nEs besteht keine Internet-Verbindung. Ohne Internet-Verbindung kann die Aktion nicht ausgeführt werden"));

        }

        @Override
        public Swing_action cancel_action() {
            return null;
        }
    }

}
