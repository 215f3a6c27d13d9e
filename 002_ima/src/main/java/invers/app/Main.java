/*
 * Entry point that enables custom URL handling for the arguments, installs a URL_class_loader as
 * the thread's context class loader and then starts Bootstrap_main.main reflectively with the same
 * arguments.
 */
package invers.app;

import fad.util.lang.URL_class_loader;

import java.lang.reflect.Method;
import java.net.MalformedURLException;

import net.evvemex.ima.IMA_Custom_URL_Handler;

public class Main {

    public static void main(String[] args) {

        IMA_Custom_URL_Handler.enable_custom_url_handling(args);

        try {
            // If building the loader throws MalformedURLException, the error is ignored and
            // startup continues with the existing context class loader.
            URL_class_loader classLoader = URL_class_loader.init_class_loader(Bootstrap_main.class.getClassLoader());
            Thread.currentThread().setContextClassLoader(classLoader);

        } catch (MalformedURLException ex) {
        }

        try {

            // start Bootstrap_main reflectively so it is loaded through the context class loader setup
            Class<?> main_class = Class.forName("invers.app.Bootstrap_main");
            Method main_method = main_class.getMethod("main", String[].class);
            Object[] invoke_args = new Object[]{args};
            main_method.invoke(null, invoke_args);

        } catch (Exception ex) {

            throw new RuntimeException(ex);
        }
    }
}
