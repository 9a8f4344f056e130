/*
 * Answers a PK-data request by handing the current data molecule to PKAdapter and returning its
 * JSON unchanged.
 */
package pelbetor.ri.rgview.responder.pagedata;

import pelbetor.ri.json.JSONObject;
import pelbetor.ri.rgview.adapter.view.PKAdapter;
import pelbetor.ri.rgview.responder.AbstractResponder;
import pelbetor.ri.rgview.responder.MainUI;

public class PKDataResponder extends AbstractResponder {

  public PKDataResponder(MainUI main) { super(main);}

  @Override
  public JSONObject getResponse() throws Exception {
    return new PKAdapter(this).getResponse(getCurrentDataMolecule(), this);
  }
}
