/*
 * Holds one VQT query term: fixed queryable and retrievable IDs, a name and a category, plus the
 * value, operator and filter parameters a caller sets before building a query. getVQTQueryableEl
 * writes the queryable with the parameters from getVQTParameters, which subclasses may override.
 * getVQTRetrievableEl writes the retrievable, and both use the VQT namespace. resetQuery clears
 * the per-query state so the term can be reused.
 */
package pelbetor.ri.rgview.vqt;

import pelbetor.ri.rgview.filter.AbstractFilterable;
import pelbetor.ri.xml.ExtXMLElement;

import java.util.HashMap;
import java.util.Map;

import org.jdom.Element;
import org.jdom.Namespace;

/**
 * A term of a VQT query: a queryable (with a value, an operator and filter parameters) and its retrievable.
 */
public abstract class AbstractQueryTerm implements QueryTermIF {
  /**
   * An empty anonymous AbstractFilterable, kept only to reach its operator-token and date-format
   * helpers.
   */
  private final AbstractFilterable operatorTokens = new AbstractFilterable() { };
  private final int queryable_id;
  private final int retrievable_id;
  private final String name;
  private final String category;
  private String value;
  private String operator;
  private Map<String, String> filterableParameters = new HashMap<>();

  protected AbstractQueryTerm(int queryable_id, int retrievable_id, String name, String category, String units, String dataType, String group) {
    this.queryable_id = queryable_id;
    this.retrievable_id = retrievable_id;
    this.name = name;
    this.category = category;
  }

  /** The VQT parameters of the queryable: by default the term's value under its name. */
  public Map<String, String> getVQTParameters() {
    Map<String, String> parameters = new HashMap<>();
    // The name is lower-cased with spaces turned to underscores, so a term named "Assay Date" is
    // keyed "assay_date"; a null value is stored as it is.
    parameters.put(getName().toLowerCase().replace(' ', '_'), getValue());
    return parameters;
  }

  @Override
  public Element getVQTQueryableEl(String uid) {
    // Builds a queryable with uid, id and name attributes and a parameters child holding, for each
    // entry, one parameter element with name and value children; the entries come out in HashMap
    // order.
    Element queryableEl = new Element("queryable", getVqtNS());
    ExtXMLElement.addAttribute(queryableEl, "uid", uid);
    ExtXMLElement.addAttribute(queryableEl, "id", getQueryable_id() + "");
    ExtXMLElement.addAttribute(queryableEl, "name", getName());
    Element parametersEl = ExtXMLElement.addElement(queryableEl, "parameters", getVqtNS());
    for (Map.Entry<String, String> parameter : getVQTParameters().entrySet()) {
      Element parameterEl = ExtXMLElement.addElement(parametersEl, "parameter", getVqtNS());
      ExtXMLElement.addTextElement(parameterEl, "name", parameter.getKey(), getVqtNS());
      ExtXMLElement.addTextElement(parameterEl, "value", parameter.getValue(), getVqtNS());
    }
    return queryableEl;
  }

  @Override
  public Element getVQTRetrievableEl() {
    Element retrievableEl = new Element("retrievable", getVqtNS());
    ExtXMLElement.addAttribute(retrievableEl, "id", getRetrievable_id() + "");
    ExtXMLElement.addAttribute(retrievableEl, "name", getName());
    return retrievableEl;
  }

  @Override
  public int getQueryable_id() { return queryable_id; }

  @Override
  public int getRetrievable_id() { return retrievable_id; }

  @Override
  public String getCategory() { return category; }

  @Override
  public Namespace getVqtNS() { return AbstractFilterable.VQT_NS; }

  @Override
  public String getName() { return name; }

  /** A term asks for no sort order. */
  @Override
  public String getSort() { return null; }

  @Override
  public void resetQuery() {
    value = null;
    operator = null;
    // A new map replaces the old one, so a map taken earlier from getFilterableParameters keeps
    // the old entries.
    filterableParameters = new HashMap<>();
  }

  public String getValue() { return value; }

  public void setValue(String value) { this.value = value; }

  public String getOperator() { return operator; }

  /** The operator, as a VQT token when asked. */
  public String getOperator(boolean asVQTToken) {
    return asVQTToken ? operatorTokens.getOperatorToken(operator) : operator;
  }

  public void setOperator(String operator) { this.operator = operator; }

  /**
   * This is the live map: changes made through it affect later queries until resetQuery replaces
   * it.
   */
  public Map<String, String> getFilterableParameters() { return filterableParameters; }

  public void setFilterableParameter(String name, String value) { filterableParameters.put(name, value); }

  public String getVQTFormattedDate(String date) { return operatorTokens.getVQTFormattedDate(date); }
}
