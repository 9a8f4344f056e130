/*
 * Holds a map of names to values that JSON text, a Java map or put calls fill, and reads it back
 * through strict get methods, which throw JSONException for a missing or mistyped value, and
 * forgiving opt methods, which answer a default instead. Nested maps and collections are wrapped
 * as JSONObject and JSONArray on put and again on each read, so callers see one shape whatever was
 * stored. toString writes the entries in the map's iteration order, with valueToString and text
 * deciding how each value is spelled, while JSONTokener supplies parsing and string quoting.
 */
package pelbetor.ri.json;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * An ordered map of names to values with the lenient getters of the old org.json: nested objects and
 * arrays are JSONObjects and JSONArrays, getString gives the text of any value and the number getters
 * read numeric text.
 */
public class JSONObject {
  /** The form of dates in JSON text. */
  public static final String DATE_PATTERN = "M/d/yyyy hh:mm:ss a";

  /**
   * Marks a JSON null, which differs from an absent key: opt gives NULL for a parsed null but Java
   * null for a missing key, and required lets NULL through, so getString answers "null" for it.
   */
  public static final Object NULL = new Object() {
    @Override public String toString() { return "null"; }
  };

  /**
   * The Map constructor keeps the given map itself, so the caller and this object see each other's
   * changes; only the no-argument and copying constructors make a LinkedHashMap of their own.
   */
  private final Map<String, Object> map;

  public JSONObject() { this.map = new LinkedHashMap<>(); }

  public JSONObject(Map map) { this.map = map; }

  public JSONObject(String source) throws JSONException { this(new JSONTokener(source).nextObject()); }

  /**
   * Copies only the listed names that the source has, in the order of the names rather than the
   * source's; a listed name the source lacks is skipped, not stored.
   */
  public JSONObject(JSONObject source, String[] names) {
    this();
    for (String name : names) {
      if (source.has(name)) map.put(name, source.opt(name));
    }
  }

  public boolean has(String key) { return map.containsKey(key); }

  public Set<String> keySet() { return map.keySet(); }

  public Map asMap() { return map; }

  /**
   * A null key answers null without asking the map.
   */
  public Object opt(String key) { return key == null ? null : map.get(key); }

  public Object get(String key) throws JSONException {
    return required(key);
  }

  /**
   * Throws only when the key is absent or maps to Java null; NULL counts as present, so each typed
   * getter sees it and either spells it "null" or fails its own type check.
   */
  private Object required(String key) throws JSONException {
    Object value = opt(key);
    if (value == null) throw new JSONException("JSONObject[" + JSONTokener.quote(key) + "] not found.");
    return value;
  }

  public String getString(String key) throws JSONException { return required(key).toString(); }

  public double getDouble(String key) throws JSONException {
    Object value = required(key);
    try {
      // Numeric text is read too: a value of "2.5" gives 2.5, while "abc" makes parseDouble throw,
      // which becomes a JSONException naming the key.
      return value instanceof Number ? ((Number) value).doubleValue() : Double.parseDouble(value.toString());
    } catch (NumberFormatException e) {
      throw new JSONException("JSONObject[" + JSONTokener.quote(key) + "] is not a number.");
    }
  }

  public int getInt(String key) throws JSONException {
    Object value = required(key);
    // A non-Number value goes through getDouble and is cut toward zero by the cast, so the text
    // "7.9" gives 7 and "-7.9" gives -7.
    return value instanceof Number ? ((Number) value).intValue() : (int) getDouble(key);
  }

  public boolean getBoolean(String key) throws JSONException {
    Object value = required(key);
    // Accepts Boolean values and the text true or false in any case, so "TRUE" gives true;
    // anything else, the number 1 included, throws.
    if (Boolean.TRUE.equals(value) || "true".equalsIgnoreCase(value.toString())) return true;
    if (Boolean.FALSE.equals(value) || "false".equalsIgnoreCase(value.toString())) return false;
    throw new JSONException("JSONObject[" + JSONTokener.quote(key) + "] is not a Boolean.");
  }

  public JSONArray getJSONArray(String key) throws JSONException {
    // Wrapping first lets a stored List or Map answer as a JSONArray or JSONObject; the wrapper is
    // new each call but holds the stored List or Map itself, so changes through it reach this
    // object.
    Object value = JSONArray.wrap(required(key));
    if (value instanceof JSONArray) return (JSONArray) value;
    throw new JSONException("JSONObject[" + JSONTokener.quote(key) + "] is not a JSONArray.");
  }

  public JSONObject getJSONObject(String key) throws JSONException {
    Object value = JSONArray.wrap(required(key));
    if (value instanceof JSONObject) return (JSONObject) value;
    throw new JSONException("JSONObject[" + JSONTokener.quote(key) + "] is not a JSONObject.");
  }

  public String optString(String key) { return optString(key, ""); }

  public String optString(String key, String defaultValue) {
    Object value = opt(key);
    // NULL counts as missing here, unlike in getString, so a parsed null gives the default.
    return value == null || value == NULL ? defaultValue : value.toString();
  }

  public int optInt(String key) { return optInt(key, 0); }

  public int optInt(String key, int defaultValue) {
    try {
      // has covers the absent key, and the catch turns a present but non-numeric value, NULL
      // included, into the default as well.
      return has(key) ? getInt(key) : defaultValue;
    } catch (JSONException e) {
      return defaultValue;
    }
  }

  /**
   * NaN as the default lets a caller tell a missing number from 0 with Double.isNaN.
   */
  public double optDouble(String key) { return optDouble(key, Double.NaN); }

  public double optDouble(String key, double defaultValue) {
    try {
      return has(key) ? getDouble(key) : defaultValue;
    } catch (JSONException e) {
      return defaultValue;
    }
  }

  public JSONArray optJSONArray(String key) {
    Object value = JSONArray.wrap(opt(key));
    return value instanceof JSONArray ? (JSONArray) value : null;
  }

  public JSONArray optJSONArray(String key, java.util.List defaultValue) {
    JSONArray value = optJSONArray(key);
    // The default is wrapped and answered but not stored, so the key stays absent; a List default
    // is used itself rather than copied.
    return value == null ? new JSONArray(defaultValue) : value;
  }

  public JSONObject optJSONObject(String key) {
    Object value = JSONArray.wrap(opt(key));
    return value instanceof JSONObject ? (JSONObject) value : null;
  }

  public JSONObject optJSONObject(String key, Map defaultValue) {
    JSONObject value = optJSONObject(key);
    // Likewise the default map is wrapped as it is and not put under the key.
    return value == null ? new JSONObject(defaultValue) : value;
  }

  /**
   * Puts a value; a null value removes the key, a collection or map is wrapped.
   */
  public JSONObject put(String key, Object value) throws JSONException {
    if (key == null) throw new JSONException("Null key.");
    // Removing on null keeps Java null out of the map, which is what lets opt and required treat
    // null as absent.
    if (value == null) map.remove(key);
    else map.put(key, JSONArray.wrap(value));
    return this;
  }

  public JSONObject putOpt(String key, Object value) throws JSONException {
    // Leaves the object unchanged when either the key or the value is null, where put would throw
    // or remove.
    return key != null && value != null ? put(key, value) : this;
  }

  /**
   * Appends a value to the array under the key, creating the array when the key is absent.
   */
  public JSONObject append(String key, Object value) throws JSONException {
    Object current = JSONArray.wrap(opt(key));
    // A missing key starts a one-element array; a stored List also counts as an array and gets the
    // value added in place, while NULL or any other single value throws.
    if (current == null) put(key, new JSONArray().put(value));
    else if (current instanceof JSONArray) ((JSONArray) current).put(value);
    else throw new JSONException("JSONObject[" + JSONTokener.quote(key) + "] is not a JSONArray.");
    return this;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder("{");
    for (Map.Entry<String, Object> entry : ((Map<String, Object>) map).entrySet()) {
      // The builder holds only the opening brace until the first entry, so a length above 1 means
      // a comma is due; entries come out with no spaces, as in {"a":1,"b":"x"}.
      if (sb.length() > 1) sb.append(',');
      sb.append(JSONTokener.quote(entry.getKey())).append(':').append(valueToString(entry.getValue()));
    }
    return sb.append('}').toString();
  }

  static String valueToString(Object value) {
    // Wrapping first lets a raw List or Map nested inside be written as a JSON array or object.
    value = JSONArray.wrap(value);
    if (value == null || value == NULL) return "null";
    if (value instanceof Number) {
      double d = ((Number) value).doubleValue();
      // JSON has no NaN or infinity, so such numbers are written as null; other numbers use their
      // own toString, so a Double of two is written 2.0.
      return Double.isNaN(d) || Double.isInfinite(d) ? "null" : value.toString();
    }
    // These already produce JSON text of their own, so they go out unquoted.
    if (value instanceof Boolean || value instanceof JSONObject || value instanceof JSONArray) return value.toString();
    // Everything else, dates and enums included, becomes a quoted string through text.
    return JSONTokener.quote(text(value));
  }

  /** The text of a plain value: a date in DATE_PATTERN, an enum by its name. */
  static String text(Object value) {
    // A new formatter each call means none is shared between threads; it formats in the JVM's
    // default time zone and locale, with a 12-hour clock and an AM/PM marker.
    if (value instanceof Date) return new SimpleDateFormat(DATE_PATTERN).format((Date) value);
    return value instanceof Enum ? ((Enum) value).name() : value.toString();
  }
}
