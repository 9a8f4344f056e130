/*
 * Tries each pattern in turn on the trimmed text and returns the first date that uses up the whole
 * text.
 */
package pelbetor.ri.util;

import pelbetor.ri.json.JSONObject;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Reads the date forms the client sends.
 */
public final class ExtDate {
  private static final String[] PATTERNS = {"yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd", JSONObject.DATE_PATTERN, "M/d/yyyy", "dd MMM yyyy"};

  private ExtDate() { }

  /** The date the text holds, or null. */
  public static Date toDate(String s) {
    if (s == null) return null;
    for (String pattern : PATTERNS) {
      ParsePosition position = new ParsePosition(0);
      Date date = new SimpleDateFormat(pattern).parse(s.trim(), position);
      // The index check rejects a partial match, so text with characters trailing a date-only form
      // falls through to the next pattern or to null.
      if (date != null && position.getIndex() == s.trim().length()) return date;
    }
    return null;
  }
}
