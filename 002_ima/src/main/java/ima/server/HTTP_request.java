/*
 * Read-only view of an incoming request: path info, content type and session.
 */
package ima.server;

public abstract interface HTTP_request
{
  public abstract String path_info();
  
  public abstract String content_type();
  
  public abstract HTTP_session session();
}
