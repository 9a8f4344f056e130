/*
 * Stores a named, saved set of filters with its creator and creation date, as a record keyed by
 * filter set ID.
 */
package pelbetor.ri.rgview.record;

import pelbetor.ri.json.JSONException;
import pelbetor.ri.json.JSONObject;
import pelbetor.ri.json.record.AbstractRecord;

import java.util.Date;
import java.util.List;

public class FilterSet extends AbstractRecord {
    /**
     * Builds the record from separate fields; getFilter_id reads the same filter_set_id key
     * written here.
     */
    public FilterSet(int filter_set_id, String name, Date created, String created_by, List<JSONObject> filters) throws JSONException{
        super(filter_set_id + "");
        add("filter_set_id", filter_set_id);
        add("name", name);
        add("created", created);
        add("created_by", created_by);
        add("filters", filters);
    }
    public FilterSet(JSONObject jFilterSet) throws JSONException{
        super(jFilterSet, "filter_id");
    }
    public int getFilter_id(){
        return getNumber("filter_set_id").intValue();
    }
    public String getFilter_name(){
        return(getString("name"));
    }
    public String getCreated_by(){
        return(getString("created_by"));
    }
    /**
     * created is stored as a Date and read back through getDate.
     */
    public Date getCreated(){
        return(getDate("created"));
    }
}
