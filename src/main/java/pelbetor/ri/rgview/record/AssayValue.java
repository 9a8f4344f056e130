/*
 * Holds the summary statistics for one result type of one assay within one category, as a record
 * whose ID joins the three IDs. The field constructor stores identifying and ordering data. The
 * AssayResult constructor derives that data from the result, its assay and a category and zeroes
 * the statistics, while the JSON constructor copies the statistics across. addCalculatedValue
 * appends derived values to a "calculated_values" array.
 */
package pelbetor.ri.rgview.record;

import pelbetor.ri.json.JSONException;
import pelbetor.ri.json.JSONObject;
import pelbetor.ri.json.record.AbstractRecord;

public class AssayValue extends AbstractRecord{
    public AssayValue(int assay_id, int parent_assay_id, int result_type_id, int category_id, int display_order, String name, String type, String category_name, int category_display_order) {
        // The ID has the form category.assay:result, e.g. category 3, assay 12 and result type 5
        // give "3.12:5", and it is also stored as assay_value_id.
        super(category_id+"."+assay_id+":"+result_type_id);
        add("assay_value_id", category_id+"."+assay_id+":"+result_type_id);
        add("assay_id", assay_id);
        add("parent_assay_id", parent_assay_id);
        add("name", name);
        add("type", type);
        add("result_type_id", result_type_id);
        add("category_id", category_id);
        add("display_order", display_order);
        add("category_name", category_name);
        add("category_display_order", category_display_order);
    }
    /**
     * The result must have an owning assay, and the category must contain an assay with the same
     * ID.
     */
    public AssayValue(AssayResult assayResult, Category category){
        this(assayResult.getAssay().getAssay_id(), assayResult.getAssay().getParent_assay_id(), assayResult.getResult_type_id(), category.getCategory_id(), assayResult.getAssay().getDisplayOrder(), assayResult.getAssay().getAssay_name(), assayResult.getResult_name(), category.getCategory_name(), category.getDisplay_order());
        // Writes display_order again, this time from the category's own copy of the assay found by
        // ID, instead of from the result's assay passed above.
        add("display_order", category.getAssay(assayResult.getAssay().getAssay_id()).getDisplayOrder());
        // Every statistic starts at zero here, unlike the JSON constructor, which copies them from
        // the source.
        add("mean", 0);
        add("median", 0);
        add("min", 0);
        add("max", 0);
        add("std", 0);
        add("n", 0);
        add("t", 0);
    }

    public AssayValue(JSONObject jObj) throws JSONException {
        this(jObj.getInt("assay_id"), jObj.getInt("parent_assay_id"), jObj.getInt("result_type_id"), jObj.getInt("category_id"), jObj.getInt("display_order"), jObj.getString("name"), jObj.getString("type"), jObj.getString("category_name"), jObj.getInt("category_display_order"));
        // The statistic keys are passed to transfer one by one, after the required identifying
        // keys have been read.
        transfer("mean", jObj);
        transfer("median", jObj);
        transfer("min", jObj);
        transfer("max", jObj);
        transfer("std", jObj);
        transfer("n", jObj);
        transfer("t", jObj);
    }
    public int getAssay_id() {
        return (getNumber("assay_id").intValue());
    }
    public int getParent_assay_id() {
        return (getNumber("parent_assay_id").intValue());
    }
    public String getName() {
        return (getString("name"));
    }
    public String getType() {
        return (getString("type"));
    }
    public int getResult_type_id() {
        return (getNumber("result_type_id").intValue());
    }
    public int getCategory_display_order() {
        return (getNumber("category_display_order").intValue());
    }
    public int getDisplay_order() {
        return (getNumber("display_order").intValue());
    }
    public void setAssay_id(int assay_id) {
        add("assay_id", assay_id);
    }
    public void setParent_assay_id(int parent_assay_id) {
        add("parent_assay_id", parent_assay_id);
    }
    public void setName(String name) {
        add("name", name);
    }
    public void setType(String type) {
        add("type", type);
    }
    public void setResult_type_id(int result_type_id) {
        add("result_type_id", result_type_id);
    }
    public void setCategory_display_order(int category_display_order) {
        add("category_display_order", category_display_order);
    }
    public void setDisplay_order(int display_order) {
        add("display_order", display_order);
    }
    public int getCategory_id() {
        return (getNumber("category_id").intValue());
    }
    public void setCategory_id(int category_id) {
        add("category_id", category_id);
    }
    public String getCategory_name() {
        return (getString("category_name"));
    }
    public void setCategory_name(String category_name) {
        add("category_name", category_name);
    }
    /**
     * The calculated value's record ID extends this one with its name, e.g. "3.12:5" and name
     * "mean" give "3.12:5:mean".
     */
    public void addCalculatedValue(String name, String type, double value){
        addToArray("calculated_values", new CalculatedValue(this, name, value, type));
    }
}
