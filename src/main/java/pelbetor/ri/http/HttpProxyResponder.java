package pelbetor.ri.http;

import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.http.StatusLine;

@WebServlet(name = "HttpProxyResponder", urlPatterns = { "/httpproxy" })
/**
 * HttpProxyResponder
 * ------------------
 * Servlet that accepts GET or POST requests.
 * The request parameter 'PROXY_DEST' determines the destination of the GET or POST submission.
 * The HttpProxyResponder submits the request on behalf of the calling client, authenticated
 * with the service account, and responds to the calling client with the result of the request.
 */
public class HttpProxyResponder extends HttpServlet {

    private String domain   = "AM";
    private String username = "<service account>";
    private String password = "<service account password";

    private String PROXY_DEST_PARAM = "PROXY_DEST";

    protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
        HttpProxy httpProxy = new HttpProxy(domain,username,password);
        Map<String,String[]> parameters = new HashMap<>(req.getParameterMap());
        URL destURL = new URL(req.getParameter(PROXY_DEST_PARAM));
        parameters.remove(PROXY_DEST_PARAM);
        StatusLine statusLine = httpProxy.doProxy(destURL,parameters,resp.getOutputStream(),"post");
        if (statusLine.getStatusCode() != 200) {
            resp.sendError(statusLine.getStatusCode(),statusLine.getReasonPhrase());
        }
    }

    protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
        HttpProxy httpProxy = new HttpProxy(domain,username,password);
        StatusLine statusLine = httpProxy.doProxy(new URL(req.getParameter(PROXY_DEST_PARAM)),null,resp.getOutputStream(),"get");
        if (statusLine.getStatusCode() != 200) {
            resp.sendError(statusLine.getStatusCode(),statusLine.getReasonPhrase());
        }
    }
}
