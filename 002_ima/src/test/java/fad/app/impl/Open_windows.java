package fad.app.impl;

import fad.app.IApplicationWindow;

/**
 * Lets a test count a window among the open ones, as showing it does.
 */
public final class Open_windows {
  private Open_windows() {
  }

  public static void add(final IApplicationWindow window) {
    Application.getWindowManager().add(window);
  }

  public static void remove(final IApplicationWindow window) {
    Application.getWindowManager().remove(window);
  }
}
