/*
 * Serves every path under /ui/ by turning the rest of the path into a class name in this package,
 * building that class through a constructor that takes this servlet, and writing what it produces.
 * An XMLResponderIF gives a document sent as XML; a JSONResponderIF gives a JSON object or raw
 * text according to its response type; any other class, or one that cannot be found or built, gets
 * 404. The same servlet answers the MainUIRequestIF questions responders ask about the user, admin
 * rights and request parameters.
 */
package pelbetor.ri.rgview.responder;

import pelbetor.ri.json.JSONObject;
import pelbetor.ri.servlet.ServletBase;
import pelbetor.ri.xml.ExtXMLElement;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;

/**
 * The entry of the RGView services: /ui/[package/]ResponderName runs the responder of that name under
 * pelbetor.ri.rgview.responder for this request and writes its answer.
 */
@WebServlet(urlPatterns = "/ui/*")
public class MainUI extends ServletBase implements MainUIRequestIF {

  @Override
  protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
    // GET and POST take the same path, so a responder reads its parameters the same way for both.
    respond(request, response);
  }

  @Override
  protected void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException {
    respond(request, response);
  }

  private void respond(HttpServletRequest request, HttpServletResponse response) throws IOException {
    Object responder;
    try {
      // The path /page/Load becomes page.Load, so a subpackage is reached with a slash; a request
      // to /ui itself has no path info, and the NullPointerException that follows is caught below
      // as a 404.
      String name = StringUtils.strip(request.getPathInfo(), "/").replace('/', '.');
      // A constructor that throws also ends in 404, since the InvocationTargetException it causes
      // is a ReflectiveOperationException.
      responder = Class.forName(MainUI.class.getPackage().getName() + "." + name).getConstructor(MainUI.class).newInstance(this);
    } catch (ReflectiveOperationException | RuntimeException e) {
      response.sendError(HttpServletResponse.SC_NOT_FOUND);
      return;
    }
    try {
      if (responder instanceof XMLResponderIF) {
        // The whole document is turned into text before anything is written, so a failure here
        // leaves the response free for the error answer below.
        String xml = ExtXMLElement.toString(((XMLResponderIF) responder).getResponseDocument());
        write(response, "text/xml", xml);
      } else if (responder instanceof JSONResponderIF) {
        JSONResponderIF jsonResponder = (JSONResponderIF) responder;
        // A null response type throws in the switch and ends in the 500 answer below.
        switch (jsonResponder.getResponseType()) {
          case JSON:
            write(response, "application/json", jsonResponder.getResponse().toString());
            break;
          case TEXT:
            write(response, "text/plain", jsonResponder.getRawResponse());
            break;
          // Any other response type writes no body, so the client gets an empty answer with the
          // default status.
          default:
        }
      } else {
        response.sendError(HttpServletResponse.SC_NOT_FOUND);
      }
    } catch (Exception e) {
      Throwable cause = e;
      while (cause instanceof InvocationTargetException && cause.getCause() != null) cause = cause.getCause();
      log("Responder failed", cause);
      response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
      // The client sees {"error":"message"}, or {"error":null} when the cause has no message,
      // since valueToString writes a null value as null.
      write(response, "application/json", new JSONObject(Collections.singletonMap("error", cause.getMessage())).toString());
    }
  }

  private void write(HttpServletResponse response, String contentType, String body) throws IOException {
    response.setContentType(contentType);
    // The encoding is set before getWriter is called, which is when the servlet API fixes the
    // writer's charset.
    response.setCharacterEncoding("UTF-8");
    response.getWriter().write(body);
  }

  private String getAdminGroup() {
    return getRGViewResourceFactory().getProperties().getProperty("rgview.admin.group");
  }

  @Override
  public String getRemoteUsername() {
    return getHttpServletRequest().getRemoteUser();
  }

  @Override
  public String getOwner() {
    return getRemoteUsername();
  }

  @Override
  public String getRemoteLoginName() {
    return StringUtils.substringAfterLast("\\" + getRemoteUsername(), "\\");
  }

  @Override
  public boolean isSessionUserAdmin() {
    // Without an rgview.admin.group property the group is null and isMemberOfGroup answers false,
    // so no user counts as admin.
    return isMemberOfGroup(getAdminGroup());
  }

  @Override
  public boolean isOwnerAnAdministrator() {
    return isSessionUserAdmin();
  }

  @Override
  public boolean isMemberOfGroup(String group) {
    return group != null && getHttpServletRequest().isUserInRole(group);
  }

  @Override
  public String getParameter(String name) {
    return getHttpServletRequest().getParameter(name);
  }

  @Override
  public Number getParameterNumber(String name, Number defaultValue) {
    String value = getParameter(name);
    // Missing or non-numeric text gives the default; numeric text becomes the Number type
    // createNumber picks, such as an Integer for "5".
    return NumberUtils.isNumber(value) ? NumberUtils.createNumber(value) : defaultValue;
  }

  @Override
  public List<String> getParameters(String name, String delimiterRegExp) {
    List<String> values = new ArrayList<>();
    String[] parameterValues = getHttpServletRequest().getParameterValues(name);
    if (parameterValues != null) {
      // Each value of a repeated parameter is split and all pieces are kept in order, so
      // ids=1,2&ids=3 with delimiter "," gives [1, 2, 3]; an absent parameter gives an empty list.
      for (String value : parameterValues) values.addAll(Arrays.asList(value.split(delimiterRegExp)));
    }
    return values;
  }

  @Override
  public RGViewResourceFactoryIF getRGViewResourceFactory() {
    // A new ResourceFactory is made on every call; nothing is cached here.
    return new ResourceFactory();
  }
}
