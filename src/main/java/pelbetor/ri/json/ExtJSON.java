package pelbetor.ri.json;

import java.util.List;
import java.util.Map;

import org.jdom.Document;
import org.jdom.Element;

/**
 * Converts JSON to XML: an object's keys become child elements, an array's elements repeat the key's
 * element, and other values become the element's text.
 */
public final class ExtJSON {
  private ExtJSON() { }

  public static Document toDocument(JSONObject jObject, String root) {
    return new Document(toElement(root, jObject));
  }

  private static Element toElement(String name, Object value) {
    Element element = new Element(name);
    value = JSONArray.wrap(value);
    if (value instanceof JSONObject) {
      for (Map.Entry<String, Object> entry : ((Map<String, Object>) ((JSONObject) value).asMap()).entrySet()) {
        Object child = JSONArray.wrap(entry.getValue());
        if (child instanceof JSONArray) {
          for (Object item : (List) ((JSONArray) child).asList()) element.addContent(toElement(entry.getKey(), item));
        } else {
          element.addContent(toElement(entry.getKey(), child));
        }
      }
    } else if (value != null && value != JSONObject.NULL) {
      element.setText(JSONObject.text(value));
    }
    return element;
  }
}
