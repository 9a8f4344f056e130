/*
 * Answers an assay-data request: builds the page for the current view and data molecule through
 * PageAdapter, stores it as the current page, and returns that page's assay values under the key
 * "assay_values".
 */
package pelbetor.ri.rgview.responder.pagedata;

import pelbetor.ri.json.JSONObject;
import pelbetor.ri.rgview.adapter.view.PageAdapter;
import pelbetor.ri.rgview.record.DataMolecule;
import pelbetor.ri.rgview.record.Page;
import pelbetor.ri.rgview.record.View;
import pelbetor.ri.rgview.responder.AbstractResponder;
import pelbetor.ri.rgview.responder.MainUI;

public class AssayDataResponder extends AbstractResponder {

  public AssayDataResponder(MainUI main) { super(main);}

  @Override
  public JSONObject getResponse() throws Exception {

    View view = getCurrentView();
    DataMolecule dataMolecule = getCurrentDataMolecule();

    // PageAdapter receives this responder twice, once in its constructor and once as the last
    // getPage argument.
    Page page = new PageAdapter(this).getPage(view, dataMolecule, this);
    setCurrentPage(page);

    return processResponse("assay_values", page.getAssayValues());
  }

}
