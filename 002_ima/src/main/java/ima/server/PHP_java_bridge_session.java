/*
 * Exposes a PHP/Java bridge session as an HTTP_session, passing put and value straight to the
 * bridge session's put and get.
 */
package ima.server;

import php.java.bridge.ISession;

public class PHP_java_bridge_session implements HTTP_session
{
  private final ISession bridge_session;
  
  public PHP_java_bridge_session(ISession bridge_session) {
    this.bridge_session = bridge_session;
  }
  
  public HTTP_session put(Object key, Object value)
  {
    bridge_session.put(key, value);
    return this;
  }
  
  public Object value(Object key)
  {
    return bridge_session.get(key);
  }
}
