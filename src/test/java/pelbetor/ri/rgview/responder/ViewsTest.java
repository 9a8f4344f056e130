/*
 * Exercises the view responders and the assay adapter against the test server's data. In the views
 * list, alice sees only her own view, while admin also sees two authoritative views that are
 * editable but not viewable. Single-view requests cover linked categories, assay aliases merged
 * from authoritative views, project tags, molecule lists and privilege notes. They also cover
 * owner matching with and without a domain prefix, and the format of the created time. Assay
 * properties are read once as XML over HTTP and once as JSON straight from AssayAdapter.
 */
package pelbetor.ri.rgview.responder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import pelbetor.ri.json.JSONArray;
import pelbetor.ri.json.JSONObject;
import pelbetor.ri.rgview.RGViewServer;
import pelbetor.ri.rgview.adapter.view.AssayAdapter;

import org.junit.BeforeClass;
import org.junit.Test;

public class ViewsTest {

  @BeforeClass
  public static void start() throws Exception {
    RGViewServer.start();
  }

  @Test
  public void viewsListShowsOwnAndPublicViewsAndAuthoritativeOnesToTheirEditors() throws Exception {
    assertEquals("[Alice compounds]", RGViewServer.values(RGViewServer.ui("alice", "view/ViewsResponder").getJSONArray("views"), "view_name").toString());
    JSONArray adminViews = RGViewServer.ui("admin", "view/ViewsResponder").getJSONArray("views");
    assertEquals("[Alice compounds, Kinase standard, PK standard]", RGViewServer.values(adminViews, "view_name").toString());
    // Index 1 of the admin list is Kinase standard, the middle of the three names.
    assertTrue(adminViews.getJSONObject(1).getBoolean("editable"));
    assertFalse(adminViews.getJSONObject(1).getBoolean("viewable"));
  }

  @Test
  public void oneViewComesWithItsOwnAndItsAuthoritativeViewsAssayAliases() throws Exception {
    JSONObject jView = RGViewServer.ui("alice", "view/ViewResponder", "view_id", "2").getJSONArray("views").getJSONObject(0);
    assertEquals("[Linked kinase, Solubility]", RGViewServer.values(jView.getJSONArray("categories"), "category_name").toString());
    // The first category refers to category 10 through linked_category_id rather than listing its
    // own assays.
    assertEquals(10, jView.getJSONArray("categories").getJSONObject(0).getInt("linked_category_id"));
    // Sol is view 2's own alias, and KinA potency comes from an authoritative view; the own alias
    // is listed first.
    assertEquals("[Sol, KinA potency]", RGViewServer.values(jView.getJSONArray("assay_aliases"), "alias").toString());
    assertEquals("Oncology kinase", jView.getJSONArray("tags").getJSONObject(0).getString("project_name"));
    assertEquals("[i::medchem_small_molecule:3, i::medchem_small_molecule:4]",
        jView.getJSONArray("molecule_lists").getJSONObject(1).getJSONArray("molecule_ids").asList().toString());
    assertTrue(jView.getBoolean("viewable"));
  }

  @Test
  public void anotherUsersPrivateViewCannotBeOpenedButAnAdministratorMayEditIt() throws Exception {
    JSONObject jView = RGViewServer.ui("alice", "view/ViewResponder", "view_id", "3").getJSONArray("views").getJSONObject(0);
    assertFalse(jView.getBoolean("viewable") || jView.getBoolean("editable"));
    assertEquals("View cannot be opened: You do not have sufficient privledge.", jView.getString("notes"));
    assertTrue(RGViewServer.ui("admin", "view/ViewResponder", "view_id", "3").getJSONArray("views").getJSONObject(0).getBoolean("editable"));
  }

  @Test
  public void aViewIsItsOwnersAloneOrUnderADomainAndKeepsAnAfternoonCreationTime() throws Exception {
    // Two extra views test owner matching. Owner malice ends in alice but must not count as hers,
    // while the domain-qualified owner AM\alice must. View 90 also carries a fixed afternoon
    // creation time.
    RGViewServer.sql("INSERT INTO rgview.views (view_id, view_name, view_access, owner, molecule_category, created) VALUES"
        + " (90, 'Malice private', 'private', 'malice', 'COMPOUNDS', '2026-12-11 15:30:00'), (91, 'Domain alice', 'private', 'AM\\alice', 'COMPOUNDS', now())");
    JSONObject jView = RGViewServer.ui("alice", "view/ViewResponder", "view_id", "90").getJSONArray("views").getJSONObject(0);
    assertFalse(jView.getBoolean("editable"));
    // A 15:30 time renders in 12-hour form as 03:30:00 PM, with the month first.
    assertEquals("12/11/2026 03:30:00 PM", jView.getString("created"));
    assertTrue(RGViewServer.ui("alice", "view/ViewResponder", "view_id", "91").getJSONArray("views").getJSONObject(0).getBoolean("editable"));
  }

  @Test
  public void viewResponderWithoutAViewIdAnswersAnEmptyObject() throws Exception {
    assertEquals(0, RGViewServer.ui("alice", "view/ViewResponder").asMap().size());
  }

  @Test
  public void assayDetailsAsXmlAndAsJson() throws Exception {
    RGViewServer.Response xml = RGViewServer.post("alice", "/ui/assay/AssayDetailsResponder", "assay_id", "101");
    assertTrue(xml.body, xml.body.contains("<Property name=\"Target\" value=\"Kinase A\" type=\"text\" category=\"Biology\""));
    // The adapter is built directly with a fresh ResourceFactory and given alice as owner, so the
    // JSON form is checked without HTTP.
    JSONArray jProperties = new AssayAdapter(new ResourceFactory()).getPropertyJSON(101, RGViewServer.owner("alice")).getJSONArray("properties");
    assertEquals("[Target, Format]", RGViewServer.values(jProperties, "name").toString());
    assertEquals("Protocol", jProperties.getJSONObject(1).getString("category"));
  }
}
