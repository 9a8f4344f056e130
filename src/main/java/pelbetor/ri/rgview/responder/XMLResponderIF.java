/*
 * Contract for handlers whose answer is a JDOM XML document.
 */
package pelbetor.ri.rgview.responder;

import org.jdom.Document;

public interface XMLResponderIF {
   Document getResponseDocument() throws Exception;
}
