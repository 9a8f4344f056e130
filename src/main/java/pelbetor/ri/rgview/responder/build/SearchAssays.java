/*
 * Searches assays by keyword. It reads the query parameter, treats as_parent as set when it ends
 * with Y in any case, and returns the inherited searchAssays result under "assays".
 */
package pelbetor.ri.rgview.responder.build;

import pelbetor.ri.json.JSONObject;
import pelbetor.ri.rgview.record.Assay;
import pelbetor.ri.rgview.responder.MainUI;

import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Search assays by a keyword
 */
public class SearchAssays extends AbstractBuildResponder {

    public SearchAssays(MainUI mainUI) {
        super(mainUI);
    }

    public JSONObject getResponse() throws Exception {
        String query =  getParameter("query");
        // endsWithIgnoreCase yields false for null, so a missing as_parent means no parent search.
        boolean searchAsParentAssay = StringUtils.endsWithIgnoreCase(getParameter("as_parent"), "Y");
        List<Assay> assays = searchAssays(query, searchAsParentAssay);
        return  processResponse("assays", assays);

    }
}
