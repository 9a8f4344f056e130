/*
 * Builds a VQT query XML document for one entity category from two ordered lists of query terms,
 * queryables and retrievables. Callers add terms with addQueryables and addRetrievable, then call
 * buildQueryDocument. That method asks each term for its element and places the elements under a
 * query root whose entityType code comes from the category.
 */
package pelbetor.ri.rgview.vqt;

import pelbetor.ri.aig.category.schema2.EntityListCategory;
import pelbetor.ri.xml.ExtXMLElement;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;

public class Query {

  private EntityListCategory entityCategory;
  private List<QueryTermIF> queryables;
  private List<QueryTermIF> retrievables;

  public Query(EntityListCategory entityCategory) {
    this.entityCategory = entityCategory;
    this.queryables = new ArrayList();
    this.retrievables = new ArrayList();
  }

  public Document buildQueryDocument() {

    // Without at least one queryable there is no document, even if retrievables exist, and the
    // method returns null.
    if (getQueryables().isEmpty()) return null;

    // The root takes the first queryable's namespace, while the queryables and retrievables
    // containers are added without a namespace argument.
    Namespace vqtNS = getQueryables().get(0).getVqtNS();

    Element queryEl = new Element("query", vqtNS);
      queryEl.setAttribute("id", "0");
      queryEl.setAttribute("entityType", getVQTEntityTypeCode());
      Element queryablesEl = ExtXMLElement.addElement(queryEl, "queryables");
      for (QueryTermIF queryable : queryables) {
        // Each uid is built from the current child count, so uids stay consecutive past skipped
        // terms. If the second of three terms returns null, the other two get set1 and set2.
        Element queryableEl = queryable.getVQTQueryableEl("set" + (queryablesEl.getContentSize()+1));
        if (queryableEl != null) queryablesEl.addContent(queryableEl);
      }
      Element retrievablesEl = ExtXMLElement.addElement(queryEl, "retrievables");
      // Retrievables are added in the order they were added to the list.
      for (QueryTermIF retrievable : retrievables)
        retrievablesEl.addContent(retrievable.getVQTRetrievableEl());
    return new Document(queryEl);
  }

  private String getVQTEntityTypeCode() {

    // Maps each listed category to its VQT entity-type code; any category without a case yields
    // null.
    switch (entityCategory) {
      case SUBSTANCES: return "SM_LOT";
      case PEOPLE: return "PERSON";
      case ASSAYS: return "ASSAY";
      case PROJECTS: return "PROJECT";
      case COMPOUNDS: return "COMPOUND";
      case CELL_CULTURE_RUNS: return "CCRUN";
      case SMR_MOLECULES: return "SMR_MOLECULE";
      case PELBETOR_GENES: return "GENE";
      case LMR_EXPRESSION_SYSTEMS: return "EXPR_SYS";
      case LMR_PROTEIN_LOTS: return "PROTEIN_LOT";
      case LMR_HARVESTS: return "LMR_HARVEST";
      case LMR_CONSTRUCTS: return "LMR_CONSTR";
      case LMR_SEQUENCE_SETS: return "LMR_SEQSET";
      case LMR_RECOMBINANT_SEQUENCES: return "LMR_SEQUENCE";
      case LMR_REQUESTS: return "LMR_REQUEST";
      case OMICS_DATASETS: return "OMICS_DS";
      default: return null;
    }
  }

  public List<QueryTermIF> getRetrievables() {
    return retrievables;
  }

  public void addRetrievable(QueryTermIF retrievable) {
    retrievables.add(retrievable);
  }

  /**
   * Returns the live list, so changes made through it affect the next buildQueryDocument call.
   */
  public List<QueryTermIF> getQueryables() {
    return queryables;
  }

  public void addQueryables(QueryTermIF queryable) {
    queryables.add(queryable);
  }

  public EntityListCategory getEntityCategory() {
    return entityCategory;
  }

  public void setEntityCategory(EntityListCategory entityCategory) {
    this.entityCategory = entityCategory;
  }
}
