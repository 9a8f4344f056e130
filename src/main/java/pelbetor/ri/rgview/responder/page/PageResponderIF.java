package pelbetor.ri.rgview.responder.page;

import pelbetor.ri.rgview.responder.JSONResponderIF;

/**
 * Class will respond to a DataMolecule request
 * this handles an ever changing list of molecules stored in the database.
 * 
 */
public interface PageResponderIF extends JSONResponderIF  { }
