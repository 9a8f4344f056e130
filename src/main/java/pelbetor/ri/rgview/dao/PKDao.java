/*
 * Carries a PK request for one DataMolecule and keeps the reply as a JSON object with the returned
 * rows under the key pk.
 */
package pelbetor.ri.rgview.dao;

import pelbetor.ri.json.JSONArray;
import pelbetor.ri.json.JSONException;
import pelbetor.ri.json.JSONObject;
import pelbetor.ri.rgview.adapter.view.ViewOwnerIF;
import pelbetor.ri.rgview.record.DataMolecule;

import java.util.List;

public class PKDao extends AbstractDao {
    private JSONObject jPKRecord;
	
	public PKDao() {	
    }
    
    public PKDao(ViewOwnerIF owner, DataMolecule dataMolecule) {
        super(owner);
        this.setDataMolecule(dataMolecule);
    }   

    public JSONObject getjPKRecord() {
        return jPKRecord;
    }
    
    public void setEncodedResponse(String encodedResponse) throws JSONException {
    	// Any parsing failure stores an empty pk array instead. So [[{p1}]] gives {"pk": [{p1}]},
    	// and malformed input gives {"pk": []}.
    	try {
	        List<JSONObject> jPages = new JSONArray(encodedResponse).getJSONArray(0).asList();
	        jPKRecord = new JSONObject();
	        jPKRecord.put("pk", jPages);
    	} catch (Exception ex) {
            jPKRecord = new JSONObject();
    		jPKRecord.put("pk", new JSONArray());
    	}
    }
}
