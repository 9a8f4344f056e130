/*
 * Provides the shared test web server and helpers for talking to it. start loads the schema and
 * fixture SQL into the database at JDBC_URL, then serves src/main/webapp under /rgview with a
 * login realm, so it must run before url, get, post or ui. Requests go through one Apache
 * HttpClient per user string, kept in CLIENTS with its cookie store in COOKIES, so each user keeps
 * one server session across calls and endSession can end it. sql and query reach the database
 * directly to set up and check data.
 */
package pelbetor.ri.rgview;

import pelbetor.ri.json.JSONArray;
import pelbetor.ri.json.JSONObject;
import pelbetor.ri.rgview.adapter.view.ViewOwnerIF;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.auth.AuthScope;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.eclipse.jetty.annotations.AnnotationConfiguration;
import org.eclipse.jetty.security.HashLoginService;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.WebAppContext;
import org.eclipse.jetty.webapp.WebInfConfiguration;
import org.eclipse.jetty.webapp.WebXmlConfiguration;

/**
 * The web app as `mvn jetty:run` starts it, in an embedded Jetty on a free port, over the database that
 * stubs/db/rgview.sql creates, with the data of fixture.sql; each user has a client of its own, with its own HTTP session.
 */
public final class RGViewServer {
  /**
   * The system property rgview.jdbc.url overrides the default local PostgreSQL database named
   * test.
   */
  public static final String JDBC_URL = System.getProperty("rgview.jdbc.url", "jdbc:postgresql://127.0.0.1:5432/test");
  /**
   * Set by start and read by url and endSession; its being non-null also marks that start has
   * already run.
   */
  private static Server server;
  private static WebAppContext context;
  /**
   * Keyed by the full user string, so "u" and "u#2" get separate clients and sessions while
   * logging in as the same user.
   */
  private static final Map<String, CloseableHttpClient> CLIENTS = new HashMap<>();
  private static final Map<String, BasicCookieStore> COOKIES = new HashMap<>();

  private RGViewServer() { }

  /** Starts the server once, on a freshly loaded database. */
  public static synchronized void start() throws Exception {
    // Later calls from other test classes reuse the running server and do not reload the SQL;
    // synchronized keeps two callers from both seeing null.
    if (server != null) return;
    // Schema first, then the fixture, since the fixture's rows go into the schema's tables.
    sql(new String(Files.readAllBytes(Paths.get("stubs/db/rgview.sql")), StandardCharsets.UTF_8));
    sql(new String(Files.readAllBytes(Paths.get("src/test/resources/fixture.sql")), StandardCharsets.UTF_8));
    // Port 0 picks a free port, which url reads back from the first connector.
    server = new Server(0);
    server.addBean(new HashLoginService("RGView", "stubs/auth/realm.properties"));
    context = new WebAppContext("src/main/webapp", "/rgview");
    // Raises the limit on how many bytes of form content Jetty reads from one request to 1000000,
    // so tests can post large forms.
    context.setMaxFormContentSize(1000000);
    context.setConfigurations(new Configuration[] {new AnnotationConfiguration(), new WebInfConfiguration(), new WebXmlConfiguration()});
    // Adding target/classes as a container resource lets the annotation scan find compiled
    // servlets such as MainUI by their @WebServlet.
    context.getMetaData().addContainerResource(org.eclipse.jetty.util.resource.Resource.newResource(new File("target/classes")));
    server.setHandler(context);
    server.start();
  }

  public static WebAppContext getContext() { return context; }

  /** Runs SQL statements on the test database. */
  public static void sql(String statements) throws Exception {
    // Opens a new connection per call, closed with the statement by try-with-resources; one
    // execute call can run a whole script of several statements.
    try (Connection connection = DriverManager.getConnection(JDBC_URL, "postgres", ""); Statement statement = connection.createStatement()) {
      statement.execute(statements);
    }
  }

  /** The first column of the query's first row. */
  public static String query(String sql) throws Exception {
    try (Connection connection = DriverManager.getConnection(JDBC_URL, "postgres", ""); Statement statement = connection.createStatement();
         ResultSet rs = statement.executeQuery(sql)) {
      // No rows gives null; otherwise only the first column of the first row, read as text.
      return rs.next() ? rs.getString(1) : null;
    }
  }

  /** The text of the key in each object of the array. */
  public static List<String> values(JSONArray jArray, String key) throws Exception {
    List<String> values = new ArrayList<>();
    // Each element must be a JSONObject holding the key, or the cast or the strict getString
    // throws.
    for (Object jObj : jArray.asList()) values.add(((JSONObject) jObj).getString(key));
    return values;
  }

  /** The user as the owner of a library call. */
  public static ViewOwnerIF owner(String user) {
    return new ViewOwnerIF() {
      public String getOwner() { return user; }
      public boolean isOwnerAnAdministrator() { return false; }
    };
  }

  public static String url(String path) {
    return "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/rgview" + path;
  }

  /** Posts the name/value pairs as the user (user#n: the user in another HTTP session), answering the status and the body. */
  public static Response post(String user, String path, String... params) throws Exception {
    List<NameValuePair> pairs = new ArrayList<>();
    // params alternate names and values, so ("a", "1", "b", "2") becomes a=1&b=2; an odd count
    // throws when the last name has no value.
    for (int i = 0; i < params.length; i += 2) pairs.add(new BasicNameValuePair(params[i], params[i + 1]));
    HttpPost post = new HttpPost(url(path));
    post.setEntity(new UrlEncodedFormEntity(pairs, StandardCharsets.UTF_8));
    return execute(user, post);
  }

  public static Response get(String user, String path) throws Exception {
    return execute(user, new HttpGet(url(path)));
  }

  private static Response execute(String user, HttpUriRequest request) throws Exception {
    // The first request for a user builds its client and cookie store; later ones reuse them,
    // keeping the JSESSIONID cookie and so the same server session.
    CloseableHttpClient client = CLIENTS.computeIfAbsent(user, u -> {
      BasicCredentialsProvider credentials = new BasicCredentialsProvider();
      // Everything from # on is dropped for the login, so "u#2" signs in as "u" in a session of
      // its own.
      String name = u.replaceAll("#.*", "");
      credentials.setCredentials(AuthScope.ANY, new UsernamePasswordCredentials(name, name));
      COOKIES.put(u, new BasicCookieStore());
      return HttpClients.custom().setDefaultCredentialsProvider(credentials).setDefaultCookieStore(COOKIES.get(u)).build();
    });
    // The body is read into a string before the response closes; the status and that text are all
    // a test gets back.
    try (CloseableHttpResponse response = client.execute(request)) {
      return new Response(response.getStatusLine().getStatusCode(), EntityUtils.toString(response.getEntity(), StandardCharsets.UTF_8));
    }
  }

  /** Calls a MainUI responder as the user. */
  public static JSONObject ui(String user, String responder, String... params) throws Exception {
    Response response = post(user, "/ui/" + responder, params);
    // A non-200 answer fails with the status and body in the message instead of surfacing as a
    // JSON parse error.
    if (response.status != 200) throw new AssertionError(responder + " answered " + response.status + ": " + response.body);
    // The body must be a JSON object; an array or plain text throws JSONException.
    return new JSONObject(response.body);
  }

  /** Ends the user's HTTP session, as a time-out does. */
  public static void endSession(String user) {
    // Needs a user who has already made a request, since only then does COOKIES hold a store for
    // it.
    for (Cookie cookie : COOKIES.get(user).getCookies()) {
      if (cookie.getName().equals("JSESSIONID")) {
        // getId turns the cookie value into the session id that invalidate looks up.
        context.getSessionHandler().invalidate(context.getSessionHandler().getSessionIdManager().getId(cookie.getValue()));
      }
    }
  }

  /** A status and a body. */
  public static final class Response {
    public final int status;
    public final String body;

    Response(int status, String body) {
      this.status = status;
      this.body = body;
    }
  }
}
