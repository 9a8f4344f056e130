/*
 * Answers lazy-loading requests from the filterable tree, choosing a branch by the "node"
 * parameter. For "filters" it returns the root level. That level holds one property group matching
 * the view's molecule category, filled from AvailableFilterables, followed by a node per view
 * category. Each category lists its assays either as ready leaves, one per result, or as collapsed
 * nodes with the id "categoryID/assayID". When the client expands such a node, that id comes back
 * as "node", matches the pattern, and the second branch returns that assay's result leaves; any
 * other node value yields an empty object.
 */
package pelbetor.ri.rgview.responder.filter;

import pelbetor.ri.json.JSONArray;
import pelbetor.ri.json.JSONObject;
import pelbetor.ri.rgview.dao.FilterableDao;
import pelbetor.ri.rgview.filter.AvailableFilterables;
import pelbetor.ri.rgview.record.Assay;
import pelbetor.ri.rgview.record.AssayResult;
import pelbetor.ri.rgview.record.Category;
import pelbetor.ri.rgview.record.View;
import pelbetor.ri.rgview.responder.AbstractResponder;
import pelbetor.ri.rgview.responder.AuthoritativeListViewUtils;
import pelbetor.ri.rgview.responder.MainUI;
import pelbetor.ri.rgview.responder.page.PageException;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

/**
 * Response to a FilterableTree request for details.
 *
 *
 */
public class FilterablesResponder extends AbstractResponder {
  // === Constructors ===============================================================================

  public FilterablesResponder(MainUI main) {
    super(main);
  }

  // === Public Methods =============================================================================
  /**
   * Responds to FilterableTree subtree tree requests.
   *
   * @return a JSONObject containing subtrees compatible with an ExtJS TreeView.
   */
  @Override
  public JSONObject getResponse() throws Exception {
    // matches() below needs the whole string to fit, so "7/42" is accepted while "7/42:3" or
    // "filters" is not.
    Pattern categoryAssayIDPattern = Pattern.compile("([0-9]+)/([0-9]+)");

    View view = getCurrentView();
    if(view == null) throw new PageException("No Current View");
    AuthoritativeListViewUtils authoritativeListViewUtils = new AuthoritativeListViewUtils(view, this, this);

    AvailableFilterables availableFilterables = new AvailableFilterables();
    // Its aqi_id is shared by every assay result leaf built below.
    FilterableDao assayFilterable = availableFilterables.getFilterableByType("assay");

    // A missing node parameter becomes an empty string, matches neither branch, and yields the
    // empty reply.
    String nodeRequest = getParameter("node", "");
    Matcher categoryAssayIDMatcher = categoryAssayIDPattern.matcher(nodeRequest);

    JSONObject jFilterables = new JSONObject();

    if (StringUtils.equalsIgnoreCase(nodeRequest, "filters")){
      // All three groups are built, but only the one for the view's molecule category is attached;
      // properties sorted into the other two groups are not returned.
      JSONObject jProtLotProperties = new JSONObject();
      jProtLotProperties.put("children", new JSONArray());
      jProtLotProperties.put("iconCls", "rg-16-lmr_prot_lot");
      jProtLotProperties.put("text", "Protein Lot Properties");
      jProtLotProperties.put("leaf", false);
      JSONObject jLMProperties = new JSONObject();
      jLMProperties.put("children", new JSONArray());
      jLMProperties.put("iconCls", "x-bioreg-16-icon");
      jLMProperties.put("text", "Large Molecule Properties");
      jLMProperties.put("leaf", false);
      JSONObject jSMProperties = new JSONObject();
      jSMProperties.put("children", new JSONArray());
      jSMProperties.put("iconCls", "rg-16-compound");
      jSMProperties.put("text", "Small Molecule Properties");
      jSMProperties.put("leaf", false);

      // Any other molecule category attaches no property group at all.
      switch(view.getMolecule_category()){
        case LMR_PROTEIN_LOTS : jFilterables.append("children", jProtLotProperties); break;
        case COMPOUNDS : jFilterables.append("children", jSMProperties); break;
        case LARGE_MOLECULES : jFilterables.append("children", jLMProperties); break;
      }

      for(FilterableDao filterable : availableFilterables.getPropertyFilterables()){
        JSONObject jProperty = new JSONObject();
        jProperty.put("text", filterable.getName());
        jProperty.put("leaf", true);
        jProperty.put("type", filterable.getDataType());
        jProperty.put("id", filterable.getAqiID());
        jProperty.put("aqi_id", filterable.getAqiID());
        jProperty.put("name", filterable.getName());
        jProperty.put("units", filterable.getUnits());
        // Properties whose data type ends with "structure", in any case, are marked unsortable.
        jProperty.put("sortable", !StringUtils.endsWithIgnoreCase(filterable.getDataType(),"structure"));
        // The molecule category decides the group: "compounds" and "large_molecules" have their
        // own, and anything else, including a null category, goes under protein lot properties.
        if (StringUtils.equalsIgnoreCase(filterable.getMoleculeCategory(), "compounds")) {
          jProperty.put("iconCls", "rg-16-compound");
          jSMProperties.append("children", jProperty);
        } else if (StringUtils.equalsIgnoreCase(filterable.getMoleculeCategory(), "large_molecules")) {
          jProperty.put("iconCls", "x-bioreg-16-icon");
          jLMProperties.append("children", jProperty);
        } else {
          jProperty.put("iconCls", "rg-16-lmr_prot_lot");
          jProtLotProperties.append("children", jProperty);
        }
      }

      // Category nodes follow the property group at the same level, in view order.
      for (Category category : view){
        // Linked categories are resolved first so that their assays are listed.
        Category nodeCategory = authoritativeListViewUtils.resolveLinkedCategory(category);
        JSONObject jCategory = new JSONObject();
        jFilterables.append("children", jCategory);
        jCategory.put("text", nodeCategory.getCategory_name());
        jCategory.put("leaf", false);
        for (Assay assay : nodeCategory) {
          String assayName = StringUtils.isNotEmpty(assay.getAssay_name()) ? assay.getAssay_name() + " (AA" + assay.getAssay_id() + ")" : "AA" + assay.getAssay_id();
          // Assays for which isRAC() is true are expanded at once into result leaves; the others
          // become non-leaf nodes loaded on demand.
          if (assay.isRAC()) {
            for (AssayResult assayResult : assay) {
              JSONObject jAssayFilterable = new JSONObject();
              jCategory.append("children", jAssayFilterable);
              jAssayFilterable.put("text", assayName + ": " + assayResult.getResult_name() + (StringUtils.isNotBlank(assayResult.getUnits()) ? " (" + assayResult.getUnits() + ")" : ""));
              jAssayFilterable.put("iconCls", "rg-16-assay");
              jAssayFilterable.put("leaf", true);
              // The leaf id is "categoryID/assayID:resultTypeID", for example "7/42:3".
              jAssayFilterable.put("id", nodeCategory.getCategory_id() + "/" + assay.getAssay_id() + ":" + assayResult.getResult_type_id());
              jAssayFilterable.put("aqi_id", assayFilterable.getAqiID());
              jAssayFilterable.put("name", jAssayFilterable.getString("text"));
              jAssayFilterable.put("type", "assay");
              jAssayFilterable.put("units", assayResult.getUnits());
              jAssayFilterable.put("sortable", true);
              jAssayFilterable.put("assay", assay);
              jAssayFilterable.put("assay_result", assayResult);
            }
          } else {
            JSONObject jAssayFilterable = new JSONObject();
            jCategory.append("children", jAssayFilterable);
            jAssayFilterable.put("text", assayName);
            jAssayFilterable.put("iconCls", "x-16-assays");
            jAssayFilterable.put("leaf", false);
            // This id, for example "7/42", has no result part, so it matches
            // categoryAssayIDPattern when the client sends it back.
            jAssayFilterable.put("id", nodeCategory.getCategory_id() + "/" + assay.getAssay_id());
          }
        }
      }
    } else if (categoryAssayIDMatcher.matches()) {
      // Both groups are digits only; a run of digits too long for an int makes the Integer
      // constructor throw NumberFormatException.
      Integer categoryID = new Integer(categoryAssayIDMatcher.group(1));
      Integer assayID = new Integer(categoryAssayIDMatcher.group(2));
      Category viewCategory = view.getCategory(categoryID, true);
      // A category id that is not in the view gives an empty reply.
      if (viewCategory!=null) {
        // For a linked category, the assay is looked up in the linked target rather than in the
        // view's own category.
        Category linkedCategory = viewCategory.isLinked() ? view.getLinkedCategory(viewCategory, this, this) : null;
        Assay categoryAssay = (linkedCategory==null) ? viewCategory.getAssay(assayID) : linkedCategory.getAssay(assayID);
        // The requested assay must exist in that category before lookupAssays is consulted; only
        // assays for which isRAC() is true produce leaves here.
        if (categoryAssay!=null) {
          List<Assay> assays = lookupAssays(assayID, true);
          for (Assay assay : assays) {
            String assayName = StringUtils.isNotEmpty(assay.getAssay_name()) ? assay.getAssay_name() + " (AA" + assay.getAssay_id() + ")" : "AA" + assay.getAssay_id();
            if (assay.isRAC()) {
              for (AssayResult assayResult : assay) {
                int resultTypeID = assayResult.getResult_type_id();
                // A result is listed only if the category's assay also has that result type, so
                // results the view does not carry are left out.
                AssayResult categoryAssayResult = categoryAssay.getAssayResult(resultTypeID);
                if (categoryAssayResult!=null) {
                  JSONObject jAssayFilterable = new JSONObject();
                  jFilterables.append("children", jAssayFilterable);
                  jAssayFilterable.put("text", assayName + ": " + assayResult.getResult_name() + (StringUtils.isNotBlank(assayResult.getUnits()) ? " (" + assayResult.getUnits() + ")" : ""));
                  jAssayFilterable.put("iconCls", "rg-16-assay");
                  jAssayFilterable.put("leaf", true);
                  // Uses the requested categoryID, so these ids match the ones given at the root
                  // level.
                  jAssayFilterable.put("id", categoryID + "/" + assay.getAssay_id() + ":" + assayResult.getResult_type_id());
                  jAssayFilterable.put("aqi_id", assayFilterable.getAqiID());
                  jAssayFilterable.put("name", jAssayFilterable.getString("text"));
                  jAssayFilterable.put("type", "assay");
                  jAssayFilterable.put("units", assayResult.getUnits());
                  jAssayFilterable.put("sortable", true);
                  jAssayFilterable.put("assay", assay);
                  jAssayFilterable.put("assay_result", assayResult);
                }
              }
            }
          }
        }
      }
    }

    return jFilterables;
  }
}
