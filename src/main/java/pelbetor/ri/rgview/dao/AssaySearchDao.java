/*
 * Carries an assay search in one of three forms: free-text query, a single assay ID, or a
 * collection of IDs. Each form is set by its own constructor, and fields that constructor leaves
 * out keep their defaults. The search result comes back as encoded JSON through
 * setEncodedResponse, which decodes it into Assay records. The boolean flags are also exposed as 1
 * or 0.
 */
package pelbetor.ri.rgview.dao;

import pelbetor.ri.json.JSONArray;
import pelbetor.ri.json.JSONException;
import pelbetor.ri.json.JSONObject;
import pelbetor.ri.rgview.record.Assay;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.io.FileUtils;

public class AssaySearchDao {

    private String query;
    private List<Assay> assays;
    private int assayID;
    private boolean searchAsParentAssay;
    private List<Integer> assayIDs;
    private boolean includeResultTypes;

    public AssaySearchDao(String query, boolean searchAsParentAssay) {
        this.query = query;
        this.searchAsParentAssay = searchAsParentAssay;
        this.assays = new ArrayList();
    }

    public AssaySearchDao(int assayID, boolean searchAsParentAssay) {
        // Delegates to the query constructor with a null query so the assay list is still created,
        // then adds the ID.
        this((String) null, searchAsParentAssay);
        this.assayID = assayID;
    }

    public AssaySearchDao(Collection<Integer> assayIDs, boolean includeResultTypes) {
        // Copies the given IDs. This form leaves the query null and searchAsParentAssay false.
        this.assayIDs = new ArrayList(assayIDs);
        this.assays = new ArrayList();
        this.includeResultTypes = includeResultTypes;
    }

    /**
     * Returns query
     * @return String
     */
    public String getQuery() {
        return query;
    }

    /**
     * Parses the encoded JSON array of assays; on a parse error the response is dumped to a file
     * @param encodedResponse 
     */
    public void setEncodedResponse(String encodedResponse) {
        List<JSONObject> jAssays;
        try {
            // Decoded assays are appended to the existing list, so calling this twice accumulates
            // records from both responses.
            jAssays = new JSONArray(encodedResponse).asList();
            for (JSONObject jAssay : jAssays) {
                Assay assay = new Assay(jAssay);
                assays.add(assay);
            }
        } catch (JSONException ex) {
            // On a parse error the raw response is written to a fixed path and the error is only
            // logged, not rethrown. The caller still gets whatever the assay list already held.
            try {
                FileUtils.write(new File("/temp/assays.js"), encodedResponse);
            } catch (Exception ex1) {
                Logger.getLogger(AssaySearchDao.class.getName()).log(Level.SEVERE, null, ex1);
            }
            Logger.getLogger(PageDao.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    public List<Assay> getAssays() {
        return assays;
    }

    public int getAssayID() {
        return assayID;
    }
    
    public void setAssayID(int assayID) {
        this.assayID = assayID;
    }

    public boolean getSearchAsParentAssay() {
        return searchAsParentAssay;
    }
    
    public int getSearchAsParent() {
        // Maps the flag to 1 or 0.
        return getSearchAsParentAssay() ? 1 : 0;
    }

    public List<Integer> getAssayIDs() {
        return assayIDs;
    }

    public int getIncludeResultTypes() {
        return includeResultTypes ? 1 : 0;
    }
}
