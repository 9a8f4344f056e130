/*
 * Tests drive a running server through RGViewServer calls keyed by a user string, each string
 * keeping its own page state. start() opens view 2 for the shared user once, and the assay, PK,
 * individual value, XML and image tests then read the compound that page selected. Tests needing
 * another view or compound open it under their own user string, so the shared page is never moved.
 * Answers are checked as JSON fields, decoded SVG or PNG images, raw XML, or counts read with SQL.
 */
package pelbetor.ri.rgview.responder.pagedata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import pelbetor.ri.json.JSONArray;
import pelbetor.ri.json.JSONObject;
import pelbetor.ri.rgview.RGViewServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

import javax.imageio.ImageIO;

import org.junit.BeforeClass;
import org.junit.Test;

/** The molecule page of compound 1 (RG-1) of alice's view 2, and bob's large molecule and protein lot views. */
public class MoleculePageTest {
  /**
   * Shared by the tests that read the page opened in start(); switching this user to another view
   * or compound would change what those tests see.
   */
  private static final String USER = "alice#page";

  @BeforeClass
  public static void start() throws Exception {
    // The server must be running before any ui call, and StartResponder must run before the page
    // data responders, which read the compound it selected.
    RGViewServer.start();
    RGViewServer.ui(USER, "page/StartResponder", "view_id", "2");
  }

  /**
   * SVG images arrive base64 encoded, so they are decoded to UTF-8 text for substring checks; the
   * PNG in a later test needs binary decoding instead.
   */
  private static String svg(String base64) {
    return new String(Base64.getDecoder().decode(base64), StandardCharsets.UTF_8);
  }

  @Test
  public void assayValuesOfTheMoleculeWithTheViewsOtherAssaysEmpty() throws Exception {
    Map<String, JSONObject> values = new HashMap<>();
    for (Object jValue : RGViewServer.ui(USER, "pagedata/AssayDataResponder").getJSONArray("assay_values").asList()) {
      JSONObject v = (JSONObject) jValue;
      // The key joins category, assay and result type, so assay 101 under categories 10 and 20
      // gives two entries rather than one overwriting the other.
      values.put(v.getInt("category_id") + ":" + v.getInt("assay_id") + ":" + v.getInt("result_type_id"), v);
    }
    // The TreeSet sorts the keys as strings, which makes the check independent of the order the
    // responder returns them in.
    assertEquals("[10:101:2, 20:101:1, 21:200:2]", new TreeSet<>(values.keySet()).toString());
    JSONObject ic50 = values.get("20:101:1");
    // Min 1, max 3, mean 2 and n 3 force the values 1, 2, 3; std 1 is sqrt((1+0+1)/(3-1)), the n-1
    // form, where dividing by n would give about 0.82.
    assertEquals("[2.0, 2.0, 1.0, 3.0, 1.0, 3, 1]", "[" + ic50.getDouble("mean") + ", " + ic50.getDouble("median") + ", " + ic50.getDouble("min")
        + ", " + ic50.getDouble("max") + ", " + ic50.getDouble("std") + ", " + ic50.getInt("n") + ", " + ic50.getInt("t") + "]");
    assertEquals("Linked kinase", ic50.getString("category_name"));
    // An assay of the view with no value for this compound is still listed, with n 0.
    assertEquals(0, values.get("21:200:2").getInt("n"));
    assertEquals(1, values.get("21:200:2").getInt("category_display_order"));
    assertEquals("Kinase", values.get("10:101:2").getString("category_name"));
    // A second user string opens view 3 so the shared page is left alone.
    RGViewServer.ui("bob#panel", "page/StartResponder", "view_id", "3");
    JSONArray jValues = RGViewServer.ui("bob#panel", "pagedata/AssayDataResponder").getJSONArray("assay_values");
    // These lists keep the returned order, so the order of the entries is checked too.
    assertEquals("[101, 301, 301]", RGViewServer.values(jValues, "assay_id").toString());
    assertEquals("[30, 30, 31]", RGViewServer.values(jValues, "category_id").toString());
    // The third entry carries a parent_assay_id of 300, different from its own assay 301.
    assertEquals("300 1 4.0", jValues.getJSONObject(2).getInt("parent_assay_id") + " " + jValues.getJSONObject(2).getInt("n") + " "
        + jValues.getJSONObject(2).getDouble("mean"));
  }

  @Test
  public void pkAndIndividualValues() throws Exception {
    JSONObject jPK = RGViewServer.ui(USER, "pagedata/PKDataResponder").getJSONArray("pk").getJSONObject(0);
    assertEquals("AUC 120", jPK.getString("parameter") + " " + jPK.getString("value"));
    JSONArray jValues = RGViewServer.ui(USER, "pagedata/IndividualValueResponder", "assay_id", "101", "result_type_id", "1")
        .getJSONArray("individual_values");
    assertEquals(4, jValues.asList().size());
    assertEquals(">10", jValues.getJSONObject(3).getString("text_value"));
    assertEquals("uM", jValues.getJSONObject(0).getString("units"));
  }

  @Test
  public void moleculePropertiesAsXml() throws Exception {
    // This responder answers XML rather than JSON, so the raw body is searched for the whole
    // property element.
    String xml = RGViewServer.post(USER, "/ui/molecule/MoleculeResponder").body;
    assertTrue(xml, xml.contains("<Property name=\"MW\" value=\"46.07\" type=\"float\" category=\"Compound Properties\" />"));
  }

  @Test
  public void compoundImagesAndMolfilesAndAPostedMolfilesImage() throws Exception {
    JSONArray jImages = RGViewServer.ui(USER, "molecule/MoleculeImageResponder", "width", "200", "height", "100").getJSONArray("images");
    assertEquals(2, jImages.asList().size());
    String ethanol = svg(jImages.getJSONObject(0).getString("image"));
    assertTrue(ethanol, ethanol.startsWith("<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"200\" height=\"100\""));
    // split("<line") yields one more piece than there are line elements, so length 3 means exactly
    // two bonds are drawn.
    assertTrue(ethanol, ethanol.contains(">O</text>") && ethanol.split("<line").length == 3);
    assertEquals(3, svg(jImages.getJSONObject(1).getString("image")).split("<line").length);

    JSONArray jMolfiles = RGViewServer.ui(USER, "molecule/MoleculeMolfileResponder").getJSONArray("molfiles");
    String molfile = jMolfiles.getJSONObject(0).getString("molfile");
    assertTrue(molfile, molfile.startsWith("ethanol"));
    assertEquals(2, jMolfiles.asList().size());

    // Passing a molfile draws that structure instead of the page's compound and answers a single
    // base64 field instead of an images array.
    String posted = svg(RGViewServer.ui(USER, "molecule/MoleculeImageResponder", "molfile", molfile, "width", "50", "height", "50").getString("base64"));
    assertTrue(posted, posted.contains("width=\"50\"") && posted.contains(">O</text>"));
  }

  @Test
  public void aCompoundWithoutImagesAnswersAnEmptyObject() throws Exception {
    RGViewServer.ui("alice#noimage", "page/StartResponder", "view_id", "2");
    // NextResponder moves this user to the next compound of view 2, which has no image.
    RGViewServer.ui("alice#noimage", "page/NextResponder");
    // The answer has no keys at all, not an empty images array.
    assertEquals(0, RGViewServer.ui("alice#noimage", "molecule/MoleculeImageResponder").asMap().size());
  }

  @Test
  public void largeMoleculeImageFromBioRegAndProteinLotImageFromTheResource() throws Exception {
    RGViewServer.ui("bob#lm", "page/StartResponder", "view_id", "5");
    // For view 5 the image is given as a URL built from the requested width instead of inline
    // data.
    assertEquals("http://localhost:8080/bioreg/image?id=BR-55&width=120",
        RGViewServer.ui("bob#lm", "molecule/MoleculeImageResponder", "width", "120").getJSONArray("images").getJSONObject(0).getString("imageURL"));
    RGViewServer.ui("bob#pl", "page/StartResponder", "view_id", "6");
    String png = RGViewServer.ui("bob#pl", "molecule/MoleculeImageResponder", "width", "80", "height", "60").getJSONArray("images")
        .getJSONObject(0).getString("image");
    // The MIME decoder accepts line breaks inside the base64 text; the decoded PNG must have
    // exactly the requested 80 by 60 pixels.
    BufferedImage image = ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(png)));
    assertEquals("80x60", image.getWidth() + "x" + image.getHeight());
  }

  @Test
  public void theEndOfAnHttpSessionDeletesItsDatabaseSessions() throws Exception {
    int sessionID = RGViewServer.ui("alice#ended", "page/StartResponder", "view_id", "2").getJSONArray("molecule").getJSONObject(0).getInt("session_id");
    RGViewServer.ui("alice#ended", "pagedata/AssayDataResponder");
    // After the page and a data request, exactly one database session row exists for the id given
    // in the molecule answer.
    assertEquals("1", RGViewServer.query("SELECT count(*) FROM rgview.sessions WHERE session_id = " + sessionID));
    RGViewServer.endSession("alice#ended");
    // Ending the HTTP session removes that row, so the count drops to zero.
    assertEquals("0", RGViewServer.query("SELECT count(*) FROM rgview.sessions WHERE session_id = " + sessionID));
  }
}
