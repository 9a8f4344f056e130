package pelbetor.ri.rgview.responder.page;

import pelbetor.ri.rgview.dao.DataMoleculeDao;
import pelbetor.ri.rgview.record.DataMolecule;
import pelbetor.ri.rgview.responder.MainUI;

/**
 * Class will respond to a reset of the molecule list
 * this handles an ever changing list of molecules stored in the database.
 * 
 */
public class ResetResponder extends AbstractDataMoleculeResponder   {
  
  public ResetResponder(MainUI main) {
    super(main);
  }
  
  /**
   * Restarts the list with the RESET query and no parameters.
   */
  @Override
  protected DataMolecule getDataMolecule() throws PageException {
    return getDataMolecule(DataMoleculeDao.RESET);
  }
}
