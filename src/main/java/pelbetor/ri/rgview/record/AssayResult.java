/*
 * Describes one result type measured by an assay, as a record keyed by the result type ID, with a
 * back reference to its owning Assay kept outside the record data.
 */
package pelbetor.ri.rgview.record;

import pelbetor.ri.json.JSONException;
import pelbetor.ri.json.JSONObject;
import pelbetor.ri.json.record.AbstractRecord;

public class AssayResult extends AbstractRecord{
    /**
     * Set by the constructor; Assay passes itself when parsing, and AssayValue and
     * CategoryAssayResult read this through getAssay, so it must not be null where those are
     * built.
     */
    private Assay assay;

    public AssayResult(Assay assay, int result_type_id, String result_name, String units) {
        super(result_type_id+"");
        add("result_type_id", result_type_id);
        add("result_name", result_name);
        add("units", units);
        this.assay = assay;
    }
    public AssayResult(Assay assay, JSONObject jObj) throws JSONException{
        // result_type_id, result_name and units are all required.
        this(assay, jObj.getInt("result_type_id"), jObj.getString("result_name"), jObj.getString("units"));
    }
    public int getResult_type_id() {
        return (getNumber("result_type_id").intValue());
    }
    public String getResult_name() {
        return (getString("result_name"));
    }
    public void setResult_type_id(int result_type_id) {
        add("result_type_id", result_type_id);
    }
    public void setResult_name(String result_name) {
        add("result_name", result_name);
    }
    public String getUnits(){
        return getString("units");
    }
    public void setUnits(String units){
        add("units", units);
    }
    public Assay getAssay() {
        return this.assay;
    }

    public void setAssay(Assay assay) {
        this.assay = assay;
    }
}
