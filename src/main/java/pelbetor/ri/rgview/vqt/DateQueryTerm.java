/*
 * Base for date-typed query terms: it passes the "date" type to AbstractQueryTerm and builds the
 * VQT queryable element from the term's value, its first VQT parameter and its start and end
 * dates.
 */
package pelbetor.ri.rgview.vqt;

import pelbetor.ri.util.ExtString;
import pelbetor.ri.xml.ExtXMLElement;

import java.util.Map;

import org.jdom.Element;

public abstract class DateQueryTerm extends AbstractQueryTerm {

  protected DateQueryTerm( int queryable_id, int retrievable_id, String name, String category, String units, String group) {
    
    super(queryable_id, retrievable_id, name, category, units, "date", group);
  }

  @Override
  public Element getVQTQueryableEl(String uid) {

    // A term with no value yields no element, and Query.buildQueryDocument then leaves it out.
    if (!ExtString.hasLength(getValue())) return null;

    Element queryableEl = new Element("queryable", getVqtNS());
    ExtXMLElement.addAttribute(queryableEl, "uid", uid);
    ExtXMLElement.addAttribute(queryableEl, "id", getQueryable_id() + "");
    ExtXMLElement.addAttribute(queryableEl, "name", getName());
    ExtXMLElement.addTextElement(queryableEl, "description", getName() + " " + getValue(), getVqtNS());
    Element parametersEl = ExtXMLElement.addElement(queryableEl, "parameters", getVqtNS());

    Map<String, String> vqtParameters = getVQTParameters();
    // With an empty parameter map the element keeps an empty parameters child and no parameter.
    if (vqtParameters.size() > 0) {
      Element parameterEl = ExtXMLElement.addElement(parametersEl, "parameter", getVqtNS());
      // Only the first key the map's iterator returns becomes the parameter name.
      ExtXMLElement.addTextElement(parameterEl, "name", vqtParameters.keySet().iterator().next(), getVqtNS());
      ExtXMLElement.addTextElement(parameterEl, "operator", getOperator(true));
      // A start or end date is added as a value only when getVQTFormattedDate returns non-null. A
      // full range therefore gives two value elements, and a range with only a start gives one.
      String startDate = getVQTFormattedDate(getFilterableParameters().get("start"));
      String endDate = getVQTFormattedDate(getFilterableParameters().get("end"));
      if (startDate != null) ExtXMLElement.addTextElement(parameterEl, "value", startDate, getVqtNS());
      if (endDate != null) ExtXMLElement.addTextElement(parameterEl, "value", endDate, getVqtNS());
    }
    return queryableEl;
  }
}
