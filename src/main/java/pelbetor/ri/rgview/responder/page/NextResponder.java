package pelbetor.ri.rgview.responder.page;

import pelbetor.ri.rgview.dao.DataMoleculeDao;
import pelbetor.ri.rgview.record.DataMolecule;
import pelbetor.ri.rgview.responder.MainUI;

/**
 * Class will respond a move to a next molecule in the list
 * this handles an ever changing list of molecules stored in the database.
 * 
 */
public class NextResponder extends AbstractDataMoleculeResponder implements PageResponderIF  {
  
  public NextResponder(MainUI main) {
    super(main);
  }
  

  /**
   * Moves forward from the current data molecule, which the query receives.
   */
  @Override
  protected DataMolecule getDataMolecule() throws PageException {
    return getDataMolecule(DataMoleculeDao.NEXT);
  }
}
