/*
 * Pairs an assay ID, fixed at construction, with a JDOM document of that assay's properties, which
 * is supplied later through the setter.
 */
package pelbetor.ri.rgview.dao;

import org.jdom.Document;

public class AssayProperties {

    private int assayID;
    private Document propertyDocument;

    public AssayProperties(int assayID) {
        this.assayID = assayID;
    }

    public int getAssayID() {
        return assayID;
    }

    public void setAssayID(int assayID) {
        this.assayID = assayID;
    }

    public Document getPropertyDocument() {
        return propertyDocument;
    }
    
    public void setPropertyDocument(Document propertyDocument) {
        this.propertyDocument = propertyDocument;
    }
}
