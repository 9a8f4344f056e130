/*
 * Carries a molecule request built from a DataMolecule and holds the property document set on it
 * afterwards. The document stays null until setPropertyDocument is called.
 */
package pelbetor.ri.rgview.dao;

import pelbetor.ri.rgview.adapter.view.ViewOwnerIF;
import pelbetor.ri.rgview.record.DataMolecule;

import org.jdom.Document;

public class MoleculeDao extends AbstractDao {
    private Document propertyDocument;
	
    public MoleculeDao(ViewOwnerIF owner, DataMolecule dataMolecule) {
        super(owner);
        this.setDataMolecule(dataMolecule);
    }   

    public Document getPropertyDocument() {
    	return propertyDocument;
    }
    
    public void setPropertyDocument(Document document) {
    	this.propertyDocument = document;
    }
}
