/*
 * Carries an individual-values request, made of a DataMolecule plus assay and result-type ids. It
 * stores the reply as a JSON object whose individual_values key holds the returned rows.
 */
package pelbetor.ri.rgview.dao;

import pelbetor.ri.json.JSONArray;
import pelbetor.ri.json.JSONException;
import pelbetor.ri.json.JSONObject;
import pelbetor.ri.rgview.adapter.view.ViewOwnerIF;
import pelbetor.ri.rgview.record.DataMolecule;

import java.util.List;

public class IndValuesDao extends AbstractDao {
    private int assayID;
    private int resultTypeID;
	private JSONObject jIndValuesRecord;
	
    public IndValuesDao() {	
	}
    
    public IndValuesDao(ViewOwnerIF owner, DataMolecule dataMolecule, int assayID, int resultTypeID) {
        super(owner);
        this.setDataMolecule(dataMolecule);
        this.assayID = assayID;
        this.resultTypeID = resultTypeID;
    }   
    
    public JSONObject getJIndValuesRecord() {
        return jIndValuesRecord;
    }

    public void setEncodedResponse(String encodedResponse) throws JSONException {
    	// Any failure while parsing, including a reply without an inner array, stores an empty
    	// individual_values list instead. The record is therefore non-null once this method has
    	// run.
    	try {
	        // A reply of [[{v1},{v2}]] becomes {"individual_values": [{v1},{v2}]}.
	        List<JSONObject> jIndValues = new JSONArray(encodedResponse).getJSONArray(0).asList();
	        jIndValuesRecord = new JSONObject();
	        jIndValuesRecord.put("individual_values", jIndValues);
    	} catch (Exception ex) {
            jIndValuesRecord = new JSONObject();
    		jIndValuesRecord.put("individual_values", new JSONArray());
    	}
    }

	public int getAssayID() {
		return assayID;
	}

	public void setAssayID(int assayID) {
		this.assayID = assayID;
	}

	public int getResultTypeID() {
		return resultTypeID;
	}

	public void setResultTypeID(int resultTypeID) {
		this.resultTypeID = resultTypeID;
	}
}
