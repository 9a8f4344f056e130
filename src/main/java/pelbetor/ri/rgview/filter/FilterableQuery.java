/*
 * Builds a VQT query XML document from a JSON filter set for one view session. The constructor
 * resolves each filter's aqi_id to a FilterableDao and stores it back into that filter's JSON,
 * where BasicFilterable reads it. generateQuery first adds the session's query-run restriction,
 * then nests each filter's queryable inside the previous one. Sort retrievables are collected
 * under one shared element.
 */
package pelbetor.ri.rgview.filter;

import pelbetor.ri.json.JSONException;
import pelbetor.ri.json.JSONObject;
import pelbetor.ri.rgview.dao.FilterableDao;
import pelbetor.ri.rgview.dao.ViewSessionDao;
import pelbetor.ri.rgview.responder.ResourceFactory;
import pelbetor.ri.util.ExtString;
import pelbetor.ri.xml.ExtXMLElement;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.jdom.Document;
import org.jdom.Element;
import org.openscience.cdk.exception.CDKException;

public class FilterableQuery extends ResourceFactory{	
	private JSONObject jFilterSet;
	private AvailableFilterables availableFilterables;
	private ViewSessionDao viewSession;
	
	public FilterableQuery(ViewSessionDao vs, File jsonFile) throws IOException, JSONException{
		// The whole file is read as text through its URI and parsed as JSON.
		this(vs, new JSONObject(IOUtils.toString(jsonFile.toURI())));
	}
	
	public FilterableQuery(ViewSessionDao vs, JSONObject filterSet) throws JSONException{
		viewSession = vs;
		jFilterSet = filterSet;
		// Each query has its own instance, so the definitions load at most once per query object.
		availableFilterables = new AvailableFilterables();
		
		List<JSONObject> jFilters = jFilterSet.getJSONArray("filters").asList(); 
		for(JSONObject jFilter : jFilters){
			JSONObject jFilterable = jFilter.getJSONObject("filterable");
			int aqiID = jFilterable.getInt("aqi_id");
			// This is null when no definition has the id, and it is stored anyway.
			FilterableDao filterableDao = availableFilterables.getFilterable(aqiID);
			// assay is different becuase it can be both numeric or
			// day so need to switch it up if a date operator is used
			if(jFilterable.getString("type").equals("assay") && 
					ExtString.isAnyEqualIgnoreCase(jFilterable.optString("operator"), "on", "after", "before", "between", 
							"this week", "last week", "this month", "last month", "this year", "last year",
							"the last 7 days", "the last 30 days") ){
				filterableDao = availableFilterables.getFilterableByType("assaydate");
			}
			// This changes the caller's JSON object in place.
			jFilter.put("filterableDao", filterableDao);
		}	
	}

	public Document generateQuery() throws JSONException, CDKException{
		Document vqtQueryDoc = new Document(new Element("query", BasicFilterable.VQT_NS));
		vqtQueryDoc.getRootElement().setAttribute("entityType", getVQTEntityType(viewSession));

		
		//add query run id queryables
		Element parentQueryableEl = new ParentQueryFilterable(availableFilterables.getFilterableByType("query_run_id")).getQueryableEl(viewSession);
		Element parentQueryablesEl = new Element("queryables", BasicFilterable.VQT_NS);
		parentQueryablesEl.addContent(parentQueryableEl);
		vqtQueryDoc.getRootElement().addContent(parentQueryablesEl);
		
		//add retrieve ables element
		Element retrievablesEl = new Element("retrievables", BasicFilterable.VQT_NS);
		vqtQueryDoc.getRootElement().addContent(retrievablesEl);

		List<JSONObject> jFilters = jFilterSet.getJSONArray("filters").asList(); 
		for(JSONObject jFilter : jFilters){
			BasicFilterable filterable = new BasicFilterable(jFilter);
			
			//add queryable el
			Element queryablesEl = new Element("queryables", BasicFilterable.VQT_NS);
			Element queryableEl = filterable.getQueryableEl();
			if(queryableEl != null){
				queryablesEl.addContent(queryableEl);
				//nest under the last queryable, or add to the root if there is none
				List<Element> queryablesEls = ExtXMLElement.getXPathElements(vqtQueryDoc, "//vqt:queryables", "vqt:"+BasicFilterable.VQT_NS.getURI()); 
				if(queryablesEls.isEmpty()){
					vqtQueryDoc.getRootElement().addContent(0, queryablesEl);
				}else{
					Element lastQueryablesEls = queryablesEls.get(queryablesEls.size()-1);
					// The new queryables goes inside the first queryable of that deepest
					// queryables element.
					Element childQueryableEl = ExtXMLElement.getXPathElement(lastQueryablesEls, "./vqt:queryable", "vqt:"+BasicFilterable.VQT_NS.getURI()); 
					childQueryableEl.addContent(queryablesEl);
				}
			}

			//add retrievableEl
			Element retrievableEl = filterable.getRetrievableEl();
			if(retrievableEl != null){
				retrievablesEl.addContent(retrievableEl);
			}
		}
		
		return vqtQueryDoc;
  }

}
