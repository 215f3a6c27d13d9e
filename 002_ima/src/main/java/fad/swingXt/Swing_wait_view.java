/*
 * Callback that switches a view's waiting state on or off.
 */
package fad.swingXt;

public interface Swing_wait_view
{
  void setWaiting(boolean waiting);
}
