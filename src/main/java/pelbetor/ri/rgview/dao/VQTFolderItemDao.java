/*
 * Holds one folder-tree item as plain strings and ints filled in through setters, then turns a
 * fixed set of those fields into a JSON tree node with toTreeNode. The leaf and shared flags are
 * kept as raw strings and only parsed to booleans when read. The owner login falls back to the
 * login given at construction when no owner login was set.
 */
package pelbetor.ri.rgview.dao;

import pelbetor.ri.json.JSONException;
import pelbetor.ri.json.JSONObject;

public class VQTFolderItemDao {

  /**
   * leaf and shared stay as the text they were set with; getLeaf and getShared parse them on every
   * call.
   */
  private String id, text, description, leaf, is_selectable, itemType, shared, owner, created;
  private String entityTypeCode, entity_type, login, owner_login;
  /**
   * These default to 0 when never set, so toTreeNode reports 0 for query_id and both counts in
   * that case.
   */
  private int query_id, parent_id, parent_item_id, numQueryables, numRetrievables;

  public VQTFolderItemDao() {
  }

  public VQTFolderItemDao(String login) {
    this.login = login;
  }

  /**
   * Runs the login constructor first, then adds the entity type, so both fields are set.
   */
  public VQTFolderItemDao(String entity_type, String login) {
    this(login);
    this.entity_type = entity_type;
  }

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public int getQuery_id() {
    return query_id;
  }

  public void setQuery_id(int query_id) {
    this.query_id = query_id;
  }

  public String getText() {
    return text;
  }

  public void setText(String text) {
    this.text = text;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  /**
   * Boolean.valueOf gives true only for "true" in any letter case; "yes", "1" or a null leaf all
   * read as false.
   */
  public boolean getLeaf() {
    return Boolean.valueOf(leaf);
  }

  public void setLeaf(String leaf) {
    this.leaf = leaf;
  }

  public String getIs_selectable() {
    return is_selectable;
  }

  public void setIs_selectable(String is_selectable) {
    this.is_selectable = is_selectable;
  }

  public String getItemType() {
    return itemType;
  }

  public void setItemType(String itemType) {
    this.itemType = itemType;
  }

  public boolean getShared() {
    return Boolean.valueOf(shared);
  }

  public void setShared(String shared) {
    this.shared = shared;
  }

  public String getOwner() {
    return owner;
  }

  public void setOwner(String owner) {
    this.owner = owner;
  }

  public String getCreated() {
    return created;
  }

  public void setCreated(String created) {
    this.created = created;
  }

  public int getParent_id() {
    return parent_id;
  }

  public void setParent_id(int parent_id) {
    this.parent_id = parent_id;
  }

  public int getParent_item_id() {
    return parent_item_id;
  }

  public void setParent_item_id(int parent_item_id) {
    this.parent_item_id = parent_item_id;
  }

  public String getEntityTypeCode() {
    return entityTypeCode;
  }

  public void setEntityTypeCode(String entityTypeCode) {
    this.entityTypeCode = entityTypeCode;
  }

  public int getNumQueryables() {
    return numQueryables;
  }

  public void setNumQueryables(int numQueryables) {
    this.numQueryables = numQueryables;
  }

  public int getNumRetrievables() {
    return numRetrievables;
  }

  public void setNumRetrievables(int numRetrievables) {
    this.numRetrievables = numRetrievables;
  }

  public String getEntity_type() {
    return entity_type;
  }

  public void setEntity_type(String entity_type) {
    this.entity_type = entity_type;
  }

  public String getLogin() {
    return login;
  }

  public void setLogin(String login) {
    this.login = login;
  }

  /**
   * Returns login when no owner login was set; if both are null the result is null.
   */
  public String getOwner_login() {
    return owner_login == null ? getLogin() : owner_login;
  }

  public void setOwner_login(String owner_login) {
    this.owner_login = owner_login;
  }

  /**
   * Only ten fields go into the node; login, owner_login, owner, created, entity_type,
   * is_selectable and both parent ids are left out.
   */
  public JSONObject toTreeNode() {
    JSONObject jNode = new JSONObject();

    try {
      jNode.put("id", getId());
      jNode.put("query_id", getQuery_id());
      jNode.put("text", getText());
      jNode.put("description", getDescription());
      jNode.put("leaf", getLeaf());
      jNode.put("itemType", getItemType());
      jNode.put("entityTypeCode", getEntityTypeCode());
      jNode.put("shared", getShared());
      jNode.put("numQueryables", getNumQueryables());
      jNode.put("numRetrievables", getNumRetrievables());
    } catch (JSONException ex) {
      // The exception is printed and not rethrown, so the caller gets the node with whatever keys
      // were put before the failure.
      ex.printStackTrace();
    }

    return jNode;
  }
}
