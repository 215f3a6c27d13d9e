package ima.server;

/**
 * A response that keeps what the server sets: the status, 200 until set, the content type and
 * the body.
 */
public class Response_base implements HTTP_response
{
  private int status = 200;
  private String content_type;
  private String body;
  
  public HTTP_response status(int status)
  {
    this.status = status;
    return this;
  }
  
  public int status()
  {
    return status;
  }
  
  public HTTP_response content_type(String content_type)
  {
    this.content_type = content_type;
    return this;
  }
  
  public String content_type()
  {
    return content_type;
  }
  
  public HTTP_response body(String body)
  {
    this.body = body;
    return this;
  }
  
  public String body()
  {
    return body;
  }
}
