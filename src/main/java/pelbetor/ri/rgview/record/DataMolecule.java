/*
 * Wraps a molecule row read from JSON as a record keyed by molecule_druid, exposing its list and
 * session IDs.
 */
package pelbetor.ri.rgview.record;

import pelbetor.ri.json.JSONException;
import pelbetor.ri.json.JSONObject;
import pelbetor.ri.json.record.AbstractRecord;

public final class DataMolecule extends AbstractRecord {
    public DataMolecule(JSONObject source) throws JSONException{
        // The second argument names the key used as the record ID; list_id has no setter, so it
        // comes only from this source.
        super(source, "molecule_druid");
    }
    public int getList_id(){
        return(getNumber("list_id").intValue());
    }
    public int getSession_id(){
        return(getNumber("session_id").intValue());
    }
    public String getMolecule_druid(){
        return(getString("molecule_druid"));
    }
    public void setMolecule_druid(String molecule_druid){
        add("molecule_druid", molecule_druid);
    }
    public void setSession_id(int session_id){
        add("session_id", session_id);
    }

}
