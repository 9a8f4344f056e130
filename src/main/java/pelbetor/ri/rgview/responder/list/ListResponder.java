/*
 * Sends the current view's molecule lists as JSON under "lists", flagging the list whose id
 * matches the current data molecule's list id; any failure is logged and answered with an empty
 * JSON object.
 */
package pelbetor.ri.rgview.responder.list;

import pelbetor.ri.json.JSONObject;
import pelbetor.ri.rgview.record.MoleculeList;
import pelbetor.ri.rgview.responder.AbstractResponder;
import pelbetor.ri.rgview.responder.MainUI;
import pelbetor.ri.rgview.responder.view.ViewResponder;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ListResponder extends AbstractResponder {
  public ListResponder(MainUI main) {
    super(main);
  }

  @Override
  public JSONObject getResponse() {
    try {
      List<MoleculeList> moleculeLists = getCurrentView().getMoleculeLists();
      for(MoleculeList moleculeList : moleculeLists) {
        // Every list is reset on each call, so a flag left from an earlier request cannot survive;
        // with no current data molecule this throws, and the catch below returns an empty object.
        moleculeList.setIsCurrentList(moleculeList.getList_id() == getCurrentDataMolecule().getList_id());
      }
      return processResponse("lists",moleculeLists);
    }catch (Exception ex) {
      Logger.getLogger(ViewResponder.class.getName()).log(Level.SEVERE, null, ex);
    }
    return new JSONObject();
  }
}
