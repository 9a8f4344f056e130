/*
 * The main UI request as responders see it: remote user and login, admin and group checks, and
 * parameter reads (raw, numeric with a default, or split by a regex string). It also provides the
 * servlet request, the resource factory and everything ViewOwnerIF declares.
 */
package pelbetor.ri.rgview.responder;

import pelbetor.ri.rgview.adapter.view.ViewOwnerIF;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

public interface MainUIRequestIF extends ViewOwnerIF {
   String getRemoteUsername();
   boolean isSessionUserAdmin();
   String getParameter(String name);
   Number getParameterNumber(String name, Number defaultValue);
   List<String> getParameters(String name, String delimiterRegExp);
   String getRemoteLoginName();
   boolean isMemberOfGroup(String group);
   HttpServletRequest getHttpServletRequest();
   RGViewResourceFactoryIF getRGViewResourceFactory();
}
