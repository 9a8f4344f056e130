/*
 * Lets an object supply its own JSON form, which AbstractResponder.processJSONResponse collects
 * into an array.
 */
package pelbetor.ri.rgview.responder;

import pelbetor.ri.json.JSONObject;

public interface JSONable {
   public JSONObject asJSON();
}
