/*
 * Response built through fluent setters for status, content type and body, each with a matching
 * getter to read it back.
 */
package ima.server;

public abstract interface HTTP_response
{
  public abstract HTTP_response status(int paramInt);
  
  public abstract int status();
  
  public abstract HTTP_response content_type(String paramString);
  
  public abstract String content_type();
  
  public abstract HTTP_response body(String paramString);
  
  public abstract String body();
}
