package pelbetor.ri.json.record;

import pelbetor.ri.json.JSONArray;
import pelbetor.ri.json.JSONException;
import pelbetor.ri.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * A JSONObject with a record id, whose typed getters answer null (or false) for a missing value
 * instead of throwing.
 */
public abstract class AbstractRecord extends JSONObject {
  private final String recordID;

  public AbstractRecord(String recordID) {
    this.recordID = recordID;
  }

  public AbstractRecord(JSONObject source, String idKey) throws JSONException {
    this(source, idKey, new String[0]);
  }

  public AbstractRecord(JSONObject source, String idKey, String[] keysLeftOut) throws JSONException {
    this(source.optString(idKey, null));
    List<String> leftOut = Arrays.asList(keysLeftOut);
    for (String key : source.keySet()) {
      if (!leftOut.contains(key)) add(key, source.opt(key));
    }
  }

  public String getRecordID() {
    return recordID;
  }

  /** Puts a value, removing the key for null. */
  public final void add(String key, Object value) {
    try {
      put(key, value);
    } catch (JSONException e) {
      throw new IllegalArgumentException(e);
    }
  }

  /** Appends a value to the array under the key. */
  public final void addToArray(String key, Object value) {
    try {
      append(key, value);
    } catch (JSONException e) {
      throw new IllegalArgumentException(e);
    }
  }

  /** Copies the source's value of the key, if it has one. */
  public void transfer(String key, JSONObject source) {
    if (source.has(key)) add(key, source.opt(key));
  }

  @Override
  public Object get(String key) {
    Object value = opt(key);
    return value == JSONObject.NULL ? null : value;
  }

  /** The live list under the key, or an empty list. */
  public <T> List<T> getList(String key) {
    JSONArray array = optJSONArray(key);
    return array == null ? new ArrayList<T>() : array.asList();
  }

  @Override
  public String getString(String key) {
    Object value = get(key);
    return value == null ? null : value.toString();
  }

  public Number getNumber(String key) {
    Object value = get(key);
    if (value == null || value instanceof Number) return (Number) value;
    return Double.valueOf(value.toString());
  }

  @Override
  public boolean getBoolean(String key) {
    Object value = get(key);
    return value != null && "true".equalsIgnoreCase(value.toString());
  }

  public Date getDate(String key) {
    Object value = get(key);
    try {
      return value == null || value instanceof Date ? (Date) value : new SimpleDateFormat(DATE_PATTERN).parse(value.toString());
    } catch (ParseException e) {
      return null;
    }
  }
}
