/*
 * Answers with an XML document of the current data molecule's properties, built by a
 * MoleculeAdapter bound to this responder, rather than with JSON.
 */
package pelbetor.ri.rgview.responder.molecule;

import pelbetor.ri.rgview.adapter.view.MoleculeAdapter;
import pelbetor.ri.rgview.responder.MainUI;
import pelbetor.ri.rgview.responder.XMLResponderIF;

import org.jdom.Document;

public class MoleculeResponder extends AbstractMoleculeResponder implements XMLResponderIF {
  public MoleculeResponder(MainUI main) {
    super(main);
  }

  @Override
  public Document getResponseDocument() throws Exception {
    return new MoleculeAdapter(this).getPropertyDocument(getCurrentDataMolecule(),this);
  }
}
