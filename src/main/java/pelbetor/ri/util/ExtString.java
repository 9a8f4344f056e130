/*
 * Null-tolerant string checks and a forgiving integer parse.
 */
package pelbetor.ri.util;

import org.apache.commons.lang.StringUtils;

/**
 * String helpers.
 */
public final class ExtString {
  private ExtString() { }

  public static boolean equalsIgnoreCase(String s1, String s2) {
    // Two nulls count as equal here, so isAnyEqualIgnoreCase(null, "a", null) is true.
    return StringUtils.equalsIgnoreCase(s1, s2);
  }

  public static boolean hasLength(String s) {
    return s != null && s.length() > 0;
  }

  public static boolean isAnyEqualIgnoreCase(String s, String... candidates) {
    for (String candidate : candidates) {
      if (equalsIgnoreCase(s, candidate)) return true;
    }
    return false;
  }

  public static int toInteger(String s, int defaultValue) {
    try {
      // Any failure, including a null or " 4.2 ", gives the default; " 42 " gives 42.
      return Integer.parseInt(s.trim());
    } catch (Exception e) {
      return defaultValue;
    }
  }
}
