/*
 * Returns one view, chosen by the view_id parameter, as a single-element "views" array, and can
 * first set the view's assay alias map.
 */
package pelbetor.ri.rgview.responder.view;

import pelbetor.ri.json.JSONObject;
import pelbetor.ri.json.record.AbstractRecord;
import pelbetor.ri.rgview.record.View;
import pelbetor.ri.rgview.responder.MainUI;

import java.util.logging.Level;
import java.util.logging.Logger;

public class ViewResponder extends AbstractViewResponder implements ViewResponderIF {

  public ViewResponder(MainUI main) { super(main);}

  @Override
  public JSONObject getResponse() {
    try {

      View view = getView(getParameterNumber("view_id", -1).intValue(), this);
      // view_only defaults to "Y", so the alias map is set unless the parameter starts with
      // something other than y or Y; for example "no" skips it.
      if (getParameter("view_only", "Y").toLowerCase().startsWith("y"))
        view.setAssayAliasMap(this, this);

      return processResponse("views", new AbstractRecord[]{view});
    }
    catch (Exception ex) {
      Logger.getLogger(ViewResponder.class.getName()).log(Level.SEVERE, null, ex);
    }
    return new JSONObject();
  }
}
