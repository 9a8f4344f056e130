/*
 * Wraps one filter JSON object and turns its "filterable" part into a VQT queryable element and,
 * optionally, a retrievable sort element. The dao's data type picks the branch, and the JSON's
 * operator, its "parameters" start/end values and its "value" supply the content. Numeric and
 * assay filters that have neither a full range nor a value yield null. A type that matches no case
 * yields a queryable carrying only its id and name.
 */
package pelbetor.ri.rgview.filter;

import pelbetor.ri.chem.ExtMolecule;
import pelbetor.ri.json.JSONException;
import pelbetor.ri.json.JSONObject;
import pelbetor.ri.rgview.dao.FilterableDao;
import pelbetor.ri.util.ExtString;
import pelbetor.ri.xml.ExtXMLElement;

import java.util.HashMap;

import org.jdom.CDATA;
import org.jdom.Element;
import org.openscience.cdk.exception.CDKException;

public class BasicFilterable extends AbstractFilterable {

	//
	// PROPERTIES
	//

	private JSONObject jFilter;

	//
	// CONSTRUCTORS
	//
	public BasicFilterable(JSONObject jFilt) throws JSONException  {
		// The JSON must already hold a FilterableDao object under "filterableDao"; FilterableQuery
		// puts it there.
		super((FilterableDao) jFilt.get("filterableDao"));
		jFilter = jFilt;
	}

	@SuppressWarnings("all")
	public Element getQueryableEl() throws JSONException, CDKException {
		JSONObject jFilterable = getjFilter().getJSONObject("filterable");
		FilterableDataTypes dataType = FilterableDataTypes.fromString(getFilterableDao().getDataType());
		// A missing "parameters" object falls back to the empty map default, so the later opt
		// lookups return their defaults.
		JSONObject jFilterableParameters = jFilterable.optJSONObject("parameters", new HashMap<String, String>());
		String operator = jFilterable.optString("operator");
		Element queryableEl = createQueryableEl();
		switch(dataType){
			case FLOAT:
			case INT:
				// The dao's first parameter key names the single range or value parameter.
				String paramName = getFilterableDao().getParameters().get(0).getParameterKey();
				double start = jFilterableParameters.optDouble("start", Double.NaN);
				double end = jFilterableParameters.optDouble("end", Double.NaN);
				// Both bounds are needed for a range. For INT, intValue truncates, so start 1.7
				// and end 9.2 give values 1 and 9.
				if(!Double.isNaN(start) && !Double.isNaN(end)){
					if(dataType.equals(FilterableDataTypes.INT)){
						addParameterEl(queryableEl, operator, paramName, (new Double(start)).intValue(), (new Double(end)).intValue());	
					}else{
						addParameterEl(queryableEl, operator, paramName, start, end);
					}
				}else{ //could be equals or greater than, less than
					// Without a range, a single "value" is used, as for equals, greater than or
					// less than. Returning null tells the caller to skip this filter.
					if(jFilterable.has("value")){
						addParameterEl(queryableEl, operator, paramName, jFilterable.getString("value") );
					}else{
						return null;
					}
				}
				break;
			case DATE:
				paramName = getFilterableDao().getParameters().get(0).getParameterKey();
				// A missing or unparsable date becomes null and is skipped, so a one-sided range
				// adds just one value child.
				String startDate = getVQTFormattedDate(jFilterableParameters.optString("start"));
				String endDate = getVQTFormattedDate(jFilterableParameters.optString("end"));
				addParameterEl(queryableEl, operator, paramName, startDate, endDate);
				break;
			case ASSAY:
				JSONObject jAssay = jFilterable.getJSONObject("assay");
				// Only the first assay result type is used.
				JSONObject jResultType = jAssay.getJSONArray("assay_results").getJSONObject(0);
				// The code is the assay id with the prefix "AA", so assay_id 42 gives "AA42".
				addParameterEl(queryableEl, null, "assay_code", "AA" + jAssay.getInt("assay_id"));
				addParameterEl(queryableEl, null, "result_type", jResultType.getString("result_name"));
				// Defaults apply when absent: match_type "any" and include_nonnumerics "1".
				addParameterEl(queryableEl, null, "match_type", jFilterableParameters.optString("match_type", "any"));
				addParameterEl(queryableEl, null, "include_nonnumerics", jFilterableParameters.optString("include_nonnumerics", "1"));
				
				start = jFilterableParameters.optDouble("start", Double.NaN);
				end = jFilterableParameters.optDouble("end", Double.NaN);
				if(!Double.isNaN(start) && !Double.isNaN(end)){ //is between
					addParameterEl(queryableEl, operator, "value", start, end);
				}else if(operator.equals("exists")){
					// "exists" needs no value, so only the operator is written.
					addParameterEl(queryableEl, operator, "value");
				}else{ //could be equals or greater than, less than
					if(jFilterable.has("value")){
						addParameterEl(queryableEl, operator, "value", jFilterable.getString("value") );
					}else{
						return null;
					}
				}
				break;
			case ASSAYDATE:
				jAssay = jFilterable.getJSONObject("assay");
				jResultType = jAssay.getJSONArray("assay_results").getJSONObject(0);
				startDate = getVQTFormattedDate(jFilterableParameters.optString("start"));
				endDate = getVQTFormattedDate(jFilterableParameters.optString("end"));
				
				addParameterEl(queryableEl, null, "assay_code", "AA" + jAssay.getInt("assay_id"));
				addParameterEl(queryableEl, null, "result_type", jResultType.getString("result_name"));

				// These camelCase period names already fix the date range, so only the operator is
				// sent. Any other operator carries the start and end dates.
				if(ExtString.isAnyEqualIgnoreCase(operator, "thisWeek", "lastWeek", "thisMonth", "lastMonth", "thisYear", "lastYear", "last7Days", "last30Days")){
					addParameterEl(queryableEl, operator, "date_assayed");
				}else{
					addParameterEl(queryableEl, operator, "date_assayed", startDate, endDate);
				}
				break;
			case STRUCTURE:
				String molFile = jFilterable.getString("value");
				
				// The molfile is sent as CDATA so its line breaks and symbols pass unchanged,
				// along with a SMILES string converted from it.
				addParameterEl(queryableEl, operator, "molfile", new CDATA(molFile));
				addParameterEl(queryableEl, null, "smiles", ExtMolecule.mol2smi(molFile, true));
				// "similarity" takes the parameter value, or 80 when absent. "exact" sends a fixed
				// 90. Other operators add no similarity parameter.
				switch(operator.toLowerCase()){
					case "similarity":
						//get similarity value
						double simValue = jFilterableParameters.optDouble("similarity", 80);
						addParameterEl(queryableEl, null, "similarity", simValue);
						break;
					case "exact":
						addParameterEl(queryableEl, null, "similarity", 90);
						break;
				}
				break;
		}
			

		return queryableEl;
  }

	@SuppressWarnings("all")
	public Element getRetrievableEl() throws JSONException {
		JSONObject jFilterable = getjFilter().getJSONObject("filterable");
		FilterableDataTypes dataType = FilterableDataTypes.fromString(getFilterableDao().getDataType());
		String sort = jFilterable.optString("sort", "none");
		String operator = jFilterable.optString("operator");
		FilterableDao sortByFilterableDao = getFilterableDao().getSortBy();
		
		if(ExtString.isAnyEqualIgnoreCase(sort, "descending", "ascending") && sortByFilterableDao != null){
			JSONObject jFilterableParameters = jFilterable.optJSONObject("parameters", new HashMap<String, String>());
			Element retrievableEl = new Element("retrievable", VQT_NS);
			ExtXMLElement.addAttribute(retrievableEl, "id", sortByFilterableDao.getAqiID() + "");
			ExtXMLElement.addAttribute(retrievableEl, "name", sortByFilterableDao.getName());
			
			switch(dataType){
				case ASSAY:
					JSONObject jAssay = jFilterable.getJSONObject("assay");
					JSONObject jResultType = jAssay.getJSONArray("assay_results").getJSONObject(0);
					addParameterEl(retrievableEl, null, "assay_code", "AA" + jAssay.getInt("assay_id"));
					addParameterEl(retrievableEl, null, "result_type", jResultType.getString("result_name"));
					break;
				case ASSAYDATE:
					jAssay = jFilterable.getJSONObject("assay");
					jResultType = jAssay.getJSONArray("assay_results").getJSONObject(0);
					String startDate = getVQTFormattedDate(jFilterableParameters.optString("start"));
					String endDate = getVQTFormattedDate(jFilterableParameters.optString("end"));
					
					addParameterEl(retrievableEl, null, "assay_code", "AA" + jAssay.getInt("assay_id"));
					addParameterEl(retrievableEl, null, "result_type", jResultType.getString("result_name"));

					if(ExtString.isAnyEqualIgnoreCase(operator, "thisWeek", "lastWeek", "thisMonth", "lastMonth", "thisYear", "lastYear", "last7Days", "last30Days")){
						addParameterEl(retrievableEl, operator, "date_assayed");
					}else{
						addParameterEl(retrievableEl, operator, "date_assayed", startDate, endDate);
					}
					break;
				default:
					break;
			
			}
		
			// Example: sort "Descending" gives "SORT:DESC", and "ascending" gives "SORT:ASC".
			ExtXMLElement.addTextElement(retrievableEl, "description", 
					"SORT:" + (ExtString.equalsIgnoreCase(sort, "descending")? "DESC" : "ASC"));
			

			return retrievableEl;	
		}
		return null;

	}

	//
	// ACCESSOR/MUTATORS
	//

  public JSONObject getjFilter() {
    return jFilter;
  }
}
