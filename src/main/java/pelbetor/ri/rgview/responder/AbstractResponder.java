/*
 * Base class for viewer request handlers that answer in JSON. It reads parameters, the user and
 * the resource factory through the wrapped MainUIRequestIF. getResponse picks a handler method by
 * reflection from the "_target_" parameter, matched against EndpointTarget annotations, and falls
 * back to a "_default_" target when there is no match. The current view, page and data molecule
 * are kept in the HTTP session, so they persist across requests. Setting a page also adds its
 * session id to a session-wide set. The processResponse overloads package records as a JSON array
 * under a caller-chosen key.
 */
package pelbetor.ri.rgview.responder;

import pelbetor.ri.annotation.EndpointTarget;
import pelbetor.ri.json.JSONException;
import pelbetor.ri.json.JSONObject;
import pelbetor.ri.json.record.AbstractRecord;
import pelbetor.ri.rgview.adapter.view.ViewOwnerIF;
import pelbetor.ri.rgview.dao.RGViewMapper;
import pelbetor.ri.rgview.dao.ViewSessionDao;
import pelbetor.ri.rgview.record.DataMolecule;
import pelbetor.ri.rgview.record.Page;
import pelbetor.ri.rgview.record.View;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

import org.apache.ibatis.session.SqlSession;

/*
 *  Defines functions that will apply to all types of viewer requests.  Included
 *  is (1) access to the data processing framework that mediates access the underlying
 *  RGView data store and (2) processing state of view, pages and data molecules.
 */
public abstract class AbstractResponder extends ResourceFactory implements JSONResponderIF, ViewOwnerIF {
   /**
    * Request wrapper that every parameter, user, owner and session lookup in this class goes
    * through.
    */
   private MainUIRequestIF main;
   /**
    * Built once per responder from the same request wrapper.
    */
   private pelbetor.ri.rgview.security.SecurityManager securityManager;

   public AbstractResponder(MainUIRequestIF main) {
      this.main = main;
      this.securityManager = new pelbetor.ri.rgview.security.SecurityManager(main);
   }

   public String getRequestUser() {
      return getMainUIRequestIF().getRemoteUsername();
   }

   public String getOwner() {
      return this.getMainUIRequestIF().getOwner();
   }

   public boolean isOwnerAnAdministrator() {
         return this.getMainUIRequestIF().isOwnerAnAdministrator();
   }

   public ResponseType getResponseType() {
      return ResponseType.JSON;
   }

   /**
    * Returns nothing useful, since getResponseType always reports JSON here.
    */
   public String getRawResponse() throws Exception {
      System.out.println("Should not come here..");
      return null;
   }

   /**
    * Target methods are invoked with no arguments, so each one must be a no-argument public method
    * returning a JSONObject. Otherwise invoke or the cast fails. Exceptions thrown inside a target
    * arrive wrapped by reflection.
    */
   public JSONObject getResponse() throws Exception {
      String target = getParameter("_target_");
      Method method = findTargetMethod(this.getClass(), target);
      if (method != null) {
         return (JSONObject) method.invoke(this);
      }
      else {
         // Reached both for an unknown target and for a missing one: a null target never matches,
         // because equalsIgnoreCase(null) is false.
         method = findTargetMethod(this.getClass(), "_default_");
         if (method != null) {
            return (JSONObject) method.invoke(this);
         }
         else {
            // Thrown when the subclass declares neither the requested target nor a "_default_"
            // one.
            throw new UnsupportedOperationException("Missing or unknown target");
         }
      }
   }

   /**
    * The varargs forms wrap the records with Arrays.asList and delegate to the list form. The
    * message is null unless it is passed in.
    */
   public JSONObject processResponse(String arrayKey, AbstractRecord... records) throws JSONException {
      return processResponse(arrayKey, null, Arrays.asList(records));
   }

   public JSONObject processResponse(String arrayKey, JSONObject jMessage, AbstractRecord... records) throws JSONException {
      return processResponse(arrayKey, jMessage, Arrays.asList(records));
   }

   public JSONObject processResponse(String arrayKey, List<? extends AbstractRecord> records) throws JSONException {
      return processResponse(arrayKey, null, records);
   }

   /**
    * Records are appended to the array under arrayKey in list order. With an empty list the loop
    * adds nothing, so only the optional message is written.
    */
   public JSONObject processResponse(String arrayKey, JSONObject jMessage, List<? extends AbstractRecord> records) throws JSONException {
      JSONObject jResponse = new JSONObject();
      for (AbstractRecord record: records) {
         jResponse.append(arrayKey, record);
      }
      jResponse.putOpt("message", jMessage);
      return jResponse;
   }

   /**
    * Same packaging as processResponse, but each element supplies its own JSON through asJSON, and
    * no message is attached.
    */
   public JSONObject processJSONResponse(String arrayKey, List<? extends JSONable> records) throws JSONException {
      JSONObject jResponse = new JSONObject();
      for (JSONable record: records) {
         jResponse.append(arrayKey, record.asJSON());
      }
      return jResponse;
   }

   public MainUIRequestIF getMainUIRequestIF() {
      return this.main;
   }

   public String getParameter(String name) {
      return getMainUIRequestIF().getParameter(name);
   }

   public String getParameter(String name, String defaultValue) {
      // An empty string is not null, so it is returned as is. Only an absent parameter yields
      // defaultValue.
      return (getMainUIRequestIF().getParameter(name) == null) ? defaultValue: getMainUIRequestIF().getParameter(name);
   }

   /**
    * Yields null when the parameter's text does not parse as a JSON object.
    */
   public JSONObject getParameterAsJSONObject(String name) {
      try {
         return new JSONObject(getMainUIRequestIF().getParameter(name));
      }
      catch (JSONException ex) {
         return null;
      }
   }

   public Number getParameterNumber(String name, Number defaultValue) {
      return getMainUIRequestIF().getParameterNumber(name, defaultValue);
   }

   /**
    * Only the regex source text is passed on, so any flags compiled into the Pattern are lost.
    */
   public List<String> getParameters(String name, Pattern delimiterRegExp) {
      return getMainUIRequestIF().getParameters(name, delimiterRegExp.pattern());
   }

   /**
    * Unparsable or absent handler config becomes an empty object, so callers can read optional
    * keys without a null check.
    */
   public JSONObject getHandlerConfig() {
      try {
         return new JSONObject(getParameter("handlerConfig"));
      }
      catch (JSONException ex) {
         return new JSONObject();
      }
   }

   public RGViewResourceFactoryIF getResourceFactory() {
      return this.getMainUIRequestIF().getRGViewResourceFactory();
   }

   /**
    * Clears only these three attributes; the "session_ids" set stays in the session.
    */
   public void clearSessionAttributes() {
      HttpServletRequest request = getMainUIRequestIF().getHttpServletRequest();
      request.getSession().removeAttribute("view");
      request.getSession().removeAttribute("page");
      request.getSession().removeAttribute("dataMolecule");
   }

   public View getCurrentView() {
      HttpServletRequest request = getMainUIRequestIF().getHttpServletRequest();
      return (View) request.getSession().getAttribute("view");
   }

   public View setCurrentView(View view) {
      HttpServletRequest request = getMainUIRequestIF().getHttpServletRequest();
      request.getSession().setAttribute("view", view);
      return view;
   }

   public Page getCurrentPage() {
      HttpServletRequest request = getMainUIRequestIF().getHttpServletRequest();
      return (Page) request.getSession().getAttribute("page");
   }

   /**
    * Besides storing the page, this records the page's session id, so a null page clears the
    * attribute but adds no id.
    */
   public Page setCurrentPage(Page page) {
      HttpServletRequest request = getMainUIRequestIF().getHttpServletRequest();
      request.getSession().setAttribute("page", page);
      addSessionIDToSession(page);
      return page;
   }

   /**
    * The set is created on first use and then read back from the session. Later adds therefore
    * mutate the stored instance. Repeated ids collapse to one entry.
    */
   public void addSessionIDToSession(Page page) {
      HttpServletRequest request = getMainUIRequestIF().getHttpServletRequest();
      if (page != null) {
         Set<Integer> sessionIDs = (Set<Integer>) request.getSession().getAttribute("session_ids");
         if (sessionIDs == null) {
            request.getSession().setAttribute("session_ids", new HashSet<Integer>());
            sessionIDs = (Set<Integer>) request.getSession().getAttribute("session_ids");
         }
         sessionIDs.add(page.getSession_id());
      }
   }
   public DataMolecule getCurrentDataMolecule() {
      HttpServletRequest request = getMainUIRequestIF().getHttpServletRequest();
      return (DataMolecule) request.getSession().getAttribute("dataMolecule");
   }

   public DataMolecule setCurrentDataMolecule(DataMolecule dataMolecule) {
      HttpServletRequest request = getMainUIRequestIF().getHttpServletRequest();
      request.getSession().setAttribute("dataMolecule", dataMolecule);
      return dataMolecule;
   }

   /**
    * Requires a current page in the session, because its session id is read without a null check.
    * The SqlSession is committed, then closed by try-with-resources.
    */
   public ViewSessionDao getCurrentViewSession() {
      try (SqlSession sqlSession = getSqlSession()) {
         RGViewMapper mapper = sqlSession.getMapper(RGViewMapper.class);
         ViewSessionDao viewSession = mapper.getSession(getCurrentPage().getSession_id());
         sqlSession.commit();
         return viewSession;
      }
   }

   public pelbetor.ri.rgview.security.SecurityManager getSecurityManager() {
      return this.securityManager;
   }

   /**
    * getMethods covers public methods, including inherited ones, and returns them in no fixed
    * order. If two methods share a target name that differs only in case, either one may be
    * returned.
    */
   protected Method findTargetMethod(Class clazz, String target) {
      for (Method method: clazz.getMethods()) {
         if (method.isAnnotationPresent(EndpointTarget.class)) {
            EndpointTarget targetAnnotation = method.getAnnotation(EndpointTarget.class);
            if (targetAnnotation.target().equalsIgnoreCase(target)) return method;
         }
      }
      return null;
   }

}
