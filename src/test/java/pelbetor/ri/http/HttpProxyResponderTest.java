/*
 * Checks the /httpproxy responder against a small HTTP server on a free local port, whose /echo
 * answers with the request method, query and body and whose /missing answers 404. start brings up
 * the shared RGViewServer first, and the tests pass the destination in PROXY_DEST, by GET in the
 * query string and by POST as a form field.
 */
package pelbetor.ri.http;

import static org.junit.Assert.assertEquals;

import pelbetor.ri.rgview.RGViewServer;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.IOUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class HttpProxyResponderTest {
  private static HttpServer destination;

  @BeforeClass
  public static void start() throws Exception {
    RGViewServer.start();
    // Port 0 lets the system choose a free port, which dest reads back.
    destination = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    destination.createContext("/echo", exchange -> {
      // Method, query and body are joined by spaces, so a GET with q=1 and no body reads "GET q=1
      // " with a trailing space, and a POST with no query reads "POST null" before its body
      // because getQuery gives null.
      byte[] body = (exchange.getRequestMethod() + " " + exchange.getRequestURI().getQuery() + " "
          + IOUtils.toString(exchange.getRequestBody(), StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
      exchange.sendResponseHeaders(200, body.length);
      try (OutputStream out = exchange.getResponseBody()) {
        out.write(body);
      }
    });
    destination.createContext("/missing", exchange -> {
      // A length of -1 sends no body, and close ends the exchange since no stream was opened.
      exchange.sendResponseHeaders(404, -1);
      exchange.close();
    });
    destination.start();
  }

  @AfterClass
  public static void stop() {
    destination.stop(0);
  }

  /** The path on the destination server, by the host that rgview.proxy.hosts allows. */
  private static String dest(String path) {
    return "http://localhost:" + destination.getAddress().getPort() + path;
  }

  @Test
  public void relaysGetAndPost() throws Exception {
    RGViewServer.Response get = RGViewServer.get("alice", "/httpproxy?PROXY_DEST=" + URLEncoder.encode(dest("/echo?q=1"), "UTF-8"));
    RGViewServer.Response post = RGViewServer.post("alice", "/httpproxy", "PROXY_DEST", dest("/echo"), "name", "value");
    assertEquals("GET q=1 ", get.body);
    // Expects the form fields other than PROXY_DEST to reach the destination as the body, here
    // name=value.
    assertEquals("POST null name=value", post.body);
  }

  @Test
  public void passesANon200StatusOn() throws Exception {
    // The destination's 404 must come back as the proxy's own status.
    assertEquals(404, RGViewServer.post("alice", "/httpproxy", "PROXY_DEST", dest("/missing")).status);
  }

  @Test
  public void refusesAHostThatTheSettingsDoNotAllow() throws Exception {
    String other = dest("/echo").replace("localhost", "127.0.0.1");
    assertEquals(403, RGViewServer.get("alice", "/httpproxy?PROXY_DEST=" + URLEncoder.encode(other, "UTF-8")).status);
    assertEquals(403, RGViewServer.post("alice", "/httpproxy", "PROXY_DEST", other).status);
  }
}
