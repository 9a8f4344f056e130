/*
 * Base class for filter objects that turn a filterable definition into XML elements in the VQT
 * namespace. createQueryableEl starts a queryable element that carries the definition's id and
 * name. addParameterEl then adds parameter children to it. Each parameter gets an optional
 * operator, mapped through getOperatorToken, and one value child per non-null argument. The
 * FilterableDao must be set, through the constructor or the setter, before any method that reads
 * it is called. The date helpers render dates for parameter values.
 */
package pelbetor.ri.rgview.filter;

import pelbetor.ri.json.JSONException;
import pelbetor.ri.rgview.dao.FilterableDao;
import pelbetor.ri.util.ExtDate;
import pelbetor.ri.xml.ExtXMLElement;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.jdom.CDATA;
import org.jdom.Element;
import org.jdom.Namespace;

public abstract class AbstractFilterable implements FilterableIF {

	//
	// PROPERTIES
	//

	private FilterableDao filterableDao;
	public static final Namespace VQT_NS = Namespace.getNamespace("http://Pelbetor.Research.RG.VennQuerySchemas");
	/**
	 * The pattern gives a two-digit day, an abbreviated month name (text from the default locale)
	 * and a four-digit year; each instance keeps its own formatter.
	 */
	protected SimpleDateFormat vqtDateFormat = new SimpleDateFormat("dd MMM yyyy");
	private String value;
	//
	// CONSTRUCTORS
	//
	public AbstractFilterable() {
	}

	public AbstractFilterable(FilterableDao fDao) {
		this.filterableDao = fDao;
	}
	//
	// METHODS
	//
	protected Element createQueryableEl() {
		Element queryableEl = new Element("queryable", VQT_NS);
		// The numeric id is turned into a String by concatenating it with an empty string, because
		// attributes take text.
		ExtXMLElement.addAttribute(queryableEl, "id", getFilterableDao().getAqiID() + "");
		ExtXMLElement.addAttribute(queryableEl, "name", getFilterableDao().getName());
		return queryableEl;
	}

	@SuppressWarnings("all")
	protected Element getOperatorEl(String val) throws JSONException  {
		Element operatorEl = new Element("operator", VQT_NS);
		if (null != val) {
			operatorEl.setText(getOperatorToken(val));
			return operatorEl;
		} 

		return null;
	}

	//
	// ACCESSOR/MUTATORS
	//
	@Override
	public String getName() {
		return getFilterableDao().getName();
	}

	public String getValue() {
		return value;
	}

	/**
	 * Matching is case-insensitive. "After" becomes ">" and "the last 7 days" becomes "last7Days".
	 * "between", "exists" and any unmatched phrase are returned unchanged, keeping their original
	 * case, so "Between" stays "Between".
	 */
	public String getOperatorToken(String val) {
		if (null == val) {
			return null;
		}
		switch (val.toLowerCase()) {
			case "on":
			case "exact":
			case "equals":
				return "=";
			case "is greater than":
			case "after":
				return ">";
			case "is less than":
			case "before":
				return "<";
			case "between":
			case "exists":
				return val;
			case "substructure":
				return "contains";
			case "similarity":
				return "like";
			case "this week":
				return "thisWeek";
			case "last week":
				return "lastWeek";
			case "this month":
				return "thisMonth";
			case "last month":
				return "lastMonth";
			case "this year":
				return "thisYear";
			case "last year":
				return "lastYear";
			case "the last 7 days":
				return "last7Days";
			case "the last 30 days":
				return "last30Days";
			default:
				return val;
		}
	}
	
	
	public String getVQTFormattedDate(String d){
		// If ExtDate.toDate gives null, this method also returns null, and addParameterEl later
		// skips that value.
		Date date = ExtDate.toDate(d);
      if (date != null){
      	return vqtDateFormat.format(date);
      }
      return null;
	}
	
	public String getVQTFormattedDate(Date date){
      if (date != null){
      	return vqtDateFormat.format(date);
      }
      return null;
	}

	public FilterableDao getFilterableDao() {
		return filterableDao;
	}

   public void setFilterableDao(FilterableDao filterableDao) {
      this.filterableDao = filterableDao;
   }

	//add a parameter element with optional operator and values to the parent's parameters element
	protected Element addParameterEl(Element parentEl, String val, String parameterKey, Object... paramValues ) throws JSONException {
		// BasicFilterable.VQT_NS is the same inherited constant, bound here to the prefix "vqt"
		// for the XPath lookup.
		Element parametersEl = ExtXMLElement.getXPathElement(parentEl, "./vqt:parameters", "vqt:"+BasicFilterable.VQT_NS.getURI());
		if(parametersEl == null){
			parametersEl = ExtXMLElement.addElement(parentEl, "parameters", VQT_NS);
		}
		Element parameterEl = ExtXMLElement.addElement(parametersEl, "parameter", VQT_NS);
		ExtXMLElement.addTextElement(parameterEl, "name", parameterKey, VQT_NS);
		//add operator
		Element operatorEl = getOperatorEl(val);
		if(operatorEl != null){
			parameterEl.addContent(operatorEl);
		}
		//add value to parameter
		for(Object value : paramValues){
			// CDATA values are wrapped whole so their content stays verbatim; other values use
			// toString, and null values add nothing.
			if(value instanceof CDATA){
				Element valueEl = ExtXMLElement.addElement(parameterEl, "value", VQT_NS);
				valueEl.addContent((CDATA)value);
			}else if(value != null){
					ExtXMLElement.addTextElement(parameterEl, "value", value.toString(), VQT_NS);
			}
		}
		return parameterEl;
	}

}
