/*
 * Maps an assay to an alternative name within one view, as a record keyed by the alias ID. All
 * three constructors funnel into the first, which stores each field through its setter; the second
 * copies the assay ID, parent ID and name from an Assay, and the JSON one reads them from keys.
 */
package pelbetor.ri.rgview.record;

import pelbetor.ri.json.JSONException;
import pelbetor.ri.json.JSONObject;
import pelbetor.ri.json.record.AbstractRecord;

public final class AssayAlias extends AbstractRecord {
    public AssayAlias(int assay_alias_id, int assay_id, int parent_assay_id, String assay_name, int view_id, String alias) {
        super(assay_alias_id+"");
        setAssay_alias_id(assay_alias_id);
        setParent_assay_id(parent_assay_id);
        setAssay_id(assay_id);
        setView_id(view_id);
        setAssay_name(assay_name);
        setAlias(alias);
    }
    /**
     * The assay must be non-null; its name is copied at construction, so a later rename of the
     * assay is not reflected here.
     */
    public AssayAlias(int assay_alias_id, Assay assay, int view_id, String alias) {
        this(assay_alias_id, assay.getAssay_id(), assay.getParent_assay_id(), assay.getAssay_name(), view_id, alias);
    }
    /**
     * Only parent_assay_id and assay_name are optional; a missing parent ID becomes -1, so
     * getParent_assay_id still returns a number.
     */
    public AssayAlias(JSONObject jObj) throws JSONException{
        this(jObj.getInt("assay_alias_id"), jObj.getInt("assay_id"), jObj.optInt("parent_assay_id", -1), jObj.optString("assay_name"), jObj.getInt("view_id"), jObj.getString("alias"));
    }
    public int getAssay_id(){
        return(getNumber("assay_id").intValue());
    }
    public String getAssay_name(){
        return(getString("assay_name"));
    }
    public void setAssay_name(String assay_name){
        add("assay_name", assay_name);
    }
    public void setAssay_id(int assay_id){
        add("assay_id", assay_id);
    }
    public int getAssay_alias_id(){
        return(getNumber("assay_alias_id").intValue());
    }
    public void setAssay_alias_id(int assay_alias_id){
        add("assay_alias_id", assay_alias_id);
    }
    public int getParent_assay_id(){
        return(getNumber("parent_assay_id").intValue());
    }
    public void setParent_assay_id(int parent_assay_id){
        add("parent_assay_id", parent_assay_id);
    }
    public int getView_id(){
        return(getNumber("view_id").intValue());
    }
    public void setView_id(int view_id){
        add("view_id", view_id);
    }
    public String getAlias(){
        return(getString("alias"));
    }
    public void setAlias(String alias){
        add("alias", alias);
    }

}
