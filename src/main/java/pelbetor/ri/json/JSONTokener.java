/*
 * Reads JSON text left to right with a single cursor, index, that every method moves. nextValue
 * looks at the next non-space character to choose a string, object, array or bare word, and calls
 * itself for nested values, so one call consumes one whole value. nextObject and nextArray run one
 * nextValue and unwrap its result for the JSONObject and JSONArray constructors; any text after
 * that value is not read. quote does the opposite job for output, and syntaxError adds the cursor
 * position to messages.
 */
package pelbetor.ri.json;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Parses JSON text into JSONObjects, JSONArrays, strings, numbers, booleans and JSONObject.NULL.
 */
class JSONTokener {
  private final String source;
  /**
   * Index of the next character to read; nextClean advances it even at the end of the text.
   */
  private int index;

  /**
   * Null text is refused at once; an empty string gets through and fails later as Missing value.
   */
  JSONTokener(String source) throws JSONException {
    if (source == null) throw new JSONException("No JSON text.");
    this.source = source;
  }

  Map nextObject() throws JSONException {
    Object value = nextValue();
    if (value instanceof JSONObject) return ((JSONObject) value).asMap();
    throw syntaxError("A JSONObject text must begin with '{'");
  }

  List nextArray() throws JSONException {
    Object value = nextValue();
    if (value instanceof JSONArray) return ((JSONArray) value).asList();
    throw syntaxError("A JSONArray text must begin with '['");
  }

  /** The next character that is not whitespace, or 0 at the end of the text; the index moves past it either way. */
  private char nextClean() {
    while (index < source.length() && Character.isWhitespace(source.charAt(index))) index++;
    // The post-increment moves index even when nothing is left, so the object and array cases step
    // back with index-- after peeking at a character they did not consume.
    return index++ < source.length() ? source.charAt(index - 1) : 0;
  }

  private Object nextValue() throws JSONException {
    char c = nextClean();
    switch (c) {
      case '"':
      case '\'':
        // Either double or single quotes open a string, which must close with the same kind of
        // quote.
        return nextString(c);
      case '{':
        Map<String, Object> map = new LinkedHashMap<>();
        // An empty object is checked first; otherwise index-- puts the peeked character back so
        // the key is parsed from its start.
        if (nextClean() == '}') return new JSONObject(map);
        index--;
        do {
          // The key may be any value, not only a string: a bare word or number works too, and
          // key.toString() turns the number 12 into the name "12".
          Object key = nextValue();
          if (nextClean() != ':') throw syntaxError("Expected a ':' after a key");
          // A repeated key keeps the last value at the position where it first appeared.
          map.put(key.toString(), nextValue());
          c = nextClean();
        } while (c == ',');
        // The loop stops at the first character after a value that is not a comma, and that must
        // close the object, so {"a":1 "b":2} fails here.
        if (c != '}') throw syntaxError("Expected a ',' or '}'");
        return new JSONObject(map);
      case '[':
        List<Object> list = new ArrayList<>();
        if (nextClean() == ']') return new JSONArray(list);
        index--;
        do {
          // A trailing comma as in [1,] fails with Missing value, since the next nextValue finds
          // ']' and reads an empty word.
          list.add(nextValue());
          c = nextClean();
        } while (c == ',');
        if (c != ']') throw syntaxError("Expected a ',' or ']'");
        return new JSONArray(list);
      default:
        // Steps back onto the first character and reads a bare word up to a stop character or
        // space, tab or line break, so unquoted abc becomes the string "abc".
        int start = --index;
        while (index < source.length() && ",:]}/\\\"[{;=# \t\r\n".indexOf(source.charAt(index)) < 0) index++;
        String word = source.substring(start, index);
        if (word.isEmpty()) throw syntaxError("Missing value");
        if (word.equals("true")) return Boolean.TRUE;
        if (word.equals("false")) return Boolean.FALSE;
        if (word.equals("null")) return JSONObject.NULL;
        try {
          if (word.matches("-?\\d+")) {
            long l = Long.parseLong(word);
            // Whole numbers become an Integer when they fit and a Long otherwise: 42 gives Integer
            // 42, 3000000000 gives a Long.
            return l == (int) l ? Integer.valueOf((int) l) : Long.valueOf(l);
          }
          // Other numeric forms such as 1.5 or 1e3 become a Double; a digit run too long for a
          // long, or any word that is not a number, reaches the catch and stays a string.
          return Double.valueOf(word);
        } catch (NumberFormatException e) {
          return word;
        }
    }
  }

  private String nextString(char quote) throws JSONException {
    StringBuilder sb = new StringBuilder();
    while (true) {
      if (index >= source.length()) throw syntaxError("Unterminated string");
      char c = source.charAt(index++);
      // A quote of the other kind is ordinary text, so "it's" needs no escape.
      if (c == quote) return sb.toString();
      if (c != '\\') {
        sb.append(c);
        continue;
      }
      if (index >= source.length()) throw syntaxError("Unterminated string");
      c = source.charAt(index++);
      switch (c) {
        case 'b': sb.append('\b'); break;
        case 't': sb.append('\t'); break;
        case 'n': sb.append('\n'); break;
        case 'f': sb.append('\f'); break;
        case 'r': sb.append('\r'); break;
        case 'u':
          try {
            // Reads the four hex digits after the u and moves index past them; too few characters
            // or a non-hex digit ends in Illegal escape.
            sb.append((char) Integer.parseInt(source.substring(index, index += 4), 16));
          } catch (RuntimeException e) {
            throw syntaxError("Illegal escape");
          }
          break;
        // Any other escaped character stands for itself, which covers an escaped quote, backslash
        // or slash.
        default: sb.append(c);
      }
    }
  }

  private JSONException syntaxError(String message) {
    return new JSONException(message + " at character " + index);
  }

  static String quote(String string) {
    StringBuilder sb = new StringBuilder("\"");
    for (char c : string.toCharArray()) {
      switch (c) {
        case '"': sb.append("\\\""); break;
        case '\\': sb.append("\\\\"); break;
        case '\n': sb.append("\\n"); break;
        case '\r': sb.append("\\r"); break;
        case '\t': sb.append("\\t"); break;
        case '\b': sb.append("\\b"); break;
        case '\f': sb.append("\\f"); break;
        default:
          // Other control characters below a space become a u escape with four lowercase hex
          // digits, so character 1 is written as u0001 after a backslash.
          if (c < ' ') sb.append(String.format("\\u%04x", (int) c));
          else sb.append(c);
      }
    }
    return sb.append('"').toString();
  }
}
