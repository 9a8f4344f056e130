/*
 * Tests Query.buildQueryDocument, which turns the queryable terms added to a Query into queryable
 * elements with uids set1, set2 and so on in order, each with its term's id and parameters, and
 * lists retrievables apart from them. Terms with no value are dropped before the uids are given
 * out, and a query left with no queryables gives null instead of a document. Each result is read
 * back with XPath under the vqt prefix.
 */
package pelbetor.ri.rgview.vqt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import pelbetor.ri.aig.category.schema2.EntityListCategory;
import pelbetor.ri.xml.ExtXMLElement;

import org.jdom.Document;
import org.junit.Test;

public class QueryTest {
  /**
   * Prefix and namespace URI in the colon-separated form that getXPathValue takes to bind vqt in
   * the paths below.
   */
  private static final String NS = "vqt:http://Pelbetor.Research.RG.VennQuerySchemas";

  @Test
  public void buildsTheQueryDocumentOfListProjectDateAndStructureTerms() {
    Query query = new Query(EntityListCategory.COMPOUNDS);
    query.addQueryables(new ListQueryTerm(null, "Lists", 7));
    query.addQueryables(new ProjectQueryTerm("Projects", null, "Projects", 42));
    DateQueryTerm date = new DateCompoundRegisteredQueryTerm("Compound Properties", null, "Dates");
    date.setValue("between");
    date.setOperator("between");
    // Dates go in as year-month-day and come out as day, short month name and year, one value
    // element per bound.
    date.setFilterableParameter("start", "2024-01-02");
    date.setFilterableParameter("end", "2024-03-04");
    query.addQueryables(date);
    StructureQueryTerm structure = new StructureQueryTerm(null, "Structure");
    structure.setValue("benzene molfile");
    structure.setOperator("Substructure");
    query.addQueryables(structure);
    // The date term is also a retrievable, and its retrievable id differs from its queryable id
    // 11.
    query.addRetrievable(date);

    Document doc = query.buildQueryDocument();

    assertEquals("COMPOUND", doc.getRootElement().getAttributeValue("entityType"));
    assertEquals("7", ExtXMLElement.getXPathValue(doc, "//vqt:queryable[@uid='set1'][@id='24']//vqt:parameter[vqt:name='list_id']/vqt:value", NS));
    assertEquals("42", ExtXMLElement.getXPathValue(doc, "//vqt:queryable[@uid='set2'][@id='28']//vqt:parameter[vqt:name='project_id']/vqt:value", NS));
    assertEquals("between", ExtXMLElement.getXPathValue(doc, "//vqt:queryable[@uid='set3'][@id='11']//vqt:parameter/vqt:operator", NS));
    assertEquals("02 Jan 2024", ExtXMLElement.getXPathValue(doc, "//vqt:queryable[@uid='set3']//vqt:parameter/vqt:value[1]", NS));
    assertEquals("04 Mar 2024", ExtXMLElement.getXPathValue(doc, "//vqt:queryable[@uid='set3']//vqt:parameter/vqt:value[2]", NS));
    // The Substructure operator set on the structure term is written as contains on the molfile
    // parameter.
    assertEquals("contains", ExtXMLElement.getXPathValue(doc, "//vqt:queryable[@uid='set4'][@id='12']//vqt:parameter[vqt:name='molfile']/vqt:operator", NS));
    assertEquals("10011", ExtXMLElement.getXPathValue(doc, "//vqt:retrievables/vqt:retrievable/@id", NS));
  }

  @Test
  public void aTermWithoutAValueIsLeftOut() {
    Query query = new Query(EntityListCategory.COMPOUNDS);
    // This term has no value, so it is left out of the document.
    query.addQueryables(new StructureQueryTerm(null, "Structure"));
    query.addQueryables(new ListQueryTerm(null, "Lists", 7));
    Document doc = query.buildQueryDocument();
    // The list term, added second, still gets set1, because uids count only the terms actually
    // written.
    assertEquals("24", ExtXMLElement.getXPathValue(doc, "//vqt:queryable[@uid='set1']/@id", NS));
    assertEquals(1, ExtXMLElement.getXPathElements(doc, "//vqt:queryable", NS).size());
  }

  @Test
  public void aQueryWithoutQueryablesHasNoDocument() {
    // A query with no queryables gives null rather than an empty document.
    assertNull(new Query(EntityListCategory.COMPOUNDS).buildQueryDocument());
  }
}
