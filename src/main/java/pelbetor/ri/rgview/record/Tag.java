/*
 * Read-only record for a tag parsed from JSON and keyed by "tag_id", with accessors for its key,
 * type, default flag and project name.
 */
package pelbetor.ri.rgview.record;

import pelbetor.ri.json.JSONException;
import pelbetor.ri.json.JSONObject;
import pelbetor.ri.json.record.AbstractRecord;

import org.apache.commons.lang.StringUtils;

/**
 * A representation of a tag.
 */
public class Tag extends AbstractRecord {

  public Tag(JSONObject jTag) throws JSONException {
    super(jTag, "tag_id");
  }

  public int getTag_id() {
    return getNumber("tag_id").intValue();
  }

  public String getTag_key() {
    return getString("tag_key");
  }

  public String getTag_type() {
    return getString("tag_type");
  }

  /**
   * True only for exactly "Y": a null, "y" or "N" flag gives false, since StringUtils.equals is
   * null-safe and case-sensitive.
   */
  public boolean isTag_default() {
    return StringUtils.equals(getTag_default(), "Y");
  }

  public String getTag_default() {
    return getString("tag_default");
  }

  public String getProject_name() {
    return getString("project_name");
  }
}
