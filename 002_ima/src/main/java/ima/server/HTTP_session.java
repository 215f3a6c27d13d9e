/*
 * Key-value session store whose put returns the session so calls can be chained.
 */
package ima.server;

public abstract interface HTTP_session
{
  public abstract HTTP_session put(Object paramObject1, Object paramObject2);
  
  public abstract Object value(Object paramObject);
}
