/*
 * Common base for the molecule responders; it adds nothing beyond the AbstractResponder
 * constructor.
 */
package pelbetor.ri.rgview.responder.molecule;

import pelbetor.ri.rgview.responder.AbstractResponder;
import pelbetor.ri.rgview.responder.MainUI;

public abstract class AbstractMoleculeResponder extends AbstractResponder {
  public AbstractMoleculeResponder(MainUI main) {
    super(main);
  }
}
