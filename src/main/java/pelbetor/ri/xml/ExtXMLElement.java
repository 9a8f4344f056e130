/*
 * Adds child elements, text and attributes to JDOM trees, and runs XPath queries on them,
 * compiling each query afresh with its namespaces. The add methods return what they create or
 * change, so calls can be chained. A child made without a namespace takes its parent's. Any XPath
 * or parse error comes back as an IllegalArgumentException that carries the path or resource name.
 */
package pelbetor.ri.xml;

import java.io.InputStream;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;
import org.jdom.xpath.XPath;

/**
 * Static helpers for JDOM elements and XPath; a namespace is given as "prefix:uri".
 */
public final class ExtXMLElement {
  private ExtXMLElement() { }

  public static Element addElement(Element parent, String name) {
    return addElement(parent, name, parent.getNamespace());
  }

  public static Element addElement(Element parent, String name, Namespace namespace) {
    Element element = new Element(name, namespace);
    parent.addContent(element);
    return element;
  }

  public static Element addTextElement(Element parent, String name, String text) {
    return addTextElement(parent, name, text, parent.getNamespace());
  }

  public static Element addTextElement(Element parent, String name, String text, Namespace namespace) {
    return addElement(parent, name, namespace).setText(text);
  }

  public static Element addAttribute(Element element, String name, String value) {
    return element.setAttribute(name, value);
  }

  private static XPath getXPath(String path, String... namespaces) {
    try {
      XPath xpath = XPath.newInstance(path);
      for (String namespace : namespaces) {
        // The text before the first colon is the prefix and everything after it is the URI, so
        // colons inside the URI stay intact.
        xpath.addNamespace(StringUtils.substringBefore(namespace, ":"), StringUtils.substringAfter(namespace, ":"));
      }
      return xpath;
    } catch (Exception e) {
      throw new IllegalArgumentException(path, e);
    }
  }

  public static List<Element> getXPathElements(Object context, String path, String... namespaces) {
    try {
      // The selected nodes are handed back as a list of elements without any check; a path that
      // selects attributes or text puts those nodes in the list instead.
      return getXPath(path, namespaces).selectNodes(context);
    } catch (Exception e) {
      throw new IllegalArgumentException(path, e);
    }
  }

  public static Element getXPathElement(Object context, String path, String... namespaces) {
    try {
      return (Element) getXPath(path, namespaces).selectSingleNode(context);
    } catch (Exception e) {
      throw new IllegalArgumentException(path, e);
    }
  }

  /** The text of the first node matching the path, or null where none does. */
  public static String getXPathValue(Object context, String path, String... namespaces) {
    try {
      Object node = getXPath(path, namespaces).selectSingleNode(context);
      if (node instanceof Attribute) return ((Attribute) node).getValue();
      // Other kinds of node, such as a text node, give null, as does no match.
      return node instanceof Element ? ((Element) node).getText() : null;
    } catch (Exception e) {
      throw new IllegalArgumentException(path, e);
    }
  }

  public static String toString(Document document) {
    return new XMLOutputter().outputString(document);
  }

  public static Document toDocument(Class<?> clazz, String resource) {
    // The resource is looked up relative to the class's package unless it starts with a slash.
    try (InputStream in = clazz.getResourceAsStream(resource)) {
      return new SAXBuilder().build(in);
    } catch (Exception e) {
      throw new IllegalArgumentException(resource, e);
    }
  }
}
