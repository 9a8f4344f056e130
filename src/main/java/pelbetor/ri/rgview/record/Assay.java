/*
 * Represents one assay as a JSON-backed record keyed by its numeric ID, holding its descriptive
 * fields and an "assay_results" array of AssayResult children. The JSON constructor builds each
 * child with a back reference to this assay, and Category builds its assays the same way, so the
 * category, assay and result tree can be walked in both directions. The owning category is kept in
 * a plain field rather than in the record data. Lookups and filtering scan the result array
 * linearly by result type ID.
 */
package pelbetor.ri.rgview.record;

import pelbetor.ri.json.JSONException;
import pelbetor.ri.json.JSONObject;
import pelbetor.ri.json.record.AbstractRecord;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;
import org.apache.commons.lang.StringUtils;

public class Assay extends AbstractRecord implements Iterable<AssayResult>{
    /**
     * Not part of the record data; Category sets it when it builds its assays, and it is null
     * after Assay(JSONObject) unless setCategory is called.
     */
    private Category category;
    public Assay(int assay_id, int parent_assay_id, int display_order, String assay_name, String assay_desc, String assay_class, String assay_label){
        super(assay_id+"");
        add("assay_id", assay_id);
        add("parent_assay_id", parent_assay_id);
        add("display_order", display_order);
        add("assay_name", assay_name);
        add("assay_desc", assay_desc);
        add("assay_class", assay_class);
        add("assay_label", assay_label);
    }
    public Assay(Category category, JSONObject jObj) throws JSONException{
        // assay_id, assay_class and assay_label are required; a missing assay_name falls back to
        // "AA" plus the ID, e.g. ID 42 gives "AA42", matching getAssay_code.
        this(jObj.getInt("assay_id"), jObj.optInt("parent_assay_id"), jObj.optInt("display_order"), jObj.optString("assay_name", "AA"+jObj.getInt("assay_id")), jObj.optString("assay_desc"), jObj.getString("assay_class"), jObj.getString("assay_label"));
        this.category = category;
        // Each result is created with this assay as its owner, so AssayResult.getAssay works on
        // parsed data.
        List<JSONObject> jAssayResults = jObj.optJSONArray("assay_results", new ArrayList()).asList();
        for(JSONObject jAssayResult : jAssayResults){
            AssayResult assayResult = new AssayResult(this, jAssayResult);
            addAssayResults(assayResult);
        }
    }

    public Assay(JSONObject jObj) throws JSONException {
        this(null, jObj);
    }

    public int getAssay_id(){
        return getNumber("assay_id").intValue();
    }
    public int getParent_assay_id(){
        return getNumber("parent_assay_id").intValue();
    }
    public String getAssay_code(){
        return("AA"+getAssay_id());
    }
    public String getAssay_name(){
        return(getString("assay_name"));
    }
    public String getAssay_desc(){
        return(getString("assay_desc"));
    }
    public String getAssay_class(){
        return(getString("assay_class"));
    }
    public boolean isRAC(){
        return StringUtils.equalsIgnoreCase(getString("assay_class"), "rac");
    }
    public String getAssay_label(){
        return(getString("assay_label"));
    }

    public void setAssay_id(int assay_id){
        add("assay_id", assay_id);
    }
    public void setParent_assay_id(int parent_assay_id){
        add("parent_assay_id", parent_assay_id);
    }
    public void setAssay_name(String assay_name){
        add("assay_name", assay_name);
    }
    public void setAssay_class(String assay_class){
        add("assay_class", assay_class);
    }
    public void setAssay_label(String assay_label){
        add("assay_label", assay_label);
    }

    public List<AssayResult> getAssayResults() {
        return getList("assay_results");
    }
    public final void addAssayResults(AssayResult assayResult){
        addToArray("assay_results", assayResult);
    }
    /**
     * Returns the first result with the given type ID, or null if none matches.
     */
    public AssayResult getAssayResult(int resultTypeID){
        for(AssayResult assayResult : getAssayResults()){
            if(assayResult.getResult_type_id() == resultTypeID){
                return assayResult;
            }
        }
        return null;
    }
    /**
     * Removes in place every result whose type ID is not in the collection, writes the list back
     * and returns it; e.g. results of types 1, 2 and 3 filtered with {2} leave only type 2, and an
     * empty collection removes them all. A JSONException from the write is logged, and the current
     * list is still returned.
     */
    public List<AssayResult> retainResultTypes(final Collection<Integer> resultTypeIDs){
        try {
            List<AssayResult> assayResults = getAssayResults();
            CollectionUtils.filter(assayResults, new Predicate() {
                public boolean evaluate(Object object) {
                    int resultTypeId = ((AssayResult) object).getResult_type_id();
                    return (resultTypeIDs.contains(resultTypeId));
                }
            });
            put("assay_results", assayResults);
        } catch (JSONException ex) {
            Logger.getLogger(Assay.class.getName()).log(Level.SEVERE, null, ex);
        }
        return(getAssayResults());
    }
    public Iterator<AssayResult> iterator() {
        return(getAssayResults().iterator());
    }
    public Category getCategory(){
        return this.category;
    }

    public void setCategory(Category category) {
        this.category = category;
    }
    public int getDisplayOrder(){
        return getNumber("display_order").intValue();
    }
    public void setDisplayOrder(int displayOrder){
        add("display_order", displayOrder);
    } 
}
