package pelbetor.ri.json;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * An ordered sequence of values; asList() is the live list of its elements.
 */
public class JSONArray {
  private final List list;

  public JSONArray() { this.list = new ArrayList(); }

  public JSONArray(Collection collection) { this.list = collection instanceof List ? (List) collection : new ArrayList(collection); }

  public JSONArray(String source) throws JSONException { this(new JSONTokener(source).nextArray()); }

  /** Wraps a collection as a JSONArray and a map as a JSONObject; other values stay as they are. */
  static Object wrap(Object value) {
    if (value instanceof Collection) return new JSONArray((Collection) value);
    if (value instanceof Map) return new JSONObject((Map) value);
    return value;
  }

  public List asList() { return list; }

  public Object get(int index) throws JSONException {
    Object value = index < 0 || index >= list.size() ? null : list.get(index);
    if (value == null) throw new JSONException("JSONArray[" + index + "] not found.");
    return value;
  }

  public JSONArray getJSONArray(int index) throws JSONException {
    Object value = wrap(get(index));
    if (value instanceof JSONArray) return (JSONArray) value;
    throw new JSONException("JSONArray[" + index + "] is not a JSONArray.");
  }

  public JSONObject getJSONObject(int index) throws JSONException {
    Object value = wrap(get(index));
    if (value instanceof JSONObject) return (JSONObject) value;
    throw new JSONException("JSONArray[" + index + "] is not a JSONObject.");
  }

  public JSONArray put(Object value) {
    list.add(value);
    return this;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder("[");
    for (Object value : list) {
      if (sb.length() > 1) sb.append(',');
      sb.append(JSONObject.valueToString(value));
    }
    return sb.append(']').toString();
  }

  /** The JSON text, written compactly whatever the indent. */
  public String toString(int indentFactor) { return toString(); }
}
