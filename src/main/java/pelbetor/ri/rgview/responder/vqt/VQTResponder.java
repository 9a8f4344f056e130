/*
 * Answers a folder-tree request for the VQT by returning the child nodes of one node for one
 * entity category, or an empty JSON object when either is missing.
 */
package pelbetor.ri.rgview.responder.vqt;

import pelbetor.ri.json.JSONObject;
import pelbetor.ri.rgview.adapter.view.VQTFolderItemAdapter;
import pelbetor.ri.rgview.dao.ViewCategory;
import pelbetor.ri.rgview.responder.AbstractResponder;
import pelbetor.ri.rgview.responder.JSONResponderIF;
import pelbetor.ri.rgview.responder.MainUI;

import org.apache.commons.lang.StringUtils;

public class VQTResponder extends AbstractResponder implements JSONResponderIF {

  public VQTResponder(MainUI main) { super(main);}

  @Override
  public JSONObject getResponse() {

    JSONObject jNodes = new JSONObject();
    // When entity_type is absent, the current view's category name is used, or null if there is no
    // current view. The fromString result is then checked against UNKNOWN.
    ViewCategory viewCategory = ViewCategory.fromString(getParameter("entity_type", getCurrentView() != null ? getCurrentView().getMolecule_category().toString() : null));
    String node = getParameter("node");

    // Both a known category and a non-empty node are required; otherwise the empty jNodes object
    // is returned.
    if (!viewCategory.equals(ViewCategory.UNKNOWN) && !StringUtils.isEmpty(node)) {
      return new VQTFolderItemAdapter(this).getFolderItemNodes(viewCategory, node, this);
    }
    return jNodes;
  }
}
