/*
 * Builds the queryable that limits a query to the session's "vqt_query_run_id". The parameter is
 * named by the dao's first parameter key and has no operator.
 */
package pelbetor.ri.rgview.filter;

import pelbetor.ri.json.JSONException;
import pelbetor.ri.rgview.dao.FilterableDao;
import pelbetor.ri.rgview.dao.ViewSessionDao;

import org.jdom.Element;

public class ParentQueryFilterable extends AbstractFilterable {

	//
	// CONSTRUCTORS
	//
	public ParentQueryFilterable(FilterableDao fDao) {
		super(fDao);
	}

	public Element getQueryableEl(ViewSessionDao viewSession) throws JSONException{
		String paramName = getFilterableDao().getParameters().get(0).getParameterKey();

		Element queryableEl = createQueryableEl();
		addParameterEl(queryableEl, null, paramName, viewSession.get("vqt_query_run_id").toString());
		return queryableEl;
	}


}
