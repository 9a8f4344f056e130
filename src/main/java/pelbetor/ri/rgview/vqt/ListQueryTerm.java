/*
 * Query term that selects a stored list by its ID, with fixed queryable ID 24, retrievable ID 0,
 * name "List" and category "Lists".
 */
package pelbetor.ri.rgview.vqt;

import java.util.HashMap;
import java.util.Map;

public class ListQueryTerm extends AbstractQueryTerm {

  private final int listID;

  public ListQueryTerm( String units, String group, int listID) {

    super(24, 0, "List", "Lists", units, "list", group);
    this.listID = listID;
  }

  /**
   * Always returns a single entry, list_id, holding the ID as decimal text.
   */
  @Override
  public Map<String, String> getVQTParameters() {
    Map<String, String> parameters = new HashMap();
    parameters.put("list_id", getListID() + "");
    return parameters;
  }

  public int getListID() {
    return listID;
  }
}
