/*
 * Drives list filtering, the filterables tree, saved filter sets, structure filters and export for
 * one user whose session reopens view 2 before every test. A filter set posted to
 * FilterListResponder narrows the current molecule list. The filter helper then pages from first
 * to last through the narrowed list to read names in order. Export turns chosen assay results into
 * VQT query XML, which is checked by XPath with the vqt prefix bound to its namespace.
 */
package pelbetor.ri.rgview.responder.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import pelbetor.ri.json.JSONArray;
import pelbetor.ri.json.JSONObject;
import pelbetor.ri.rgview.RGViewServer;
import pelbetor.ri.xml.ExtXMLElement;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Document;
import org.jdom.input.SAXBuilder;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Filters over the default list of view 2 (RG-1 MW 46.07, RG-2 MW 30.07, RG-3 MW 60.1) and its list 2 (RG-3, RG-4 MW n/a). */
public class FilterTest {
  private static final String USER = "alice#filter";
  /**
   * Filters on the MW property, aqi_id 2, between start and end. The last %s adds extra filterable
   * fields such as a sort, or is left empty.
   */
  private static final String MW = "{'filterable':{'aqi_id':2,'type':'float','operator':'between','parameters':{'start':%s,'end':%s}%s}}";

  @BeforeClass
  public static void start() throws Exception {
    RGViewServer.start();
  }

  @Before
  public void openTheView() throws Exception {
    RGViewServer.ui(USER, "page/StartResponder", "view_id", "2");
    RGViewServer.ui(USER, "pagedata/AssayDataResponder");
  }

  private static List<String> filter(String... filters) throws Exception {
    // The response to posting the set is ignored, because the walk below reads the narrowed list
    // afresh.
    RGViewServer.ui(USER, "page/FilterListResponder", "handlerConfig", "{'filter_set':{'filters':[" + String.join(",", filters) + "]}}");
    List<String> names = new ArrayList<>();
    JSONObject jMolecule = RGViewServer.ui(USER, "page/FirstResponder").getJSONArray("molecule").getJSONObject(0);
    // Positions are 1-based, so the index runs from 1 to list_count inclusive, with one
    // IndexResponder call per molecule.
    for (int i = 1; i <= jMolecule.getInt("list_count"); i++) {
      names.add(RGViewServer.ui(USER, "page/IndexResponder", "handlerConfig", "{'index':" + i + "}").getJSONArray("molecule").getJSONObject(0).getString("molecule_name"));
    }
    return names;
  }

  private static String molfile(String molecule) throws Exception {
    // Newlines become the two characters backslash and n, so the molfile can sit inside a JSON
    // string value and parse back with its line breaks.
    return RGViewServer.query("SELECT molfile FROM rgview.structures WHERE smiles = '" + molecule + "'").replace("\n", "\\n");
  }

  @Test
  public void filterByAPropertyRangeSortedByIt() throws Exception {
    // The range 40 to 70 keeps RG-1 (46.07) and RG-3 (60.1) and drops RG-2 (30.07), so the current
    // molecule is at 1 of 2.
    JSONObject jMolecule = RGViewServer.ui(USER, "page/FilterListResponder", "handlerConfig",
        "{'filter_set':{'filters':[" + String.format(MW, 40, 70, "") + "]}}").getJSONArray("molecule").getJSONObject(0);
    assertEquals("1/2", jMolecule.getInt("list_position") + "/" + jMolecule.getInt("list_count"));
    openTheView();
    // The range 0 to 100 keeps all three molecules; sorted descending by MW, they run 60.1, 46.07,
    // 30.07.
    assertEquals("[RG-3, RG-1, RG-2]", filter(String.format(MW, 0, 100, ",'sort':'descending'")).toString());
    RGViewServer.ui(USER, "page/ChangeListResponder", "handlerConfig", "{'list_id':2}");
    // On list 2 only RG-3 has an MW in range; RG-4 has no MW and drops out.
    assertEquals("[RG-3]", filter(String.format(MW, 0, 100, "")).toString());
  }

  @Test
  public void filterByAnAssayValueAndAStructure() throws Exception {
    assertEquals("[RG-1]", filter("{'filterable':{'aqi_id':20,'type':'assay','operator':'is less than','value':'1.5',"
        + "'assay':{'assay_id':101,'assay_results':[{'result_name':'IC50'}]}}}").toString());
    openTheView();
    assertEquals("[RG-2]", filter("{'filterable':{'aqi_id':20,'type':'assay','operator':'before','parameters':{'start':'2024-01-01'},"
        + "'assay':{'assay_id':101,'assay_results':[{'result_name':'IC50'}]}}}").toString());
    openTheView();
    assertEquals("[RG-1, RG-3]", filter("{'filterable':{'aqi_id':12,'type':'structure','operator':'Substructure','value':'" + molfile("OCC") + "'}}").toString());
  }

  @Test
  public void aFilterThatMatchesNothingKeepsTheListAndAnswersTheCurrentMolecule() throws Exception {
    // The range 1000 to 2000 matches none of the three weights, so the list and the current
    // molecule stay as they were.
    JSONObject jResponse = RGViewServer.ui(USER, "page/FilterListResponder", "handlerConfig",
        "{'filter_set':{'filters':[" + String.format(MW, 1000, 2000, "") + "]}}");
    assertEquals("Unable to filter list", jResponse.getJSONObject("message").getString("text"));
    assertEquals("RG-1", jResponse.getJSONArray("molecule").getJSONObject(0).getString("molecule_name"));
    assertEquals(3, RGViewServer.ui(USER, "page/LastResponder").getJSONArray("molecule").getJSONObject(0).getInt("list_position"));
  }

  @Test
  public void filterablesTreeForFiltersAndForAnAssayNode() throws Exception {
    JSONArray jChildren = RGViewServer.ui(USER, "filter/FilterablesResponder", "node", "filters").getJSONArray("children");
    assertEquals("Small Molecule Properties", jChildren.getJSONObject(0).getString("text"));
    assertEquals("MW Structure", jChildren.getJSONObject(0).getJSONArray("children").getJSONObject(0).getString("text") + " "
        + jChildren.getJSONObject(0).getJSONArray("children").getJSONObject(1).getString("text"));
    assertEquals("Kinase", jChildren.getJSONObject(1).getString("text"));
    JSONObject jAssay = jChildren.getJSONObject(1).getJSONArray("children").getJSONObject(0);
    assertEquals("Kinase A (AA101): IC50 (uM)", jAssay.getString("text"));
    assertEquals("10/101:1", jAssay.getString("id"));
    // aqi_id 20 is the same id the assay-value filters above post.
    assertEquals(20, jAssay.getInt("aqi_id"));
    // Asking for node 10/101 returns that assay's two result entries, whose ids extend it with :1
    // and :2.
    JSONArray jNode = RGViewServer.ui(USER, "filter/FilterablesResponder", "node", "10/101").getJSONArray("children");
    assertEquals("[10/101:1, 10/101:2]", "[" + jNode.getJSONObject(0).getString("id") + ", " + jNode.getJSONObject(1).getString("id") + "]");
  }

  @Test
  public void filterSetsAreSavedListedLoadedUpdatedAndDeletedByTheirOwner() throws Exception {
    // filter_set_id -1 saves a new set. updates is expected to be 1 both here and for the rename
    // below.
    assertEquals(1, RGViewServer.ui(USER, "filter/SaveFilterResponder", "filter_set",
        "{'filter_set_id':-1,'name':'Heavy','filters':[" + String.format(MW, 40, 70, "") + "]}").getInt("updates"));
    // Without filter_set_id, the loader lists the user's sets under filtersets; with an id, it
    // answers that set alone, as in the rename check.
    JSONObject jSet = RGViewServer.ui(USER, "filter/LoadFilterResponder").getJSONArray("filtersets").getJSONObject(0);
    int id = jSet.getInt("filter_set_id");
    assertEquals("Heavy", jSet.getString("name"));
    assertEquals(2, jSet.getJSONArray("filters").getJSONObject(0).getJSONObject("filterable").getInt("aqi_id"));
    assertEquals(1, RGViewServer.ui(USER, "filter/SaveFilterResponder", "filter_set",
        "{'filter_set_id':" + id + ",'name':'Heavier','filters':[]}").getInt("updates"));
    assertEquals("Heavier", RGViewServer.ui(USER, "filter/LoadFilterResponder", "filter_set_id", id + "").getString("name"));
    // Another user's delete removes nothing (count 0); only the owner's delete removes the set.
    assertEquals(0, RGViewServer.ui("bob", "filter/DeleteFilterSetResponder", "filter_set_id", id + "").getInt("delete_count"));
    assertEquals(1, RGViewServer.ui(USER, "filter/DeleteFilterSetResponder", "filter_set_id", id + "").getInt("delete_count"));
    assertEquals(0, RGViewServer.ui(USER, "filter/LoadFilterResponder").getJSONArray("filtersets").asList().size());
  }

  @Test
  public void structureFilterFromTheCurrentCompoundsMolfile() throws Exception {
    // After @Before the current molecule is RG-1, which yields a Substructure filter. After one
    // step to RG-2, the responder answers an empty object.
    JSONObject jFilter = RGViewServer.ui(USER, "filter/StructureFilterable4DataMolecule").getJSONArray("data").getJSONObject(0)
        .getJSONArray("filters").getJSONObject(0);
    assertEquals("Substructure", jFilter.getJSONObject("filterable").getString("operator"));
    assertTrue(jFilter.getJSONObject("filterable").getString("value").startsWith("ethanol"));
    RGViewServer.ui(USER, "page/NextResponder");
    assertEquals("{}", RGViewServer.ui(USER, "filter/StructureFilterable4DataMolecule").toString());
  }

  @Test
  public void exportablesAndTheVqtExportQuery() throws Exception {
    JSONArray jExportables = RGViewServer.ui(USER, "export/ExportResponder", "_target_", "exportables").getJSONArray("children");
    assertEquals("Kinase A (AA101): IC50 (uM)", jExportables.getJSONObject(0).getJSONArray("children").getJSONObject(0).getString("text"));
    String xml = RGViewServer.ui(USER, "export/ExportResponder", "assays", "{'assays':[{'assay_id':101,'result_type_id':1}]}").getString("query_xml");
    Document doc = new SAXBuilder().build(new StringReader(xml));
    String ns = "vqt:http://Pelbetor.Research.RG.VennQuerySchemas";
    assertEquals("COMPOUND", doc.getRootElement().getAttributeValue("entityType"));
    // The export query's first queryable carries the run id of the newest session row.
    assertEquals(RGViewServer.query("SELECT vqt_query_run_id FROM rgview.sessions ORDER BY session_id DESC LIMIT 1"),
        ExtXMLElement.getXPathValue(doc, "//vqt:queryable[@id='1']//vqt:value", ns));
    assertEquals(1, ExtXMLElement.getXPathElements(doc, "//vqt:retrievable", ns).size());
    assertEquals("KinA: IC50 (uM)", ExtXMLElement.getXPathValue(doc, "//vqt:retrievable[@id='21']/@name", ns));
    assertEquals("AA101", ExtXMLElement.getXPathValue(doc, "//vqt:retrievable//vqt:parameter[vqt:name='assay_code']/vqt:value", ns));
  }

  @Test
  public void filterablesAndExportBeforeAnyViewAnswerNoCurrentView() throws Exception {
    // bob#noview never starts a view, so both the filterables tree and the exportables tree fail
    // with 500 and the same message.
    for (String path : new String[] {"/ui/filter/FilterablesResponder?node=filters", "/ui/export/ExportResponder?_target_=exportables"}) {
      RGViewServer.Response response = RGViewServer.post("bob#noview", path);
      assertEquals(500, response.status);
      assertEquals("No Current View", new JSONObject(response.body).getString("error"));
    }
  }
}
