/*
 * Groups assays for display as a record keyed by category ID, with an ordering, an empty-display
 * flag and an optional link to another category. The JSON constructor hands the plain fields to
 * the base record and then rebuilds the "assays" array itself, giving each Assay this category as
 * its owner. Assays are found by a linear scan of that array.
 */
package pelbetor.ri.rgview.record;

import pelbetor.ri.json.JSONException;
import pelbetor.ri.json.JSONObject;
import pelbetor.ri.json.record.AbstractRecord;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Category extends AbstractRecord implements Iterable<Assay>{
    public Category(int category_id, String category_name, int display_order, boolean display_empty){
        super(category_id+"");
        add("category_id", category_id);
        add("category_name", category_name);
        add("display_order", display_order);
        add("display_empty", display_empty);
    }
    public Category(JSONObject jCategory) throws JSONException{
        // The "assays" key is singled out for the base constructor, and the loop below fills it
        // with Assay objects rather than raw JSON.
        super(jCategory, "category_id", new String[]{"assays"});
        List<JSONObject> jAssays = jCategory.optJSONArray("assays", new ArrayList()).asList();
        for(JSONObject jAssay : jAssays){
            Assay assay = new Assay(this, jAssay);
            addAssay(assay);
        }
    }
    public int getCategory_id(){
        return getNumber("category_id").intValue();
    }
    /**
     * Reads linked_category_id without a default, so check isLinked first.
     */
    public int getLinkedCategory_id(){
        return getNumber("linked_category_id").intValue();
    }
    /**
     * True only when linked_category_id is present and positive; a missing key counts as -1.
     */
    public boolean isLinked(){
        return optInt("linked_category_id", -1) > 0;
    }
    public String getCategory_name(){
        return getString("category_name");
    }
    public int getDisplay_order(){
        return getNumber("display_order").intValue();
    }
    public boolean getDisplay_empty(){
        return(getBoolean("display_empty"));
    }
    public void setCategory_id(int category_id){
        add("category_id", category_id);
    }
    public void setLinkedCategory_id(int linked_category_id){
        add("linked_category_id", linked_category_id);    
    }
    public void setCategory_name(String category_name){
        add("category_name", category_name);
    }
    public void setDisplay_order(int display_order){
        add("display_order", display_order);
    }
    public void setDisplay_empty(boolean display_empty){
        add("display_empty", display_empty);
    }

    public List<Assay> getAssays() {
        return getList("assays");
    }
    public final void addAssay(Assay assay){
        addToArray("assays", assay);
    }
    /**
     * Returns the first assay with this ID, or null; AssayValue relies on a match being found.
     */
    public Assay getAssay(int assayID){
        for(Assay assay : getAssays()){
            if(assay.getAssay_id() == assayID){
                return(assay);
            }
        }
        return(null);
    }
    public Iterator<Assay> iterator(){
        return(getAssays().iterator());
    }
}
