/*
 * Describes a named list of molecules with its source and whether it is the default list, as a
 * record keyed by list ID. It also carries a current-list flag that neither constructor sets.
 */
package pelbetor.ri.rgview.record;

import pelbetor.ri.json.JSONException;
import pelbetor.ri.json.JSONObject;
import pelbetor.ri.json.record.AbstractRecord;

public class MoleculeList extends AbstractRecord {
    public MoleculeList(int list_id, String list_name, String list_source, String list_source_key, boolean is_default){
        super(list_id+"");
        add("list_id", list_id);
        add("list_name", list_name);
        add("list_source", list_source);
        add("list_source_key", list_source_key);
        add("is_default", is_default);
    }
    public MoleculeList(JSONObject jObj) throws JSONException{
        // All five keys are required; the current-list flag is not read from the JSON.
        this(jObj.getInt("list_id"), jObj.getString("list_name"), jObj.getString("list_source"), jObj.getString("list_source_key"), jObj.getBoolean("is_default"));
    }
    public int getList_id(){
        return(getNumber("list_id").intValue());
    }
    public String getList_name(){
        return(getString("list_name"));
    }
    public String getList_source(){
        return(getString("list_source"));
    }
    public String getList_source_key(){
        return(getString("list_source_key"));
    }
    public boolean getIs_default(){
        return(getBoolean("is_default"));
    }
    public void setList_id(int list_id){
        add("list_id", list_id);
    }
    public void setList_name(String list_name){
        add("list_name", list_name);
    }
    public void setList_source(String list_source){
        add("list_source", list_source);
    }
    public void setList_source_key(String list_source_key){
        add("list_source_key", list_source_key);
    }
    public void setIs_default(boolean is_default){
        add("is_default", is_default);
    }
    /**
     * Stored separately from is_default, so a list can be the current one without being the
     * default.
     */
    public void setIsCurrentList(boolean is_current_list){
        add("is_current_list", is_current_list);
    }
    /**
     * Reads is_current_list without a default, so set it with setIsCurrentList before calling
     * this.
     */
    public boolean isCurrentList(){
        return(getBoolean("is_current_list"));
    }
}
