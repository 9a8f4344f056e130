/*
 * Searches for the molecules named in the handler config's molecule_ids array, passing each id as
 * a request_term parameter to the SEARCH query.
 */
package pelbetor.ri.rgview.responder.page;

import pelbetor.ri.json.JSONObject;
import pelbetor.ri.rgview.dao.DataMoleculeDao;
import pelbetor.ri.rgview.dao.Parameter;
import pelbetor.ri.rgview.record.DataMolecule;
import pelbetor.ri.rgview.responder.MainUI;

import java.util.ArrayList;
import java.util.List;

/**
 * Class will respond to a a search request for a list of molecules.
 * this handles an ever changing list of molecules stored in the database.
 * 
 */
public class SearchResponder extends AbstractDataMoleculeResponder implements PageResponderIF {
  
  public SearchResponder(MainUI main) {
    super(main);
  }
  

  @SuppressWarnings("unchecked")
  @Override
  protected DataMolecule getDataMolecule() throws PageException {
    try {
      JSONObject jEntititySet = getHandlerConfig();
      List<String>    molecule_ids  = jEntititySet.optJSONArray("molecule_ids",new ArrayList<String>()).asList();
      // A missing array defaults to empty, so an absent key and an empty array both stop here.
      if(molecule_ids.isEmpty()) throw new PageException("No entities terms provided");
      // Order is kept: ids A then B become request_term=A then request_term=B.
      List<Parameter> parameters = new ArrayList<>(molecule_ids.size());
      for(String value :  molecule_ids) {
        parameters.add(new Parameter("request_term", value));
      }
      return getDataMolecule(DataMoleculeDao.SEARCH,parameters);
    }catch (Exception ex) {
      ex.printStackTrace();
      // A PageException is rethrown unchanged so that its own message reaches the client, while
      // any other error becomes a generic no-results PageException.
      throw ex instanceof PageException ? (PageException) ex : new PageException("Search returned no results", ex);
    }
    
  }
}
