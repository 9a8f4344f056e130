package pelbetor.ri.rgview.record;

import pelbetor.ri.json.JSONException;
import pelbetor.ri.json.JSONObject;
import pelbetor.ri.json.record.AbstractRecord;
import pelbetor.ri.rgview.adapter.view.SqlSessionIF;
import pelbetor.ri.rgview.adapter.view.ViewOwnerIF;
import pelbetor.ri.rgview.dao.ViewCategory;
import pelbetor.ri.rgview.responder.AuthoritativeListViewUtils;
import pelbetor.ri.rgview.responder.ResourceFactory;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * This class represents a view: its categories, molecule lists, assay aliases and tags.
 *
 * A view category may link to an authoritative category, which then supplies the assays
 * and result types for that category.
 */
public class View extends AbstractRecord implements Iterable<Category> {

  //Private members
  private AuthoritativeListViewUtils authoritativeListViewUtils;
  /**
   * Built on the first call to getCategoryAssayResultMap and reused afterwards. Categories added
   * later are not reflected.
   */
  private Map<String, CategoryAssayResult> categoryAssayResultMap;
  /**
   * Keyed by both assay id and parent assay id, so one alias can sit under two keys.
   */
  private Map<Integer, AssayAlias> assayAliasMap = new HashMap<Integer, AssayAlias>();

  /**
   * Constructor
   */
  public View(int view_id, String view_name, String view_desc, String view_access, String owner, String ownerLoginName, String molecule_category, List<JSONObject> tags) {
    super(view_id + "");
    add("view_id", view_id);
    add("view_name", view_name);
    add("view_desc", view_desc);
    add("view_access", view_access);
    setOwner(owner);
    setOwner_name(ownerLoginName);
    add("molecule_category", ViewCategory.fromString(molecule_category));
    // The tags list must not be null. Here tags stay raw JSONObjects and no "project_tag" is set,
    // unlike the JSON constructor.
    if (!tags.isEmpty()) {
      for (JSONObject jTag : tags)
        addToArray("tags", jTag);
    }
  }

  public View(JSONObject jView) throws JSONException, ParseException {
    // These keys are left out of the generic copy because each one is converted below.
    super(jView, "view_id", new String[] {"categories", "molecule_category", "molecule_lists", "assay_aliases", "created", "tags"});
    //------------------------------------
    //check fields requiring sub-processing
    //------------------------------------
    add("molecule_category", ViewCategory.fromString(jView.getString("molecule_category")));
    // Parsed with DATE_PATTERN. Text that does not match throws ParseException.
    if (jView.has("created"))
      add("created", new SimpleDateFormat(DATE_PATTERN).parse(jView.getString("created")));

    List<JSONObject> jCategories = jView.optJSONArray("categories", new ArrayList<JSONObject>()).asList();
    for (JSONObject jCategory : jCategories) {
      Category category = new Category(jCategory);
      addCategory(category);
    }

    List<JSONObject> jMoleculeLists = jView.optJSONArray("molecule_lists", new ArrayList<JSONObject>()).asList();
    for (JSONObject jMoleculeList : jMoleculeLists) {
      MoleculeList moleculeList = new MoleculeList(jMoleculeList);
      if (jMoleculeList.has("molecule_ids")) {
        Object moleculeIDs = jMoleculeList.get("molecule_ids");
        // A comma-separated string becomes a list: "12,15,20" gives ["12","15","20"]. Parts are
        // not trimmed. A non-string value is left as it is.
        if (moleculeIDs instanceof String)
          moleculeList.put("molecule_ids", Arrays.asList(((String)moleculeIDs).split(",")));
      }
      addMoleculeList(moleculeList);
    }

    List<JSONObject> jAssayAliases = jView.optJSONArray("assay_aliases", new ArrayList<JSONObject>()).asList();
    for (JSONObject jAssayAlias : jAssayAliases) {
      AssayAlias assayAlias = new AssayAlias(jAssayAlias);
      addAssayAlias(assayAlias);
    }

    List<JSONObject> jTags = jView.optJSONArray("tags", new ArrayList<JSONObject>()).asList();
    for (JSONObject jTag : jTags) {
      Tag tag = new Tag(jTag);
      addToArray("tags", tag);
    }
    // "project_tag" is the first tag as raw JSON, not as a Tag.
    if (!jTags.isEmpty()) {
      add("project_tag", jTags.get(0));
    }
    // Only the JSON constructor sets "is_valid".
    add("is_valid", true);
  }

  public View(String jView) throws JSONException, ParseException {
    this(new JSONObject(jView));
  }

  /**
   * Getters/Setters
   */
  public int getView_id() {
    return getNumber("view_id").intValue();
  }

  public String getView_name() {
    return getString("view_name");
  }

  public String getView_desc() {
    return getString("view_desc");
  }

  public String getOwner() {
    return getString("owner");
  }

  public String getOwner_name() {
    return getString("owner_name");
  }

  public int getProject_id() {
    return getNumber("project_id").intValue();
  }

  public String getProject_name() {
    return getString("project_name");
  }

  public List<JSONObject> getTags() {
    return optJSONArray("tags", new ArrayList<JSONObject>()).asList();
  }

  public void setView_id(int view_id) {
    add("view_id", view_id);
  }

  public void setView_name(String view_name) {
    add("view_name", view_name);
  }

  public void setView_desc(String view_desc) {
    add("view_desc", view_desc);
  }

  public void setOwner(String owner) {
    add("owner", owner);
  }

  public void setOwner_name(String owner_name) {
    add("owner_name", owner_name);
  }

  public void setProject_id(int project_id) {
    add("project_id", project_id);
  }

  public void setProject_name(String project_name) {
    add("project_name", project_name);
  }

  public String getAuthoritative() {
    return getString("authoritative");
  }

  public boolean isAuthoritative(String authType) {
    // Case-insensitive. A null authoritative value matches only a null authType.
    return StringUtils.equalsIgnoreCase(getAuthoritative(), authType);
  }

  public void setAuthoritative(String authoritative) {
    add("authoritative", authoritative);
  }

  /**
   * A specialized getter for the vector of Categories.
   * @return A vector of Category objects
   */
  public List<Category> getCategories() {
    return getList("categories");
  }

  public List<AssayAlias> getAssayAliases() {
    return getList("assay_aliases");
  }

  public void addAssayAlias(AssayAlias assayAlias) {
    addToArray("assay_aliases", assayAlias);
  }

  /**
   * A specialized getter for a category object inside of the view.
   * @param  categoryID The category ID that needs to be retrieved.
   * @return A category object or null if it cannot be found.
   */
  public Category getCategory(int categoryID, boolean checkedLinkedCategories) {
    // Returns the first match in list order. When linked ids are checked, an earlier category
    // whose linked id matches wins over a later category whose own id matches.
    Category category = null;
    for (Category viewCategory : getCategories()) {
      if (viewCategory.getCategory_id() == categoryID) {
        category = viewCategory;
        break;
      }
      if (checkedLinkedCategories) {
        if (viewCategory.getLinkedCategory_id() == categoryID) {
          category = viewCategory;
          break;
        }
      }
    }
    return category;
  }

  /**
   * A specialized setter for adding a new category.
   * @param category The category object to add
   */
  public final void addCategory(Category category) {
    addToArray("categories", category);
  }

  /**
   * A specialized getter for the collection of molecule_lists.
   * @return
   * Returns a vector of MoleculeList objects.
   *
   */
  public List<MoleculeList> getMoleculeLists() {
    return getList("molecule_lists");
  }

  /**
   * A specialized getter for getting the default molecule list.  Note that this should
   * only be one.
   * @return
   * Returns a MoleculeList object or null if it cannot be found.
   */
  public MoleculeList getDefaultMoleculeList() {
    // When several lists are flagged default, the first one wins.
    MoleculeList defList = null;
    for (MoleculeList molList : getMoleculeLists()) {
      if (molList.getIs_default()) {
        defList = molList;
        break;
      }
    }
    return defList;
  }

  /**
   * A specialized setter for adding a molecule list to the view object.
   * @param moleculeList
   * Molecule list object to add to the view.
   */
  public final void addMoleculeList(MoleculeList moleculeList) {
    addToArray("molecule_lists", moleculeList);
  }

  /**
   * Provides the ability to do iteration over all categories in a view in place of the
   * for (Category category : getCategories()) loop.
   */
  @Override
  public Iterator<Category> iterator() {
    return getCategories().iterator();
  }

  /**
   * Defines the view category
   *
   * @return The category associated with the view.
   * @see ViewCategory
   */
  public ViewCategory getMolecule_category() {
    return (ViewCategory) get("molecule_category");
  }

  /**
   * Sets the view category
   *
   * @param molecule_category
   * The view category to associate with this view
   * @see ViewCategory
   */
  public void setMolecule_category(ViewCategory molecule_category) {
    add("molecule_category", molecule_category);
  }

  /**
   * Returns whether or not this view can be edited.
   * @return True if the view can be edited;  False otherwise
   */
  public boolean isEditable() {
    return getBoolean("editable");
  }

  /**
   * Sets whether or not this view is editable.
   * @param editable
   * Flag used to describe editability
   */
  public void setEditable(boolean editable) {
    add("editable", editable);
  }

  /**
   * Returns whether or not this view can be viewed.
   * @return True if the view can be viewed;  False otherwise
   */
  public boolean isViewable() {
    return getBoolean("viewable");
  }

  /**
   * Sets whether or not this view is viewable.
   * @param viewable
   * Flag used to describe viewable
   */
  public void setViewable(boolean viewable) {
    add("viewable", viewable);
  }

  /**
   * Store notes for a view.
   * @param notes
   * User specified notes.
   */
  public void setViewNotes(String notes) {
    add("notes", notes);
  }

  /**
   * Get view notes for a view.
   * @return  notes
   * User specified notes.
   */
  public String getViewNotes() {
    return getString("notes");
  }

  /**
   * Store the access levels for a view.
   * @param view_access
   * Describe the access levels for a view
   */
  public void setViewAccess(String view_access) {
    add("view_access", view_access);
  }

  /**
   * Retrieve the access level associated with this view.
   * @return view_access Access level
   */
  public String getViewAccess() {
    return getString("view_access");
  }

  public Category getLinkedCategory(Category category, ViewOwnerIF viewOwner, SqlSessionIF sqlSessions) {
    // Returns null for a category that is not linked.
    if (category.isLinked())
      return getAuthoritativeListViewUtils(viewOwner, sqlSessions).getLinkedCategory(category.getLinkedCategory_id());
    else
      return null;
  }

  private AuthoritativeListViewUtils getAuthoritativeListViewUtils( ViewOwnerIF viewOwner, SqlSessionIF sqlSessions) {
    // Created once with the first owner and sessions. The arguments of later calls are ignored.
    if (authoritativeListViewUtils == null)
      authoritativeListViewUtils = new AuthoritativeListViewUtils(this, viewOwner, sqlSessions);
    return authoritativeListViewUtils;
  }

  public Map<String, CategoryAssayResult> getCategoryAssayResultMap(ViewOwnerIF viewOwner, SqlSessionIF sqlSessions) {
    if (categoryAssayResultMap == null) {
      categoryAssayResultMap = new HashMap<String, CategoryAssayResult>();
      for (Category viewCategory : this) {
        // An unlinked view category supplies its own assays, so its linked category is itself.
        Category linkedCategory = (viewCategory.isLinked()) ? getLinkedCategory(viewCategory, viewOwner, sqlSessions) : viewCategory;
        for (Assay assay : linkedCategory) {
          for (AssayResult assayResult : assay) {
            CategoryAssayResult categoryAssayResult = new CategoryAssayResult(viewCategory, linkedCategory, assayResult);
            // Entries with the same key overwrite each other, so the last category wins.
            categoryAssayResultMap.put(categoryAssayResult.getKey(), categoryAssayResult);
          }
        }
      }
    }
    return categoryAssayResultMap;
  }



  /**
   * Rebuilds the lookup map but not the "assay_aliases" list. Authoritative aliases are appended
   * to that list on every call.
   */
  public void setAssayAliasMap(ViewOwnerIF viewOwner, ResourceFactory resourceFactory) {
    assayAliasMap.clear();
    List<AssayAlias> assayAliases = getAssayAliases();
    for (AssayAlias assayAlias : assayAliases) {
      assayAliasMap.put(assayAlias.getAssay_id(),assayAlias);
      // Registers the alias under its parent id too, so assays sharing a parent find it.
      assayAliasMap.put(assayAlias.getParent_assay_id(),assayAlias);
    }
    for (Category viewCategory : this) {
      // ResourceFactory is passed where SqlSessionIF is expected, so it must implement that
      // interface.
      Map<Integer, AssayAlias> authViewAliases = getAuthoritativeListViewUtils(viewOwner, resourceFactory).getAuthViewAliasesForCategory(viewCategory);
      Category linkedCategory = (viewCategory.isLinked()) ? getLinkedCategory(viewCategory, viewOwner, resourceFactory) : viewCategory;
      for (Assay assay : linkedCategory) {
        int assayID = assay.getAssay_id();
        int parentAssayID = assay.getParent_assay_id();
        // If the view already has an alias for the assay or its parent, only an authoritative
        // alias keyed by the parent id is applied. It replaces the map entry for that parent id.
        if (assayAliasMap.containsKey(assayID) || assayAliasMap.containsKey(parentAssayID)) {
          if (authViewAliases.containsKey(parentAssayID)) {
            addAssayAlias(authViewAliases.get(parentAssayID));
            assayAliasMap.put(parentAssayID, authViewAliases.get(parentAssayID));
          }
        }
        else if (authViewAliases.containsKey(assayID)) {
          addAssayAlias(authViewAliases.get(assayID));
          assayAliasMap.put(assayID, authViewAliases.get(assayID));
        }
      }
    }

  }



}
