/*
 * Checks how the page responders move through view 2's current molecule list for one user.
 * StartResponder opens the view's default list. Every other responder answers the molecule it
 * lands on, with its 1-based position and the list's length. Moves past either end stay put, and
 * bad indexes are clamped or fall back to the first. Search and list changes replace the list only
 * when they find something; otherwise they answer an error message and keep the current list.
 */
package pelbetor.ri.rgview.responder.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import pelbetor.ri.json.JSONArray;
import pelbetor.ri.json.JSONObject;
import pelbetor.ri.rgview.RGViewServer;

import org.junit.BeforeClass;
import org.junit.Test;

public class PagingTest {
  private static final String USER = "alice#paging";

  @BeforeClass
  public static void start() throws Exception {
    RGViewServer.start();
  }

  private static JSONObject page(String responder, String... params) throws Exception {
    return RGViewServer.ui(USER, "page/" + responder, params);
  }

  private static JSONObject molecule(JSONObject jResponse) throws Exception {
    return jResponse.getJSONArray("molecule").getJSONObject(0);
  }

  /**
   * Formats the landed molecule as name position/count, for example RG-2 2/3.
   */
  private static String at(String responder, String... params) throws Exception {
    JSONObject jMolecule = molecule(page(responder, params));
    return jMolecule.getString("molecule_name") + " " + jMolecule.getInt("list_position") + "/" + jMolecule.getInt("list_count");
  }

  @Test
  public void startOpensTheDefaultListAtItsFirstMolecule() throws Exception {
    JSONObject jMolecule = molecule(page("StartResponder", "view_id", "2"));
    assertEquals("i::medchem_small_molecule:1", jMolecule.getString("molecule_druid"));
    assertEquals(1, jMolecule.getInt("list_id"));
    assertEquals("RG-1 1/3", at("IndexResponder", "handlerConfig", "{'index':1}"));
    // An unknown view id leaves the earlier view's list in place, so the answer still shows RG-1
    // and Next moves on to RG-2.
    JSONObject jUnknown = page("StartResponder", "view_id", "2999");
    assertTrue(jUnknown.toString(), jUnknown.getJSONObject("message").getString("text").contains("View 2999 does not exist"));
    assertEquals("RG-1 RG-2 2/3", molecule(jUnknown).getString("molecule_name") + " " + at("NextResponder"));
  }

  @Test
  public void movesStayInsideTheList() throws Exception {
    page("StartResponder", "view_id", "2");
    assertEquals("RG-1 1/3", at("PreviousResponder"));
    assertEquals("RG-2 2/3", at("NextResponder"));
    assertEquals("RG-3 3/3", at("LastResponder"));
    assertEquals("RG-3 3/3", at("NextResponder"));
    assertEquals("RG-2 2/3", at("PreviousResponder"));
    assertEquals("RG-1 1/3", at("FirstResponder"));
    assertEquals("RG-2 2/3", at("IndexResponder", "handlerConfig", "{'index':2}"));
    // Index 99 is clamped to the last position, and a handlerConfig that is not valid JSON lands
    // on the first.
    assertEquals("RG-3 3/3", at("IndexResponder", "handlerConfig", "{'index':99}"));
    assertEquals("RG-1 1/3", at("IndexResponder", "handlerConfig", "{"));
  }

  @Test
  public void searchMakesTheMatchesTheListAndNoMatchKeepsTheCurrentMolecule() throws Exception {
    page("StartResponder", "view_id", "2");
    // The three ids yield a list of only two molecules, RG-4 then RG-2.
    assertEquals("RG-4 1/2", at("SearchResponder", "handlerConfig", "{'molecule_ids':['rg-4','i::medchem_small_molecule:2','RG-4']}"));
    JSONObject jResponse = page("SearchResponder", "handlerConfig", "{'molecule_ids':['nothing']}");
    assertEquals("RG-4", molecule(jResponse).getString("molecule_name"));
    assertEquals("error", jResponse.getJSONObject("message").getString("type"));
    assertEquals("Search returned no results", jResponse.getJSONObject("message").getString("text"));
    // The failed search kept the two-molecule search list.
    assertEquals("RG-2 2/2", at("LastResponder"));
  }

  @Test
  public void changeListToAnotherListOfTheViewOrASavedQueryAndResetAndListTheLists() throws Exception {
    page("StartResponder", "view_id", "2");
    assertEquals("RG-3 1/2", at("ChangeListResponder", "handlerConfig", "{'list_id':2}"));
    // There is no list 3 here, so the change fails and RG-3 stays current.
    JSONObject jUnknown = page("ChangeListResponder", "handlerConfig", "{'list_id':3}");
    assertEquals("error RG-3", jUnknown.getJSONObject("message").getString("type") + " " + molecule(jUnknown).getString("molecule_name"));
    JSONArray jLists = RGViewServer.ui(USER, "list/ListResponder").getJSONArray("lists");
    assertFalse(jLists.getJSONObject(0).getBoolean("is_current_list"));
    assertTrue(jLists.getJSONObject(1).getBoolean("is_current_list"));
    // A saved VQT query can replace the list too; query 77 yields two molecules, starting with
    // RG-4.
    assertEquals("RG-4 1/2", at("ChangeListResponder", "handlerConfig", "{'vqt_query_id':77}"));
    // Reset returns to default list 1, at its first molecule.
    assertEquals("RG-1 1/3", at("ResetResponder"));
    assertEquals(1, molecule(page("LastResponder")).getInt("list_id"));
  }
}
