/*
 * Adapts a PHP/Java bridge call to the HTTP interfaces. request wraps the bridge session, builds
 * the request and response objects and passes them to serve. serve runs IMA_serve; on any
 * Throwable it logs the error and sets status 500.
 */
package ima.server;

import de.invers.util.Assert;

import php.java.bridge.ISession;

public class PHP_java_bridge_request implements HTTP_request
{
  private final String path_info;
  private final String request_method;
  private final String body;
  private final String content_type;
  private final HTTP_session session;
  
  protected PHP_java_bridge_request(String content_type, String path_info, String request_method, String body, HTTP_session session)
  {
    this.path_info = path_info;
    this.request_method = request_method;
    this.body = body;
    this.session = session;
    this.content_type = content_type;
  }
  
  public static HTTP_response request(String content_type, String path_info, String request_method, String body, ISession session)
  {
    PHP_java_bridge_session bridge_session = new PHP_java_bridge_session(session);
    PHP_java_bridge_request request = new PHP_java_bridge_request(content_type, path_info, request_method, body, bridge_session);
    PHP_java_bridge_response response = new PHP_java_bridge_response();
    serve(request, response);
    return response;
  }
  
  public String content_type()
  {
    return content_type;
  }
  
  public HTTP_session session() {
    return session;
  }
  
  /**
   * Always returns the response it was given. After a failure, the response keeps whatever
   * IMA_serve had set before the error, with status 500.
   */
  public static HTTP_response serve(HTTP_request request, HTTP_response response)
  {
    IMA_serve serve = new IMA_serve();
    try {
      serve.serve(request, response);
    } catch (Throwable throwable) {
      response.status(500);
      
      Assert.debug(throwable);
    }
    return response;
  }
  
  public String path_info() { return path_info; }
}
