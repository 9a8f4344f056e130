/*
 * Builds the VQT retrievables element, one retrievable per assay result, each carrying an assay
 * code and result type parameter.
 */
package pelbetor.ri.rgview.export;

import pelbetor.ri.json.JSONException;
import pelbetor.ri.rgview.dao.FilterableDao;
import pelbetor.ri.rgview.filter.AbstractFilterable;
import pelbetor.ri.rgview.filter.AvailableFilterables;
import pelbetor.ri.rgview.filter.BasicFilterable;
import pelbetor.ri.rgview.record.AssayResult;
import pelbetor.ri.xml.ExtXMLElement;

import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.jdom.Element;

public class AssayRetrievable extends AbstractFilterable {

  /**
   * Constructs the assay retrievable from a new set of available filterables
   * @throws JSONException
   */
  public AssayRetrievable() throws  JSONException {
    this(new AvailableFilterables());
  }

  /**
   * Taking the available filterables as an argument lets a caller share one set across several
   * filterables; the "assay" one becomes this object's filterable.
   */
  AssayRetrievable(AvailableFilterables availableFilterables) {
    setFilterableDao(availableFilterables.getFilterableByType("assay")); }

  public Element getRetrievableEl(Map<String, AssayResult> assayResults) throws JSONException {
    // Every retrievable gets the id of this sortBy filterable, so all entries share the same id.
    FilterableDao assayFilterable = getFilterableDao().getSortBy();
    Element retrievablesEl = new Element("retrievables", BasicFilterable.VQT_NS);
    // Entries follow the map's key iteration order; the keys are only used to look results up.
    for (String assayID : assayResults.keySet()) {
      AssayResult assayResult = assayResults.get(assayID);
      // E.g. label "Potency", result "IC50", units "uM" give "Potency: IC50 (uM)"; blank units
      // drop the parentheses.
      String assayName = assayResult.getAssay().getAssay_label()+": "+assayResult.getResult_name() +
              (StringUtils.isNotBlank(assayResult.getUnits()) ? " ("+assayResult.getUnits() +")" : "");
      Element retrievableEl = new Element("retrievable", BasicFilterable.VQT_NS);
      retrievablesEl.addContent(retrievableEl);
      ExtXMLElement.addAttribute(retrievableEl, "id", assayFilterable.getAqiID()+"");
      ExtXMLElement.addAttribute(retrievableEl, "name", assayName);
      // The code is "AA" plus the assay id, e.g. id 123 gives "AA123".
      addParameterEl(retrievableEl, null, "assay_code", "AA"+assayResult.getAssay().getAssay_id());
      addParameterEl(retrievableEl, null, "result_type", assayResult.getResult_name()); }
    return retrievablesEl;
  }
}
