/*
 * Answers a request for individual values by reading an assay ID and a result type ID from the
 * request and passing them, with the current data molecule, to IndividualValueAdapter.
 */
package pelbetor.ri.rgview.responder.pagedata;

import pelbetor.ri.json.JSONObject;
import pelbetor.ri.rgview.adapter.view.IndividualValueAdapter;
import pelbetor.ri.rgview.responder.AbstractResponder;
import pelbetor.ri.rgview.responder.MainUI;

public class IndividualValueResponder extends AbstractResponder {

  public IndividualValueResponder(MainUI main) { super(main);}

  @Override
  public JSONObject getResponse() throws Exception {

    // Both IDs default to -1 when the request omits them, and that value reaches the adapter
    // unchanged because nothing checks it here.
    int assayID = getParameterNumber("assay_id", -1).intValue();
    int resultTypeID = getParameterNumber("result_type_id", -1).intValue();

    return new IndividualValueAdapter(this).getResponse(getCurrentDataMolecule(), assayID, resultTypeID, this);
  }

}
