/*
 * Holds one name/value string pair as a record whose record ID is the name, so renaming through
 * setName changes the stored field but not the ID given to the base constructor.
 */
package pelbetor.ri.rgview.record;

import pelbetor.ri.json.JSONException;
import pelbetor.ri.json.JSONObject;
import pelbetor.ri.json.record.AbstractRecord;

public class AggregateValue extends AbstractRecord{
    public AggregateValue(String name, String value) {
        super(name);
        add("name", name);
        add("value", value);
    }
    /**
     * Both keys are required here.
     */
    public AggregateValue(JSONObject jObj) throws JSONException{
        this(jObj.getString("name"), jObj.getString("value"));
    }
    public String getName(){
        return(getString("name"));
    }
    public String getValue(){
        return(getString("value"));
    }
    public void setName(String name){
        add("name", name);
    }
    public void setValue(String value){
        add("value", value);
    }
}
