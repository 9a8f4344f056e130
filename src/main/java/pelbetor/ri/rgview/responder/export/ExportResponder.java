/*
 * Serves the view exporter with two requests against the current view, and throws a PageException
 * when there is no current view. "exportables" returns a tree of categories with one leaf per
 * assay result, and each leaf id is built as category/assay:resultType. The default target takes
 * the client's selected assay_id and result_type_id pairs and finds the matching AssayResult
 * objects in the view. It passes them with the view session to ExportVQTQuery and returns the
 * generated document as XML text. Both paths resolve linked categories through
 * AuthoritativeListViewUtils, so the assays of the linked category are seen rather than the link
 * itself.
 */
package pelbetor.ri.rgview.responder.export;

import pelbetor.ri.annotation.EndpointTarget;
import pelbetor.ri.json.JSONObject;
import pelbetor.ri.rgview.dao.ViewSessionDao;
import pelbetor.ri.rgview.export.ExportVQTQuery;
import pelbetor.ri.rgview.record.Assay;
import pelbetor.ri.rgview.record.AssayResult;
import pelbetor.ri.rgview.record.Category;
import pelbetor.ri.rgview.record.View;
import pelbetor.ri.rgview.responder.AbstractResponder;
import pelbetor.ri.rgview.responder.AuthoritativeListViewUtils;
import pelbetor.ri.rgview.responder.MainUI;
import pelbetor.ri.rgview.responder.page.PageException;
import pelbetor.ri.xml.ExtXMLElement;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.jdom.Document;

/**
 * Response to an ViewExporter request for details.
 *
 *
 */
public class ExportResponder extends AbstractResponder {
  // === Constructors ===============================================================================

  public ExportResponder(MainUI main) {
    super(main);
  }

  // === Public Methods =============================================================================
  /**
   * Responds to ViewExporter VQT export query requests.
   *
   * @return a JSONObject containing the VQT query.
   */
  @EndpointTarget (target = "_default_")
  public JSONObject performVQTExportQuery() throws Exception {
    JSONObject jAssaysParam = getParameterAsJSONObject("assays");
    View view = getCurrentView();
    if(view == null) throw new PageException("No Current View");
    ViewSessionDao viewSession = getCurrentViewSession();
    AuthoritativeListViewUtils authoritativeListViewUtils = new AuthoritativeListViewUtils(view, this, this);

    // The parameter is an object wrapping an "assays" array, and each element must carry assay_id
    // and result_type_id.
    List<JSONObject> jAssays = jAssaysParam.getJSONArray("assays").asList();
    Set<String> selectedAssays = new HashSet<>();
    for(JSONObject jAssay : jAssays){
      // Keys take the form assayID:resultTypeID, for example "42:3" for assay 42 with result type
      // 3; the view side below builds the same form so the two can be compared.
      String assayID = jAssay.getString("assay_id")+":"+jAssay.getString("result_type_id");
      selectedAssays.add(assayID);
    }

    // LinkedHashMap keeps view order for the generated query; a result found in more than one
    // category is stored once, and the later object replaces the earlier one while keeping the
    // first position.
    Map<String, AssayResult> assayResults = new LinkedHashMap<>();
    for(Category category : getCurrentView()){
      Category resolvedCategory = authoritativeListViewUtils.resolveLinkedCategory(category);
      for (Assay assay : resolvedCategory) {
        for(AssayResult assayResult : assay) {
          String assayID = assayResult.getAssay().getAssay_id() + ":" + assayResult.getResult_type_id();
          // Selected pairs that are absent from the view are simply left out of the export.
          if (selectedAssays.contains(assayID)) {
            assayResults.put(assayID, assayResult);
          }
        }
      }
    }

    ExportVQTQuery exportVQTQuery = new ExportVQTQuery(viewSession);
    Document vqtQueryDoc = exportVQTQuery.generateQuery(assayResults);
    JSONObject jQueryResponse = new JSONObject();
    // The document is turned into a string so it can travel inside the JSON reply.
    jQueryResponse.put("query_xml", ExtXMLElement.toString(vqtQueryDoc));
    return jQueryResponse;
  }

  /**
   * Responds to ViewExporter assay subtree requests.
   *
   * @return a JSONObject containing subtrees compatible with an ExtJS TreeView.
   */
  @EndpointTarget (target = "exportables")
  public JSONObject getExportables() throws Exception {

    // Get the exportables from the current view.
    JSONObject jExportables = new JSONObject();
    View view = getCurrentView();
    if(view == null) throw new PageException("No Current View");
    AuthoritativeListViewUtils authoritativeListViewUtils = new AuthoritativeListViewUtils(view, this, this);
    for (Category category : getCurrentView()) {
      Category resolvedCategory = authoritativeListViewUtils.resolveLinkedCategory(category);
      JSONObject jCategory = new JSONObject();
      // Each category becomes a non-leaf node that the tree shows expanded.
      jExportables.append("children", jCategory);
      jCategory.put("text", resolvedCategory.getCategory_name());
      jCategory.put("leaf", false);
      jCategory.put("expanded", true);
      for (Assay assay : resolvedCategory) {
        // The label is "name (AAid)", or just "AAid" when the assay has no name; for example,
        // assay 42 named Binding gives "Binding (AA42)".
        String assayName = StringUtils.isNotEmpty(assay.getAssay_name()) ? assay.getAssay_name() + " (AA" + assay.getAssay_id() + ")" : "AA" + assay.getAssay_id();
        for (AssayResult assayResult : assay) {
          JSONObject jAssayFilterable = new JSONObject();
          jCategory.append("children", jAssayFilterable);
          // Units are added in parentheses only when they are not blank, giving for example
          // "Binding (AA42): IC50 (nM)".
          jAssayFilterable.put("text", assayName + ": " + assayResult.getResult_name() + (StringUtils.isNotBlank(assayResult.getUnits()) ? " (" + assayResult.getUnits() + ")" : ""));
          jAssayFilterable.put("iconCls", "rg-16-assay");
          jAssayFilterable.put("leaf", true);
          // An id such as "7/42:3" (category, assay, result type) tells apart the same result when
          // it appears in different categories.
          jAssayFilterable.put("id", resolvedCategory.getCategory_id() + "/" + assay.getAssay_id() + ":" + assayResult.getResult_type_id());
          // name repeats the display text built just above.
          jAssayFilterable.put("name", jAssayFilterable.getString("text"));
          jAssayFilterable.put("type", "assay");
          jAssayFilterable.put("units", assayResult.getUnits());
          // The full assay and result records travel with the node alongside the display fields.
          jAssayFilterable.put("assay", assay);
          jAssayFilterable.put("assay_result", assayResult);
        }
      }
    }

    return jExportables;
  }
}
