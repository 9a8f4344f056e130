/*
 * Builds a VQT query document for the current view session: a root query element with an entity
 * type, one parent queryable from the session, then one retrievable per assay result.
 */
package pelbetor.ri.rgview.export;

import pelbetor.ri.json.JSONException;
import pelbetor.ri.rgview.dao.ViewSessionDao;
import pelbetor.ri.rgview.filter.AvailableFilterables;
import pelbetor.ri.rgview.filter.BasicFilterable;
import pelbetor.ri.rgview.filter.ParentQueryFilterable;
import pelbetor.ri.rgview.record.AssayResult;
import pelbetor.ri.rgview.responder.ResourceFactory;

import java.util.Map;

import org.jdom.Document;
import org.jdom.Element;

/**
 * Generates a VQT query document for a set of assay results.
 *
 */
public class ExportVQTQuery extends ResourceFactory {
  private ViewSessionDao viewSession;

  public ExportVQTQuery(ViewSessionDao viewSessionDao) throws JSONException {
    this.viewSession = viewSessionDao; }

  public Document generateQuery(Map<String, AssayResult> assayResults) throws JSONException {
    // One AvailableFilterables instance feeds both the parent queryable and the assay retrievable.
    AvailableFilterables availableFilterables = new AvailableFilterables();
    Document vqtQueryDoc = new Document(new Element("query", BasicFilterable.VQT_NS));
    vqtQueryDoc.getRootElement().setAttribute("entityType", getVQTEntityType(viewSession));
    // The "query_run_id" filterable supplies the parent queryable, built from the stored session.
    Element parentQueryableEl = new ParentQueryFilterable(availableFilterables.getFilterableByType("query_run_id"))
        .getQueryableEl(viewSession);
    Element parentQueryablesEl = new Element("queryables", BasicFilterable.VQT_NS);
    parentQueryablesEl.addContent(parentQueryableEl);
    vqtQueryDoc.getRootElement().addContent(parentQueryablesEl);
    // Added after the queryables, so the root holds queryables first, then retrievables.
    vqtQueryDoc.getRootElement().addContent(new AssayRetrievable(availableFilterables)
        .getRetrievableEl(assayResults));
    return vqtQueryDoc;
  }
}
