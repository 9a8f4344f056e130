/*
 * Decodes one or more Views from JSON into an ordered list and builds a JDOM save document from
 * the first of them. Both decoders clear the list before parsing, so each call replaces what an
 * earlier call loaded. The single-view methods treat the head of the list as the current view.
 */
package pelbetor.ri.rgview.dao;

import pelbetor.ri.json.ExtJSON;
import pelbetor.ri.json.JSONArray;
import pelbetor.ri.json.JSONObject;
import pelbetor.ri.rgview.adapter.view.ViewOwnerIF;
import pelbetor.ri.rgview.record.View;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jdom.Document;

/**
 * Holds the Views decoded from JSON and builds the document used to save them.
 */
public final class ViewDao extends AbstractDao {
  public static final int ALL_VIEWS  = 1;
  public static final int AUTHORITATIVE_VIEWS = 2;
  public static final int NONAUTHORITATIVE_VIEWS = 3;
  public static final int USER_VIEWS = 4;
  public static final int USER_VIEWABLE_VIEWS = 5;
  public static final int GROUP_VIEWS = 6;
  public static final int USER_AUTHORITATIVE_VIEWS = 7;

  /**
   * Order follows the decoded JSON; entry 0 is what getView and the save document use.
   */
  private List<View> views = new ArrayList<>();
  private int viewID;

  public ViewDao() { }

  public ViewDao(ViewOwnerIF owner) { super(owner); }

  public ViewDao(ViewOwnerIF owner, View view) {
    this(owner);
    views.add(view);
  }

  @Override
  public View getView() {
    // Returns null rather than throwing when nothing has been decoded or decoding failed.
    return views.isEmpty() ? null : views.get(0);
  }

  public List<View> getViews() { return views; }

  /**
   * Accepts either a container object with a "views" array or one bare view object; errors are
   * logged, not thrown, leaving the list empty or holding the views parsed before the failure.
   */
  public void setEncodedView(String encodedView) {
    views.clear();
    try {
      JSONObject jViewContainer = new JSONObject(encodedView);
      if (jViewContainer.optJSONArray("views") != null) {
        List<JSONObject> jViews = jViewContainer.getJSONArray("views").asList();
        for (JSONObject jView : jViews) {
          View view = new View(jView);
          views.add(view); }
      }
      else {
        View view = new View(new JSONObject(encodedView));
        views.add(view); }
    } catch (Exception ex) {
      Logger.getLogger(PageDao.class.getName()).log(Level.SEVERE, null, ex); }
  }

  /**
   * Expects an outer array whose first element is the array of views, e.g. [[{...},{...}]] gives
   * two Views; any failure is rethrown as IllegalArgumentException after the list was already
   * cleared.
   */
  public void setEncodedResponse(String encodedResponse) {
    views.clear();
    try {
      List<JSONObject> jViews = new JSONArray(encodedResponse).getJSONArray(0).asList();
      for (JSONObject jView : jViews) {
        View view = new View(jView);
        views.add(view); }
    } catch (Exception ex) { throw new IllegalArgumentException(ex); }
  }

  public int getViewID() { return viewID; }

  public void setViewID(int viewID) { this.viewID = viewID; }

  /**
   * Constructs a JDOM document containing the first View.
   * @return  JDOM document
   */
  public Document getSaveViewDocument() {
    // When the list is empty, getView passes null into the conversion.
    return ExtJSON.toDocument(getView(), "View"); }
}
