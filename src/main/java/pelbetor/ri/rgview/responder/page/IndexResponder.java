package pelbetor.ri.rgview.responder.page;

import pelbetor.ri.json.JSONObject;
import pelbetor.ri.rgview.dao.DataMoleculeDao;
import pelbetor.ri.rgview.dao.Parameter;
import pelbetor.ri.rgview.record.DataMolecule;
import pelbetor.ri.rgview.responder.MainUI;

import java.util.Arrays;

/**
 * Class will respond a move to the molecule at a requested index in the list
 * this handles an ever changing list of molecules stored in the database.
 * 
 */
public class IndexResponder extends AbstractDataMoleculeResponder implements PageResponderIF  {
  
  public IndexResponder(MainUI main) {
    super(main);
  }
  

  @Override
  protected DataMolecule getDataMolecule() throws PageException {
    JSONObject handlerConfig = getHandlerConfig();
    // A missing "index" is sent as "-1"; the index travels as the string parameter request_index.
    return getDataMolecule(DataMoleculeDao.INDEX, Arrays.asList(new Parameter[]{new Parameter("request_index",handlerConfig.optInt("index",-1)+"")}));
  }
}
