/*
 * Package-private marker interface for view responders that adds nothing to JSONResponderIF.
 */
package pelbetor.ri.rgview.responder.view;

import pelbetor.ri.rgview.responder.JSONResponderIF;

interface ViewResponderIF extends JSONResponderIF {

}
