/*
 * Base for view responders: it adds the ViewResponderIF marker to AbstractResponder and only
 * passes the MainUI to the parent constructor.
 */
package pelbetor.ri.rgview.responder.view;

import pelbetor.ri.rgview.responder.AbstractResponder;
import pelbetor.ri.rgview.responder.MainUI;

public class AbstractViewResponder extends AbstractResponder implements ViewResponderIF {

  public AbstractViewResponder(MainUI main) { super(main);}
}
