/*
 * Turns a chemical structure search term into a namespaced "queryable" XML element. The term's
 * value goes in as CDATA under a molfile parameter. The operator (Similarity, Substructure or
 * Exact, matched ignoring case) decides whether a similarity parameter comes first and which
 * comparison operator is written. A term with no value yields no element.
 */
package pelbetor.ri.rgview.vqt;

import pelbetor.ri.util.ExtString;
import pelbetor.ri.xml.ExtXMLElement;

import org.jdom.CDATA;
import org.jdom.Element;

public class StructureQueryTerm extends AbstractQueryTerm
{

	/**
	 * @param units
	 * @param group
	 */
	public StructureQueryTerm(String units, String group)
	{
		// Only units and group vary per instance; every other superclass argument is fixed for all
		// structure terms.
		super(12, 0,
				 "Structure", "Compound Properties",
				units, "structure",
				group);
	}

	/* (non-Javadoc)
	 * @see pelbetor.ri.rgview.vqt.AbstractQueryTerm#getVQTQueryableEl(java.lang.String)
	 */
	@Override
	public Element getVQTQueryableEl(String uid)
	{

		// A null or empty value returns null rather than an empty queryable, so callers must skip
		// null results.
		if (!ExtString.hasLength(getValue()))
		{
			return null;
		}

		Element queryableEl = new Element("queryable", getVqtNS());
		ExtXMLElement.addAttribute(queryableEl, "uid", uid);
		ExtXMLElement.addAttribute(queryableEl, "id", getQueryable_id() + "");
		ExtXMLElement.addAttribute(queryableEl, "name", getName());
		// The operator text itself doubles as the description.
		ExtXMLElement.addTextElement(queryableEl, "description", getOperator(), getVqtNS());
		Element parametersEl = ExtXMLElement.addElement(queryableEl, "parameters",
				getVqtNS());

		if (getOperator().equalsIgnoreCase("Similarity"))
		{
			// Falls back to "80" when the filterable parameters lack a "similarity" key; with
			// {similarity=70} the value written is "70".
			String simValue = getFilterableParameters().containsKey("similarity") ? getFilterableParameters().get("similarity") : "80";
			Element parameterEl = ExtXMLElement.addElement(parametersEl, "parameter", getVqtNS());
			ExtXMLElement.addTextElement(parameterEl, "name", "similarity", getVqtNS());
			ExtXMLElement.addTextElement(parameterEl, "value", simValue, getVqtNS());

			Element structureParameterEl = ExtXMLElement.addElement(parametersEl, "parameter", getVqtNS());
			ExtXMLElement.addTextElement(structureParameterEl, "name", "molfile", getVqtNS());
			Element structureEl = ExtXMLElement.addElement(structureParameterEl, "value", getVqtNS());
			// CDATA keeps the molfile's line breaks and markup characters literal instead of
			// escaped.
			structureEl.addContent(new CDATA(this.getValue()));
			ExtXMLElement.addTextElement(structureParameterEl, "operator", "like", getVqtNS());
		}
		else if (getOperator().equalsIgnoreCase("Substructure"))
		{
			Element structureParameterEl = ExtXMLElement.addElement(parametersEl, "parameter", getVqtNS());
			ExtXMLElement.addTextElement(structureParameterEl, "name", "molfile", getVqtNS());
			Element structureEl = ExtXMLElement.addElement(structureParameterEl, "value", getVqtNS());
			structureEl.addContent(new CDATA(this.getValue()));
			ExtXMLElement.addTextElement(structureParameterEl, "operator", "contains", getVqtNS());
		}
		else if (getOperator().equalsIgnoreCase("Exact"))
		{
			Element parameterEl = ExtXMLElement.addElement(parametersEl, "parameter", getVqtNS());
			ExtXMLElement.addTextElement(parameterEl, "name", "similarity", getVqtNS());
			// Exact always writes a fixed similarity of "90", ignoring any filterable parameters.
			ExtXMLElement.addTextElement(parameterEl, "value", "90", getVqtNS());

			Element structureParameterEl = ExtXMLElement.addElement(parametersEl, "parameter", getVqtNS());
			ExtXMLElement.addTextElement(structureParameterEl, "name", "molfile", getVqtNS());
			Element structureEl = ExtXMLElement.addElement(structureParameterEl, "value", getVqtNS());
			structureEl.addContent(new CDATA(this.getValue()));
			ExtXMLElement.addTextElement(structureParameterEl, "operator", "=", getVqtNS());
		}
		// An unrecognised operator still returns the element, with an empty parameters child.
		return queryableEl;
	}



}
