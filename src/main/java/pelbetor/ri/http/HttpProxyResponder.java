package pelbetor.ri.http;

import java.io.IOException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.servlet.ServletException;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.http.StatusLine;

import pelbetor.ri.rgview.responder.ResourceFactory;

@WebServlet(name = "HttpProxyResponder", urlPatterns = { "/httpproxy" })
/**
 * HttpProxyResponder
 * ------------------
 * Servlet that accepts GET or POST requests.
 * The request parameter 'PROXY_DEST' determines the destination of the GET or POST submission.
 * The HttpProxyResponder submits the request on behalf of the calling client, authenticated
 * with the service account, and responds to the calling client with the result of the request.
 * The destination's host must be one of the setting rgview.proxy.hosts; the service account is
 * the settings rgview.proxy.domain, rgview.proxy.username and rgview.proxy.password.
 */
public class HttpProxyResponder extends HttpServlet {

    // Settings are read once, when the servlet instance is created.
    private Properties settings = new ResourceFactory().getProperties();
    private String domain   = settings.getProperty("rgview.proxy.domain");
    private String username = settings.getProperty("rgview.proxy.username");
    private String password = settings.getProperty("rgview.proxy.password");
    // The host list is lowercased and split on commas with the surrounding whitespace dropped, so
    // "A.com , b.com" gives [a.com, b.com] and the host check is case-insensitive. A missing
    // setting fails construction.
    private List<String> hosts = Arrays.asList(settings.getProperty("rgview.proxy.hosts").toLowerCase().split("\\s*,\\s*"));

    private String PROXY_DEST_PARAM = "PROXY_DEST";

    protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
        HttpProxy httpProxy = new HttpProxy(domain,username,password);
        // The request's parameter map is read-only, so it is copied before PROXY_DEST is removed;
        // the destination is not forwarded as a form field.
        Map<String,String[]> parameters = new HashMap<>(req.getParameterMap());
        URL destURL = getDestination(req, resp);
        if (destURL == null) return;
        parameters.remove(PROXY_DEST_PARAM);
        StatusLine statusLine = httpProxy.doProxy(destURL,parameters,resp.getOutputStream(),"post");
        // The body has already been streamed only for a 200, so sendError can still report the
        // destination's status and reason.
        if (statusLine.getStatusCode() != 200) {
            resp.sendError(statusLine.getStatusCode(),statusLine.getReasonPhrase());
        }
    }

    protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
        HttpProxy httpProxy = new HttpProxy(domain,username,password);
        URL destURL = getDestination(req, resp);
        if (destURL == null) return;
        // GET forwards no request parameters; only the query string inside PROXY_DEST reaches the
        // destination.
        StatusLine statusLine = httpProxy.doProxy(destURL,null,resp.getOutputStream(),"get");
        if (statusLine.getStatusCode() != 200) {
            resp.sendError(statusLine.getStatusCode(),statusLine.getReasonPhrase());
        }
    }

    /** The destination the request names, or null, with a 403 sent, when its host is not one of rgview.proxy.hosts. */
    private URL getDestination(HttpServletRequest req, HttpServletResponse resp) throws IOException {
        // A missing or malformed PROXY_DEST throws MalformedURLException out of the servlet
        // method.
        URL destURL = new URL(req.getParameter(PROXY_DEST_PARAM));
        if (hosts.contains(destURL.getHost().toLowerCase())) return destURL;
        resp.sendError(HttpServletResponse.SC_FORBIDDEN, "Destination host not allowed");
        return null;
    }
}
