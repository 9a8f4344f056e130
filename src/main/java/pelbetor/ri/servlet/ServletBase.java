/*
 * Keeps the request in a thread-local while service runs, so code on that thread can fetch it
 * without it being passed along.
 */
package pelbetor.ri.servlet;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * A servlet that hands out the request it is serving on the current thread.
 */
public abstract class ServletBase extends HttpServlet {
  private static final ThreadLocal<HttpServletRequest> REQUEST = new ThreadLocal<>();

  @Override
  protected void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
    REQUEST.set(request);
    try {
      super.service(request, response);
    } finally {
      // Removed in finally even when dispatch throws, so a pooled thread never hands out an
      // earlier request; outside service the getter returns null.
      REQUEST.remove();
    }
  }

  public HttpServletRequest getHttpServletRequest() {
    return REQUEST.get();
  }
}
