/*
 * Covers the view-building responders. These include categories offered from authoritative views,
 * assay and project searches, alias lookup for a posted model, and a full save, resave and delete
 * cycle. MODEL is one view model template posted as the model parameter. Its single %s takes the
 * ids of its only molecule list, so each test formats it with its own ids, including the
 * over-limit case that expects a 500 with the error message.
 */
package pelbetor.ri.rgview.responder.build;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import pelbetor.ri.json.JSONArray;
import pelbetor.ri.json.JSONObject;
import pelbetor.ri.rgview.RGViewServer;

import java.util.Collections;

import org.junit.BeforeClass;
import org.junit.Test;

public class BuildTest {
  /**
   * Written with single quotes, as is all JSON these tests post. The name holds backslash-escaped
   * quotes, so once parsed it reads Saved "1" with plain quotes. Category c1 holds assays 101 and
   * 200, c2 only links to category 10, and assay 200 is aliased Solub.
   */
  private static final String MODEL = "{'view_name':'Saved \\\"1\\\"','molecule_category':'COMPOUNDS','view_access':'private',"
      + "'tags':[{'tag_key':'P2','tag_type':'project','tag_default':'Y','project_name':'Fibrosis'}],"
      + "'assay_aliases':{'200':'Solub'},"
      + "'categories':[{'local_id':'c1','category_name':'Potency','display_order':0,'display_empty':true,"
      + "  'assays':[{'assay_id':101,'assay_results':[{'result_type_id':1}]},{'assay_id':200,'assay_results':[{'result_type_id':2}]}]},"
      + " {'local_id':'c2','category_name':'Linked','display_order':1,'display_empty':false,'linked_category_id':10}],"
      + "'molecule_lists':[{'list_name':'Mine','list_source':'ids','is_default':true,'molecule_ids':[%s]}]}";

  @BeforeClass
  public static void start() throws Exception {
    RGViewServer.start();
  }

  @Test
  public void availableCategoriesAreThoseOfTheAuthoritativeViewsPkAside() throws Exception {
    JSONArray jCategories = RGViewServer.ui("alice", "build/AvailableCategories").getJSONArray("categories");
    // Only Kinase is offered, because the PK standard view's categories are left out.
    assertEquals("[Kinase]", RGViewServer.values(jCategories, "category_name").toString());
    assertEquals("Kinase standard", jCategories.getJSONObject(0).getString("view_name"));
  }

  @Test
  public void searchAssaysByNameAndAsParent() throws Exception {
    // The name query kinase matches assays 100 and 101. With as_parent=Y, the query Kinase A
    // narrows to assay 100 and also lists its result types.
    assertEquals("[100, 101]", RGViewServer.values(RGViewServer.ui("alice", "build/SearchAssays", "query", "kinase").getJSONArray("assays"), "assay_id").toString());
    JSONArray jParents = RGViewServer.ui("alice", "build/SearchAssays", "query", "Kinase A", "as_parent", "Y").getJSONArray("assays");
    assertEquals("[100]", RGViewServer.values(jParents, "assay_id").toString());
    assertEquals("[IC50]", RGViewServer.values(jParents.getJSONObject(0).getJSONArray("assay_results"), "result_name").toString());
  }

  @Test
  public void searchProjects() throws Exception {
    JSONArray jProjects = RGViewServer.ui("alice", "build/SearchProjects", "query", "onco").getJSONArray("projects");
    assertEquals("[Oncology kinase]", RGViewServer.values(jProjects, "project_name").toString());
    assertEquals("Kinase inhibitors", jProjects.getJSONObject(0).getString("project_desc"));
  }

  @Test
  public void assayAliasesOfAPostedModel() throws Exception {
    JSONArray jAliases = RGViewServer.ui("alice", "build/AssayAliasResponder",
        "model", "{'categories':[{'assays':[{'assay_id':200},{'assay_id':101}]}]}").getJSONArray("aliases");
    // Aliases come back sorted by assay id even though 200 was posted first. 101 reports parent
    // 100, while 200 reports itself.
    assertEquals("[101, 200]", RGViewServer.values(jAliases, "assay_id").toString());
    assertEquals("[100, 200]", RGViewServer.values(jAliases, "parent_assay_id").toString());
  }

  @Test
  public void saveANewViewSaveOverItAndDeleteIt() throws Exception {
    // Saving without view_id creates a view, and the response carries the new id along with the
    // stored view under the view field.
    JSONObject jSaved = RGViewServer.ui("alice", "build/save/SaveViewResponder", "model", String.format(MODEL, "'i::medchem_small_molecule:1'"));
    int viewID = jSaved.getInt("view_id");
    JSONObject jView = jSaved.getJSONObject("view");
    assertEquals("Saved \"1\"", jView.getString("view_name"));
    assertEquals("[Potency, Linked]", RGViewServer.values(jView.getJSONArray("categories"), "category_name").toString());
    JSONObject jPotency = jView.getJSONArray("categories").getJSONObject(0);
    assertEquals("[101, 200]", RGViewServer.values(jPotency.getJSONArray("assays"), "assay_id").toString());
    // Only result type 1 was posted for assay 101, and it comes back named IC50.
    assertEquals("[IC50]", RGViewServer.values(jPotency.getJSONArray("assays").getJSONObject(0).getJSONArray("assay_results"), "result_name").toString());
    assertEquals(10, jView.getJSONArray("categories").getJSONObject(1).getInt("linked_category_id"));
    assertEquals("[Mine]", RGViewServer.values(jView.getJSONArray("molecule_lists"), "list_name").toString());
    assertEquals("[i::medchem_small_molecule:1]", jView.getJSONArray("molecule_lists").getJSONObject(0).getJSONArray("molecule_ids").asList().toString());
    assertEquals("[Solub]", RGViewServer.values(jView.getJSONArray("assay_aliases"), "alias").toString());
    assertEquals("[Fibrosis]", RGViewServer.values(jView.getJSONArray("tags"), "project_name").toString());

    // Passing the saved id saves over the same view. The molecule list is replaced rather than
    // added, so exactly one list remains.
    JSONObject jResaved = RGViewServer.ui("alice", "build/save/SaveViewResponder", "view_id", viewID + "",
        "model", String.format(MODEL, "'i::medchem_small_molecule:2'").replace("Saved", "Renamed"));
    assertEquals(viewID, jResaved.getInt("view_id"));
    assertEquals("Renamed \"1\"", jResaved.getJSONObject("view").getString("view_name"));
    assertEquals(1, jResaved.getJSONObject("view").getJSONArray("molecule_lists").asList().size());

    // bob asks to delete both the new view and view 2 in one comma-separated id list; both are
    // still there when read as alice afterwards.
    RGViewServer.ui("bob", "build/delete/DeleteViewResponder", "view_id", viewID + ",2");
    assertEquals(1, RGViewServer.ui("alice", "view/ViewResponder", "view_id", viewID + "").getJSONArray("views").asList().size());
    RGViewServer.ui("alice", "build/delete/DeleteViewResponder", "view_id", viewID + "");
    // A deleted id answers an empty object, the same as a request with no view_id at all.
    assertEquals(0, RGViewServer.ui("alice", "view/ViewResponder", "view_id", viewID + "").asMap().size());
    assertEquals(1, RGViewServer.ui("alice", "view/ViewResponder", "view_id", "2").getJSONArray("views").asList().size());
  }

  @Test
  public void savingAViewWithAListOfOver10000MoleculesAnswersTheCodesMessage() throws Exception {
    // 10001 copies of one id is one more than the 10000 limit named in the expected message.
    String ids = String.join(",", Collections.nCopies(10001, "'i::medchem_small_molecule:10001'"));
    RGViewServer.Response response = RGViewServer.post("alice", "/ui/build/save/SaveViewResponder", "model", String.format(MODEL, ids));
    assertEquals(500, response.status);
    assertEquals("View contains a molecule list which returns more than 10000 molecules", new JSONObject(response.body).getString("error"));
  }
}
