/*
 * Concrete response for bridge calls; all of its behaviour comes from Response_base.
 */
package ima.server;

public class PHP_java_bridge_response extends Response_base
{
  public PHP_java_bridge_response() {}
}
