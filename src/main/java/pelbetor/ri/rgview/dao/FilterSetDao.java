package pelbetor.ri.rgview.dao;

import pelbetor.ri.json.JSONArray;
import pelbetor.ri.json.JSONException;
import pelbetor.ri.json.JSONObject;
import pelbetor.ri.rgview.record.FilterSet;
import pelbetor.ri.rgview.record.View;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * dao to bridge for resultMap to return set of filters and associated view data.
 *   getFilters returns the filters attribute in the resultSet, which the dao passes through convert to a json structure.
 * The dao also maintains a list of filters (in json array elements repn) and provides a method to update a filterset with a set of filters.
 */
public class FilterSetDao {
	private int filter_set_id;
	private String name;
	private View view;
	
	private Date created;
	private String created_by;
	private List<JSONObject> filters;
	
	/**
	 * Takes an Integer, so a null argument throws NullPointerException when it is unboxed into the
	 * int field.
	 */
	public FilterSetDao(Integer filterSetId) {
		this.filter_set_id = filterSetId;
	}

	public FilterSetDao(int filter_set_id, String name, View view, String created_by, List<JSONObject> filters) {
		this.filter_set_id = filter_set_id;
		this.name = name;
		this.view = view;
		this.created_by = created_by;
		this.filters = filters;
	}

	public int getFilter_set_id() {
		return filter_set_id;
	}

	public void setFilter_set_id(int filter_set_id) {
		this.filter_set_id = filter_set_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	public Date getCreated() {
		return created;
	}

	public void setCreated(Date created) {
		this.created = created;
	}

	public String getCreated_by() {
		return created_by;
	}

	public void setCreated_by(String created_by) {
		this.created_by = created_by;
	}
	
	public String getJfilters() throws JSONException {
		return new JSONArray(this.getFilters()).toString(2);
	}
		
	public List<JSONObject> getFilters() {
		return filters;
	}
	
	/**
	 * Text that does not parse as a JSON array leaves an empty list rather than failing, so a bad
	 * stored value reads back as a set with no filters.
	 */
	public void setFilters(String filters) {
		try {
			this.filters = new JSONArray(filters).asList();
		} catch (JSONException ex) {
			this.filters = new ArrayList<>();
		}
	}
	
	/**
	 * The created date is only present if setCreated was called, since neither constructor sets
	 * it.
	 */
	public FilterSet getFilterSet() throws JSONException {
		return new FilterSet(this.getFilter_set_id(),this.getName(),this.getCreated(),this.getCreated_by(),this.getFilters());
	}

	public View getView() {
		return view;
	}
	/**
	 * Needs a view to be set; with none this throws NullPointerException.
	 */
	public int getView_id() {
		return view.getView_id();
	}

	public void setView(View view) {
		this.view = view;
	}


}
