/*
 * Turns a view model sent as JSON into a list of assay aliases. Assay IDs are collected from every
 * category's assays and expanded into full Assay records by the mapper. Each record becomes an
 * alias numbered in the order it was returned, and the list is written out under "aliases".
 */
package pelbetor.ri.rgview.responder.build;

import pelbetor.ri.json.JSONObject;
import pelbetor.ri.rgview.dao.AssaySearchDao;
import pelbetor.ri.rgview.dao.RGViewMapper;
import pelbetor.ri.rgview.record.Assay;
import pelbetor.ri.rgview.record.AssayAlias;
import pelbetor.ri.rgview.responder.MainUI;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.ibatis.session.SqlSession;

/**
 * Get the list of assay Alias (name) associated with a view
 */
public class AssayAliasResponder extends AbstractBuildResponder{

    public AssayAliasResponder(MainUI mainUI) {
        super(mainUI);
    }

    public JSONObject getResponse() throws Exception {
        try (SqlSession sqlSession = getResourceFactory().getSqlSession()) {
            RGViewMapper mapper = sqlSession.getMapper(RGViewMapper.class);
            List<AssayAlias> aliases = new ArrayList<>();
            JSONObject jView = new JSONObject(getParameter("model"));
            List<JSONObject> jCategories = jView.optJSONArray("categories", new ArrayList()).asList();
            // A LinkedHashSet keeps an assay that appears in several categories only once and
            // preserves first-seen order.
            Set<Integer> assayIDs = new LinkedHashSet<>();
            for (JSONObject jCategory : jCategories) {
                List<JSONObject> jAssays = jCategory.optJSONArray("assays", new ArrayList()).asList();
                for(JSONObject assay: jAssays) {
                    assayIDs.add(assay.optInt("assay_id"));
                }
            }
            AssaySearchDao assaySearch = new AssaySearchDao(assayIDs, false);
            // expandAssays fills assaySearch in place, so getAssays is read only after this call.
            mapper.expandAssays(assaySearch);
            int count = 0;
            for(Assay assayRecord: assaySearch.getAssays()) {
                // Aliases are numbered from count in sequence, so three assays get 0, 1 and 2; the
                // -1 and null fill the remaining fields.
                aliases.add(new AssayAlias(count++,assayRecord, -1, null));
            }
            return processResponse("aliases", aliases);
        }
    }

}
