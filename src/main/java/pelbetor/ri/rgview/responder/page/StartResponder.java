package pelbetor.ri.rgview.responder.page;

import pelbetor.ri.rgview.dao.DataMoleculeDao;
import pelbetor.ri.rgview.record.DataMolecule;
import pelbetor.ri.rgview.record.View;
import pelbetor.ri.rgview.responder.MainUI;

/**
 * Class will respond a move to a first dataMolecule in the list
 * it also sets up the list and the current view
 * this handles an ever changing list of molecules stored in the database.
 * 
 */
public class StartResponder extends AbstractDataMoleculeResponder implements PageResponderIF {
  public StartResponder(MainUI main) {
    super(main);
  }
  
  @Override
  protected DataMolecule getDataMolecule() throws PageException {
    // A missing view_id is sent as -1.
    View view = getView(getParameterNumber("view_id",-1).intValue(), this);
    // The view must be set first, because the START query reads the current view.
    setCurrentView(view);
    return getDataMolecule(DataMoleculeDao.START);
  }
}
