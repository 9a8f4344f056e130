/*
 * Template for moving through a molecule list. getResponse calls the subclass's getDataMolecule,
 * which usually delegates to the queryID overloads. These ask PageAdapter for a molecule relative
 * to the current view and molecule, then store the result as the new current molecule. On failure,
 * the molecule held before the call is sent back with an error message, so the client stays where
 * it was.
 */
package pelbetor.ri.rgview.responder.page;

import pelbetor.ri.json.JSONObject;
import pelbetor.ri.json.record.AbstractRecord;
import pelbetor.ri.rgview.adapter.view.PageAdapter;
import pelbetor.ri.rgview.dao.Parameter;
import pelbetor.ri.rgview.record.DataMolecule;
import pelbetor.ri.rgview.responder.AbstractResponder;
import pelbetor.ri.rgview.responder.MainUI;

import java.util.Arrays;
import java.util.List;

/**
 * Class will respond to a DataMolecule request
 * this handles an ever changing list of molecules stored in the database.
 * 
 */
public abstract class AbstractDataMoleculeResponder extends AbstractResponder implements PageResponderIF  {
  
  public AbstractDataMoleculeResponder(MainUI main) {
    super(main);
  }

  /**
   * Returns a JSONObject. It will either return the requested page of a molecule if available form the 
   * server or reload the previous molecule with an error message.
   */
  @Override
  public JSONObject getResponse() throws Exception {
    // This is captured before loading because the load may replace the current molecule, and the
    // error path re-sends this copy.
    DataMolecule currentDataMolecule = getCurrentDataMolecule();
    try {
      DataMolecule dataMolecule = getDataMolecule();
      if(dataMolecule == null) throw new PageException("Unable to load page");
      return processResponse("molecule",new AbstractRecord[]{dataMolecule});
    }catch (Exception ex) {
      ex.printStackTrace();
      if(currentDataMolecule != null) {
        JSONObject jMessage = new JSONObject();
        jMessage.put("type","error");
        jMessage.put("text",ex.getMessage());
        return processResponse("molecule",jMessage,currentDataMolecule);
      }
      // With no earlier molecule there is nothing to fall back to, so the failure propagates.
      throw new PageException("No current page");
    }
    
    
  }
  
  protected abstract DataMolecule getDataMolecule() throws PageException;
  
  protected DataMolecule getDataMolecule(final int queryID) throws PageException {
    // The cast picks the List overload, so PageAdapter receives a null parameter list.
    return getDataMolecule(queryID, (List<Parameter>)null);
  }
  
  protected DataMolecule getDataMolecule(final int queryID, final Parameter ... parameters) throws PageException {
    return getDataMolecule(queryID, Arrays.asList(parameters));
  }

  protected DataMolecule getDataMolecule(final int queryID, final List<Parameter> parameters) throws PageException {
    PageAdapter pageAdapter = new PageAdapter(this);
    DataMolecule dataMolecule = pageAdapter.getDataMolecule(getCurrentView(), 
                                                        getCurrentDataMolecule(), 
                                                        queryID, 
                                                        this,
                                                        parameters);
    // A null result leaves the current molecule unchanged, so the caller can still fall back to
    // it.
    if (dataMolecule != null) setCurrentDataMolecule(dataMolecule);
    return dataMolecule;
  }
}
