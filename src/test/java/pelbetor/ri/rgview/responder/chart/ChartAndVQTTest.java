/*
 * Tests the IC50 chart responder and the VQT folder tree. A chart request names a molecule, an
 * assay and a result type. It gets one entry per experiment, each with measured, fitted and
 * boundary points; a molecule with no experiments answers an empty object. The VQT tests walk the
 * history, own, public, folder and other-user nodes over HTTP. They then call VQTFolderItemAdapter
 * directly with an unknown or null category to get every entity type at once.
 */
package pelbetor.ri.rgview.responder.chart;

import static org.junit.Assert.assertEquals;

import pelbetor.ri.json.JSONArray;
import pelbetor.ri.json.JSONObject;
import pelbetor.ri.rgview.RGViewServer;
import pelbetor.ri.rgview.adapter.view.VQTFolderItemAdapter;
import pelbetor.ri.rgview.adapter.view.ViewOwnerIF;
import pelbetor.ri.rgview.dao.ViewCategory;
import pelbetor.ri.rgview.responder.ResourceFactory;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

public class ChartAndVQTTest {

  @BeforeClass
  public static void start() throws Exception {
    RGViewServer.start();
  }

  @Test
  public void chartOfAMoleculesIC50Experiments() throws Exception {
    JSONArray jData = RGViewServer.ui("alice", "chart/ChartResponder", "druid", "i::medchem_small_molecule:1", "assayID", "101",
        "resultTypeID", "1").getJSONArray("data");
    JSONObject jCurve = jData.getJSONObject(0);
    // The first experiment has a curve, drawn in blue, from notebook NB-1. The second has none and
    // is drawn in white with no measured points.
    assertEquals("true blue NB-1", jCurve.getString("curveExists") + " " + jCurve.getString("curveColor") + " " + jCurve.getString("notebook"));
    JSONArray jExp = jCurve.getJSONArray("exp_data_points");
    assertEquals(3, jExp.asList().size());
    assertEquals(-1, jExp.getJSONObject(0).getDouble("concentration"), 1e-9);
    assertEquals(90, jExp.getJSONObject(2).getDouble("activity"), 1e-9);
    JSONArray jFit = jCurve.getJSONArray("fit_data_points");
    // With 101 fitted points, index 50 is the middle one, where concentration 0 and activity 50
    // are expected.
    assertEquals(101, jFit.asList().size());
    assertEquals(0, jFit.getJSONObject(50).getDouble("concentration"), 1e-9);
    assertEquals(50, jFit.getJSONObject(50).getDouble("activity"), 1e-9);
    JSONArray jBoundary = jCurve.getJSONArray("boundary_data_points");
    assertEquals(-1, jBoundary.getJSONObject(0).getDouble("concentration"), 1e-9);
    assertEquals(100 / 11.0, jBoundary.getJSONObject(0).getDouble("activity"), 1e-9);
    assertEquals(100 / 1.1, jBoundary.getJSONObject(1).getDouble("activity"), 1e-9);

    JSONObject jNoCurve = jData.getJSONObject(1);
    assertEquals("false white 0", jNoCurve.getString("curveExists") + " " + jNoCurve.getString("curveColor") + " "
        + jNoCurve.getJSONArray("exp_data_points").asList().size());
    // Even without a curve or measured points, the experiment still carries two boundary points.
    assertEquals(2, jNoCurve.getJSONArray("boundary_data_points").asList().size());
  }

  @Test
  public void chartWithoutExperimentsOrWithACurveThatLacksAFitParameter() throws Exception {
    assertEquals("{}", RGViewServer.ui("alice", "chart/ChartResponder", "druid", "i::medchem_small_molecule:4", "assayID", "101",
        "resultTypeID", "1").toString());
    // Adds experiments 3 and 4 for molecule 3. Experiment 3 is flagged as having a curve, with one
    // measured point and only the three fit parameters listed here; experiment 4 has no curve. SET
    // search_path lets the later statements use bare table names.
    RGViewServer.sql("SET search_path = rgview; INSERT INTO chart_experiments (experiment_id, molecule_druid, assay_id, result_type_id,"
        + " experiment_index, notebook, curve_exists) VALUES (3, 'i::medchem_small_molecule:3', 101, 1, 1, 'NB-3', true),"
        + " (4, 'i::medchem_small_molecule:3', 101, 1, 2, 'NB-4', false); INSERT INTO chart_data_points VALUES (3, 1, 50, 1);"
        + " INSERT INTO chart_fit_parameters VALUES (3, 'IC50MAXVALUE', 100), (3, 'IC50MINVALUE', 0), (3, 'IC50IP', 1)");
    JSONArray jData = RGViewServer.ui("alice", "chart/ChartResponder", "druid", "i::medchem_small_molecule:3", "assayID", "101",
        "resultTypeID", "1").getJSONArray("data");
    assertEquals("[NB-3, NB-4]", RGViewServer.values(jData, "notebook").toString());
    // With only those parameters the curve yields no fitted points, yet the experiment is still
    // listed.
    assertEquals(0, jData.getJSONObject(0).getJSONArray("fit_data_points").asList().size());
  }

  /**
   * Returns the text of each node the VQT responder lists for the given node and parameters.
   */
  private static List<String> nodes(String user, String... params) throws Exception {
    return RGViewServer.values(RGViewServer.ui(user, "vqt/VQTResponder", params).getJSONArray("nodes"), "text");
  }

  @Test
  public void vqtTreeForHistoryMinePublicAFolderAndAnotherUser() throws Exception {
    // Opens view 2 for alice#vqt first; the history node is then expected to hold one run.
    RGViewServer.ui("alice#vqt", "page/StartResponder", "view_id", "2");
    assertEquals("[Run 1]", nodes("alice#vqt", "node", "history").toString());
    assertEquals("[Alice folder, Private compounds]", nodes("alice#vqt", "node", "my").toString());
    assertEquals("[Alice folder]", nodes("alice#vqt", "node", "public").toString());
    assertEquals("[Potent compounds]", nodes("alice#vqt", "node", "1").toString());
    // Without entity_type, folder 1 lists Potent compounds; with LMR_PROTEIN_LOTS, it lists Lots
    // query instead.
    assertEquals("[Lots query]", nodes("alice#vqt", "node", "1", "entity_type", "LMR_PROTEIN_LOTS").toString());
    // bob may browse alice's node, but only her folder shows, matching her own public node.
    assertEquals("[Alice folder]", nodes("bob", "node", "alice", "entity_type", "COMPOUNDS").toString());
    JSONObject jQuery = RGViewServer.ui("alice#vqt", "vqt/VQTResponder", "node", "1").getJSONArray("nodes").getJSONObject(0);
    assertEquals("501 true COMPOUND", jQuery.getInt("query_id") + " " + jQuery.getBoolean("leaf") + " " + jQuery.getString("entityTypeCode"));
  }

  @Test
  public void anUnknownEntityTypeAnswersAnEmptyObjectOverHttpAndAllEntityTypesToTheAdapter() throws Exception {
    assertEquals(0, RGViewServer.ui("bob", "vqt/VQTResponder", "node", "my", "entity_type", "PLANETS").asMap().size());
    ViewOwnerIF alice = RGViewServer.owner("alice");
    VQTFolderItemAdapter adapter = new VQTFolderItemAdapter(new ResourceFactory());
    // Over HTTP an unknown type gives an empty object. The adapter, given UNKNOWN or null, returns
    // nodes of all types, so folder 1 yields both Potent compounds and Lots query.
    assertEquals(2, adapter.getFolderItemNodes(ViewCategory.UNKNOWN, "history", alice).getJSONArray("nodes").asList().size());
    assertEquals(2, adapter.getFolderItemNodes(null, "1", alice).getJSONArray("nodes").asList().size());
    assertEquals(2, adapter.getFolderItemNodes(null, "my", alice).getJSONArray("nodes").asList().size());
  }
}
