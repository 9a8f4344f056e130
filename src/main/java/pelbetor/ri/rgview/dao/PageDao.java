/*
 * Carries a page request, with a view and either the current page or a DataMolecule, plus a
 * molecule id string. It turns the encoded reply into the inherited page and does not replace
 * failures with an empty result.
 */
package pelbetor.ri.rgview.dao;

import pelbetor.ri.json.JSONArray;
import pelbetor.ri.json.JSONObject;
import pelbetor.ri.rgview.adapter.view.ViewOwnerIF;
import pelbetor.ri.rgview.record.DataMolecule;
import pelbetor.ri.rgview.record.Page;
import pelbetor.ri.rgview.record.View;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PageDao extends AbstractDao {
    private String moleculeDruid;
	
	public PageDao() {	
    }
	
    public PageDao(ViewOwnerIF owner) {
        super(owner);
    }
    
    public PageDao(ViewOwnerIF owner, View view, Page page) {
        this(owner);
        this.view = view;
        this.setCurrentPage(page);
    }
    
    public PageDao(ViewOwnerIF owner, View view, DataMolecule dataMolecule) {
        super(owner);
        this.view = view;
        this.setDataMolecule(dataMolecule);
    }   
    
    public void setEncodedResponse(String encodedResponse) {
    	try {
	        List<JSONObject> jPages = new JSONArray(encodedResponse).getJSONArray(0).asList();
	        // Builds the page from the first object of the first inner array, so [[{p1},{p2}]]
	        // gives a Page built from {p1}.
	        this.page = new Page(jPages.get(0));
    	} catch (Exception ex) {
    		// On any failure the error is logged at SEVERE and printed, and page keeps whatever
    		// value it had before.
    		Logger.getLogger(ViewDao.class.getName()).log(Level.SEVERE, null, ex);
    		ex.printStackTrace();
    	}
    }
    
    public String getMoleculeDruid() {
    	return moleculeDruid;
    }
    
    public void setMoleculeDruid(String druid) {
    	this.moleculeDruid = druid;
    }
}
