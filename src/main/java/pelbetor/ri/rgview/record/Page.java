/*
 * Holds one molecule's page within a list as a JSON-backed record keyed by list id, with list and
 * molecule fields and an "assay_values" array. Every assay value added is also recorded in three
 * lookups: the category ids present, the set of "category:assay:resultType" keys, and a multimap
 * from those keys to values. The keys cover both the assay id and the parent assay id, so a value
 * can be found under either. addMissingAssays compares the view's category/assay/result map with
 * these keys and appends empty values for the combinations this page lacks.
 */
package pelbetor.ri.rgview.record;

import pelbetor.ri.json.JSONException;
import pelbetor.ri.json.JSONObject;
import pelbetor.ri.json.record.AbstractRecord;
import pelbetor.ri.rgview.adapter.view.SqlSessionIF;
import pelbetor.ri.rgview.adapter.view.ViewOwnerIF;

import com.google.common.collect.HashMultimap;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

/**
 * This class represents a page of assay values for a molecule in a list.
 *
 * Missing assay results described by a view can be added to the page as empty assay values.
 *
 * The assay values are also indexed by category, assay and result type keys; a key may map
 * to several assay values.
 */
public class Page extends AbstractRecord implements Iterable<AssayValue> {

  /**
   * Category ids of values added through addAssayValue; getMissingCategories reads it.
   */
  private Set<Integer> containedCategories = new HashSet<Integer>();
  /**
   * Maps "category:assay:resultType" to values; a key can hold several values, and a value can
   * appear under both its assay and its parent assay key.
   */
  private HashMultimap<String, AssayValue> pageAssaysByCategory = HashMultimap.create();
  /**
   * Keys already covered by this page, built with the same ':' format as the multimap, such as
   * "3:10:2".
   */
  Set<String> categoryAssayResultKeys = new HashSet<String>();

  public Page(int list_id, String list_name, int list_position, int list_count, String molecule_druid, String molecule_name) {
    super(list_id + "");
    add("list_id", list_id);
    add("list_name", list_name);
    add("list_position", list_position);
    add("list_count", list_count);
    add("molecule_druid", molecule_druid);
    add("molecule_name", molecule_name);
  }

  public Page(JSONObject jObj) throws JSONException {
    // Assay values are rebuilt one by one through addAssayValue so that the category set and both
    // key lookups are filled, not just the array.
    super(jObj, "list_id", new String[] {"assay_values"});
    //------------------------------------
    //Process assay values
    //------------------------------------
    List<JSONObject> jAssayValues = jObj.optJSONArray("assay_values", new ArrayList<JSONObject>()).asList();
    for (JSONObject jAssayValue : jAssayValues) {
      AssayValue assayValue = new AssayValue(jAssayValue);
      addAssayValue(assayValue);
    }
  }

  public int getSession_id() {
    return getNumber("session_id").intValue();
  }

  public int getList_id() {
    return getNumber("list_id").intValue();
  }

  public String getList_name() {
    return getString("list_name");
  }

  public String getMolecule_name() {
    return getString("molecule_name");
  }

  public String getMolecule_druid() {
    return getString("molecule_druid");
  }

  public void setList_id(int list_id) {
    add("list_id", list_id);
  }

  public void setList_name(String list_name) {
    add("list_name", list_name);
  }

  public void setMolecule_name(String molecule_name) {
    add("molecule_name", molecule_name);
  }

  public void setMolecule_druid(String molecule_druid) {
    add("molecule_druid", molecule_druid);
  }

  public int getList_position() {
    return getNumber("list_position").intValue();
  }

  public void setList_position(int list_position) {
    add("list_position", list_position);
  }

  public int getList_count() {
    return getNumber("list_count").intValue();
  }

  public void setList_count(int list_count) {
    add("list_count", list_count);
  }

  public String getView_title() {
    return getString("view_title");
  }

  public void setView_title(String view_title) {
    add("view_title", view_title);
  }

  public List<AssayValue> getAssayValues() {
    return getList("assay_values");
  }

  public Set<AssayValue> getAssayValues(int categoryID, int assayID, int resultTypeID) {
    // Looks up the multimap; Guava returns an empty set rather than null when the key is absent.
    return pageAssaysByCategory.get(categoryID + ":" + assayID + ":" + resultTypeID);
  }

  public final void addAssayValue(AssayValue assayValue) {
    addToArray("assay_values", assayValue);
    containedCategories.add(assayValue.getCategory_id());
    // For category 3, assay 10, parent assay 7 and result type 2, these two lines add "3:10:2" and
    // "3:7:2"; when assay and parent are equal, the set keeps one copy.
    categoryAssayResultKeys.add(StringUtils.join(new Object[]{assayValue.getCategory_id(), assayValue.getAssay_id(), assayValue.getResult_type_id()} ,':'));
    categoryAssayResultKeys.add(StringUtils.join(new Object[]{assayValue.getCategory_id(), assayValue.getParent_assay_id(), assayValue.getResult_type_id()} ,':'));
    addToAssaysByCategory(assayValue);
  }

  public List<Category> getMissingCategories(View view) {
    List<Category> missingCategories = new ArrayList<Category>();
    // A null view yields an empty list instead of failing.
    if (view != null) {
      for (Category category : view) {
        if (!containedCategories.contains(category.getCategory_id())) {
          missingCategories.add(category);
        }
      }
    }
    return missingCategories;
  }

  public void addMissingAssays(ViewOwnerIF viewOwner, SqlSessionIF sqlSessions, View view) {
    Map<String, CategoryAssayResult> categoryAssayResultMap = view.getCategoryAssayResultMap(viewOwner, sqlSessions);
    // Copies the key set because removeAll on the map's own keySet would delete entries from the
    // view's cached map.
    Set<String> categoryAssayResultMapKeys = new HashSet<String>(categoryAssayResultMap.keySet());
    categoryAssayResultMapKeys.removeAll(categoryAssayResultKeys);

    for (String categoryAssayResultMapKey : categoryAssayResultMapKeys) {
      CategoryAssayResult categoryAssayResult = categoryAssayResultMap.get(categoryAssayResultMapKey);
      AssayValue emptyAssayValue = new AssayValue(categoryAssayResult.getAssayResult(), categoryAssayResult.getLinkedCategory());
      emptyAssayValue.setCategory_display_order(categoryAssayResult.getCategory().getDisplay_order());
      // Empty values go only into the array and the multimap, not containedCategories or
      // categoryAssayResultKeys, so getMissingCategories still counts their categories as missing.
      addToArray("assay_values", emptyAssayValue);
      addToAssaysByCategory(emptyAssayValue);
    }
  }

  private void addToAssaysByCategory(AssayValue assayValue) {
    pageAssaysByCategory.put(assayValue.getCategory_id() + ":" + assayValue.getAssay_id() + ":" + assayValue.getResult_type_id(), assayValue);
    // The parent key is added only when it differs, so a value whose assay is its own parent is
    // indexed once.
    if (assayValue.getAssay_id() != assayValue.getParent_assay_id())
      pageAssaysByCategory.put(assayValue.getCategory_id() + ":" + assayValue.getParent_assay_id() + ":" + assayValue.getResult_type_id(), assayValue);
  }

  @Override
  public Iterator<AssayValue> iterator() {
    // Iterates the "assay_values" list in insertion order, including empty values added by
    // addMissingAssays.
    return getAssayValues().iterator();
  }
}
