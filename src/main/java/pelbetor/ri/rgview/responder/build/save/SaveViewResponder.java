/*
 * Saves a view described by a JSON model. It builds a View from the name, description, access,
 * requesting user, molecule category and tags, then adds assay aliases, categories with their kept
 * assays, and molecule lists. The mapper saves the view, and the stored copy is read back by the
 * returned ID; both ID and view go into the response. The session is committed only after that
 * read, and failures inside it are rethrown as ResponderException messages.
 */
package pelbetor.ri.rgview.responder.build.save;

import pelbetor.ri.json.JSONObject;
import pelbetor.ri.rgview.dao.RGViewMapper;
import pelbetor.ri.rgview.dao.ViewCategory;
import pelbetor.ri.rgview.dao.ViewDao;
import pelbetor.ri.rgview.record.Assay;
import pelbetor.ri.rgview.record.AssayAlias;
import pelbetor.ri.rgview.record.Category;
import pelbetor.ri.rgview.record.MoleculeList;
import pelbetor.ri.rgview.record.View;
import pelbetor.ri.rgview.responder.MainUI;
import pelbetor.ri.rgview.responder.ResponderException;
import pelbetor.ri.rgview.responder.build.AbstractBuildResponder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.session.SqlSession;

/**
 * Save a view
 *
 */
public class SaveViewResponder extends AbstractBuildResponder {

    public SaveViewResponder(MainUI mainUI) {
        super(mainUI);
    }


    public JSONObject getResponse() throws Exception {
        JSONObject jResponse = new JSONObject();
        // Defaults to -1 when view_id is absent; the value becomes the View's ID handed to
        // saveView.
        int updateViewId = getParameterNumber("view_id", -1).intValue();
        JSONObject jView = new JSONObject(getParameter("model"));
        // getString throws when view_name or molecule_category is missing; view_access defaults to
        // "public", and the user fields come from the request, not the model.
        View view = new View(updateViewId,
                jView.getString("view_name"),
                jView.optString("view_desc"),
                jView.optString("view_access", "public"),
                getMainUIRequestIF().getRemoteUsername(),
                getMainUIRequestIF().getRemoteLoginName(),
                ViewCategory.fromString(jView.getString("molecule_category")).toString(),
                jView.optJSONArray("tags", new ArrayList()).asList());

        Map<String, String> jAliases = jView.optJSONObject("assay_aliases", new HashMap<>()).asMap();
        for(String sAssayID: jAliases.keySet()) {
            // Keys of assay_aliases are assay IDs as text; a non-numeric key throws
            // NumberFormatException here, before the try block, so it is not turned into a
            // ResponderException.
            int assayID= new Integer(sAssayID);
            String alias = jAliases.get(sAssayID);
            AssayAlias assayAlias = new AssayAlias(-1, assayID, -1, null, -1, alias);
            view.addAssayAlias(assayAlias);
        }


        List<JSONObject> jCategories =jView.optJSONArray("categories", new ArrayList()).asList();
        for(JSONObject jCategory : jCategories) {
            Category category = new Category(-1,
                    jCategory.getString("category_name"),
                    jCategory.getInt("display_order"),
                    jCategory.getBoolean("display_empty"));
            category.add("local_id", jCategory.getString("local_id"));
            // A linked category id is set only when linked_category_id is present and 0 or more.
            if(jCategory.optInt("linked_category_id", -1) > -1)
                category.setLinkedCategory_id(jCategory.getInt("linked_category_id"));

            // Display order counts only assays that getAssay keeps: if the second of three is
            // dropped, the others get 0 and 1.
            int categoryMemberIndex = 0;
            List<JSONObject> jAssays = jCategory.optJSONArray("assays", new ArrayList()).asList();
            for(JSONObject jAssay : jAssays) {
                Assay assay = getAssay(jAssay);
                if(assay != null) {
                    assay.put("display_order", categoryMemberIndex++);
                    category.addAssay(assay);
                }
            }
            // A category with no kept assays is left out unless a linked category id is set on it.
            if(!category.getAssays().isEmpty() || category.optInt("linked_category_id", -1) > -1)
                view.addCategory(category);
        }


        List<JSONObject> jMoleculeLists = jView.optJSONArray("molecule_lists", new ArrayList()).asList();
        for(JSONObject jMoleculeList : jMoleculeLists) {
            MoleculeList moleculeList = new MoleculeList(-1,
                    jMoleculeList.getString("list_name"),
                    jMoleculeList.getString("list_source"),
                    jMoleculeList.optString("list_source_key"),
                    jMoleculeList.getBoolean("is_default"));
            // molecule_ids is copied only when the model has it; otherwise the list carries only
            // its name, source and flags.
            if(jMoleculeList.has("molecule_ids")) {
                moleculeList.put("molecule_ids", jMoleculeList.getJSONArray("molecule_ids"));
            }
            view.addMoleculeList(moleculeList);
        }
        try {
            try (SqlSession sqlSession = getResourceFactory().getSqlSession()) {
                ViewDao saveViewDao = new ViewDao(this, view);
                RGViewMapper mapper = sqlSession.getMapper(RGViewMapper.class);
                mapper.saveView(saveViewDao);
                // saveViewDao carries back the ID after saveView, and the read-back below uses
                // that ID.
                int viewID = saveViewDao.getViewID();
                jResponse.put("view_id", viewID);
                ViewDao viewDao = new ViewDao(this);
                viewDao.setViewID(viewID);
                mapper.getView(viewDao);
                View savedView = viewDao.getView();
                jResponse.put("view", savedView);
                // The commit comes after the read-back, so a failure in getView also stops the
                // save from being committed.
                sqlSession.commit();
            }
        } catch (Exception e) {
            // Only an SQLException that is the direct cause gets a database message. The marker
            // text invalid_list_max_entities selects the molecule-list size message. Every other
            // exception is printed and wrapped with its own message.
            if(e.getCause() instanceof SQLException) {
                SQLException sqlException = (SQLException) e.getCause();
                if(sqlException.getMessage().contains("invalid_list_max_entities")) {
                    throw new ResponderException("View contains a molecule list which returns more than 10000 molecules");
                }else {
                    throw new ResponderException("Unable to save view.\nDatabase error-" + sqlException.getMessage());
                }
            }
            e.printStackTrace();
            throw new ResponderException("Unable to save view- " + e.getMessage());
        }
        return jResponse;
    }

    /**
     * Looks up the assay by assay_id and returns the first match, trimmed to the result_type_id
     * values listed for it. It returns null when no assay is found or no result type id of 0 or
     * more is given, and the caller then skips the assay. For example, results with ids 5 and -1
     * keep only type 5.
     */
    private Assay getAssay(JSONObject jAssay) {
         int assayID = jAssay.optInt("assay_id", -1);
         List<Assay> assays = lookupAssays(assayID, false);
         if(!assays.isEmpty()) {
             List<JSONObject> jAssayResults = jAssay.optJSONArray("assay_results", new ArrayList()).asList();
             List<Integer> resultTypeIDs = new ArrayList<>();
             for(JSONObject jAssayResult: jAssayResults) {
                 int resultTypeID = jAssayResult.optInt("result_type_id", -1);
                 if(resultTypeID > -1)
                     resultTypeIDs.add(resultTypeID);
             }
             if(!resultTypeIDs.isEmpty()) {
                 Assay assay = assays.get(0);
                 assay.retainResultTypes(resultTypeIDs);
                 return assay;
             }
         }
         return null;
    }
}
