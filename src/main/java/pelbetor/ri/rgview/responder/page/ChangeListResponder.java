/*
 * Switches to another molecule list through the CHANGE_LIST query. The list is chosen by list_id
 * from the handler config or, failing that, by vqt_query_id.
 */
package pelbetor.ri.rgview.responder.page;

import pelbetor.ri.json.JSONObject;
import pelbetor.ri.rgview.dao.DataMoleculeDao;
import pelbetor.ri.rgview.dao.Parameter;
import pelbetor.ri.rgview.record.DataMolecule;
import pelbetor.ri.rgview.responder.MainUI;

/**
 * Class will respond to a DataMolecule request
 * this handles an ever changing list of molecules stored in the database.
 * 
 */
public class ChangeListResponder extends AbstractDataMoleculeResponder  {
  
  public ChangeListResponder(MainUI main) {
    super(main);
  }

  
  @Override
  protected DataMolecule getDataMolecule() throws PageException {
    JSONObject handlerConfig = getHandlerConfig();
    int listID  = handlerConfig.optInt("list_id",-1);
    int queryID = handlerConfig.optInt("vqt_query_id",-1);
    // -1 marks a missing key, and the request is rejected only when both are missing. When both
    // are given, list_id wins: list_id 7 with vqt_query_id 3 sends only list_id=7.
    if(listID == -1 && queryID == -1) throw new PageException("Invalid list requested");
    if(listID != -1) {
       return getDataMolecule(DataMoleculeDao.CHANGE_LIST, new Parameter("list_id",listID+""));
    }else {
       return getDataMolecule(DataMoleculeDao.CHANGE_LIST, new Parameter("vqt_query_id",queryID+""));
    }
  }
}
