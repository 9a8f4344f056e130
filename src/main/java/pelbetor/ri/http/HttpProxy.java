/*
 * Forwards one GET or form-encoded POST to a destination URL under a Windows domain (NT) account
 * and streams a successful response body into a caller-supplied output stream. The constructor
 * stores the account, and each doProxy call builds its own DefaultHttpClient, registers the
 * credentials for the destination host, builds the request, executes it and shuts the client's
 * connection manager down before returning. Only a 200 response has its body copied, but the
 * status line is returned in every case so the caller can report other statuses.
 */
package pelbetor.ri.http;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.NTCredentials;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.protocol.RequestTargetAuthentication;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.TargetAuthenticationStrategy;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class HttpProxy {

    static {
        // Only log errors from the target authentication classes
        Logger.getLogger(TargetAuthenticationStrategy.class).setLevel(Level.ERROR);
        Logger.getLogger(RequestTargetAuthentication.class).setLevel(Level.ERROR);
    }

    /**
     * The domain account is fixed per instance, and each request combines it with the local host
     * name to form its credentials.
     */
    private String domain;
    private String username;
    private String password;

    public HttpProxy(String domain, String username, String password) {
        this.domain = domain;
        this.username = username;
        this.password = password;
    }

    /**
     * The parameters map is read only for POST, so GET callers may pass null; a GET carries its
     * query through the URL instead.
     */
    public StatusLine doProxy(URL destinationURL, final Map<String,String[]> parameters, OutputStream out, String method) throws IOException {

        InetAddress addr = InetAddress.getLocalHost();
        // The lowercased local host name is the workstation name placed in the NT credentials.
        String hostName = addr.getHostName().toLowerCase();

        DefaultHttpClient httpclient = new DefaultHttpClient();
        // This lets redirect chains that revisit a URL be followed instead of failing as circular.
        httpclient.getParams().setParameter("http.protocol.allow-circular-redirects", true);

        NTCredentials creds = new NTCredentials(username, password, hostName, domain);

        // The credentials apply to the destination host on any port, so they are offered to that
        // host and no other.
        httpclient.getCredentialsProvider().setCredentials(new AuthScope(destinationURL.getHost(), AuthScope.ANY_PORT), creds);
        // With these two schemes removed from the registry, authentication uses the remaining
        // registered schemes, which the NT credentials suit.
        httpclient.getAuthSchemes().unregister("negotiate");
        httpclient.getAuthSchemes().unregister("Kerberos");

        // URL.getFile() below supplies the path and query, while the host, port and scheme travel
        // in this HttpHost.
        HttpHost target = new HttpHost(destinationURL.getHost(), destinationURL.getPort(), destinationURL.getProtocol());

        BasicHttpContext context = new BasicHttpContext();
        HttpRequest request;
        // Only "post" in any letter case makes a POST, and every other method string is sent as a
        // GET.
        if (method.equalsIgnoreCase("post")) {
            HttpPost post = new HttpPost(destinationURL.getFile());
            request = post;
            List<NameValuePair> nvps = new ArrayList<NameValuePair>();
            // Each value of a multi-valued parameter becomes its own pair, so {"a":["1","2"]} is
            // sent as a=1&a=2, form-encoded in UTF-8.
            for (String paramName : parameters.keySet()) {
                String[] paramValues = parameters.get(paramName);
                for (String paramValue : paramValues) {
                    nvps.add(new BasicNameValuePair(paramName, paramValue));
                }
            }
            post.setEntity(new UrlEncodedFormEntity(nvps,Charset.forName("UTF-8")));
        } else {
            request = new HttpGet(destinationURL.getFile());
        }

        try {
            HttpResponse httpResponse = httpclient.execute(target, request, context);
            StatusLine statusLine = httpResponse.getStatusLine();
            // For non-200 statuses nothing is written to out, leaving the response to the caller,
            // which the servlet answers with sendError.
            if (statusLine.getStatusCode() == 200) {
                try (InputStream in = httpResponse.getEntity().getContent()) {
                    byte buf[] = new byte[1024];
                    int len;
                    while ((len = in.read(buf)) > 0) {
                        out.write(buf, 0, len);
                    }
                    out.flush();
                }
            }
            return statusLine;
        } finally {
            // Running in finally means the connections are released even when execute or the copy
            // throws.
            httpclient.getConnectionManager().shutdown();
        }
    }
}
