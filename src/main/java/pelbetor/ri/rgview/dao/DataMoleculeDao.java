/*
 * Carries the inputs of one data-molecule request to the mapper and takes back its encoded JSON
 * reply. Each constructor fixes a request code and supplies what that request needs: a view and a
 * session id, a filter document with the current page, or a view and an existing DataMolecule.
 * After the call, setEncodedResponse replaces the held DataMolecule with one built from the reply.
 */
package pelbetor.ri.rgview.dao;

import pelbetor.ri.json.JSONArray;
import pelbetor.ri.json.JSONException;
import pelbetor.ri.json.JSONObject;
import pelbetor.ri.rgview.adapter.view.ViewOwnerIF;
import pelbetor.ri.rgview.record.DataMolecule;
import pelbetor.ri.rgview.record.Page;
import pelbetor.ri.rgview.record.View;
import pelbetor.ri.xml.ExtXMLElement;

import java.util.List;

import org.jdom.Document;

public class DataMoleculeDao extends AbstractDao {
	
    /**
     * Request codes stored in request. The filter constructor always uses FILTER; the other
     * constructors take the code from the caller.
     */
    public final static int START = 0;
    public final static int FIRST = 1;
    public final static int PREVIOUS = 2;
    public final static int NEXT = 3;
    public final static int LAST = 4;
    public final static int INDEX = 5;
    public final static int SEARCH = 6;
    public final static int FILTER = 7;
    public final static int CHANGE_LIST = 8;
    public final static int RESET = 9;
	
	private View view;
	private int request;
	private String moleculeDruid;
	private Document filterXML;
	
	public DataMoleculeDao(ViewOwnerIF owner, int requestType, View view, int sessionID) {
		super(owner);
		this.request = requestType;
		this.setView(view);
		this.setSession_id(sessionID);
    }
	
    public DataMoleculeDao(ViewOwnerIF owner, Document filterXML, Page currentPage) {
        super(owner);
        this.setCurrentPage(currentPage);
        this.request = FILTER;
        this.filterXML = filterXML;
    }
    
    public DataMoleculeDao(ViewOwnerIF owner, int requestType, View view, DataMolecule dataMolecule) {
        super(owner);
        this.request = requestType;
        this.setView(view);
        this.setDataMolecule(dataMolecule);
    }   
    
    public String getMoleculeDruid() {
    	return moleculeDruid;
    }

    public void setEncodedResponse(String encodedResponse) throws JSONException {
        // Reads only the first object of the first inner array, so a reply of [[{m1},{m2}]] yields
        // a DataMolecule built from {m1}. Parse errors reach the caller as JSONException.
        List<JSONObject> jPages = new JSONArray(encodedResponse).getJSONArray(0).asList();
        this.setDataMolecule(new DataMolecule(jPages.get(0)));
    }

	/**
	 * @return the filterXML
	 */
	public String getFilterXML() {
		return ExtXMLElement.toString(filterXML);
	}

}
