/*
 * Contract for request handlers: each reports its response type and produces a JSON object or raw
 * text, plus the requesting user and the resource factory.
 */
package pelbetor.ri.rgview.responder;

import pelbetor.ri.json.JSONObject;

public interface JSONResponderIF {
   public enum ResponseType {JSON, TEXT, NONE}
   ResponseType getResponseType();
   JSONObject getResponse() throws Exception;
   String getRawResponse() throws Exception;
   String getRequestUser();
   RGViewResourceFactoryIF getResourceFactory();
}
