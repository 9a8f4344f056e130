/*
 * Holds one filterable item as a bean and is the element type of the mapper's getFilterables list.
 * It carries an id, a category, a type code, display and grouping text, units, a list of
 * FilterableParameterDao entries and an optional item to sort by. The setters fill the fields, and
 * only setSortBy and setSortByAqiID do more than assign.
 */
package pelbetor.ri.rgview.dao;

import pelbetor.ri.util.Debug;

import java.util.List;

public class FilterableDao {
	private int aqiID;
	private String moleculeCategory;
	private String queryItemTypeCode;
	private String name;
	private String dataType;
	private String groupName;
	private String units;
	private int sortByAqiID;
	private List<FilterableParameterDao> parameters;
	private FilterableDao sortBy;

    public FilterableDao() {
    }

	/**
	 * Unboxes the argument, so a null id throws NullPointerException.
	 */
	public FilterableDao(Integer aqiID) {
		this.aqiID = aqiID;
	}
	
	public int getAqiID() {
		return aqiID;
	}
	public void setAqiID(int aqiID) {
		this.aqiID = aqiID;
	}
	public String getMoleculeCategory() {
		return moleculeCategory;
	}
	public void setMoleculeCategory(String moleculeCategory) {
		this.moleculeCategory = moleculeCategory;
	}
	public String getQueryItemTypeCode() {
		return queryItemTypeCode;
	}
	public void setQueryItemTypeCode(String queryItemTypeCode) {
		this.queryItemTypeCode = queryItemTypeCode;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getDataType() {
		return dataType;
	}
	public void setDataType(String dataType) {
		this.dataType = dataType;
	}
	public String getGroupName() {
		return groupName;
	}
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
	public String getUnits() {
		return units;
	}
	public void setUnits(String units) {
		this.units = units;
	}
	public int getSortByAqiID() {
		return sortByAqiID;
	}
	public void setSortByAqiID(int sortByAqiID) {
        // Echoes the value through Debug before storing it.
        Debug.print(sortByAqiID+"");
		this.sortByAqiID = sortByAqiID;
	}
	public List<FilterableParameterDao> getParameters() {
		return parameters;
	}
	public void setParameters(List<FilterableParameterDao> parameters) {
		this.parameters = parameters;
	}
	public FilterableDao getSortBy() {
		return sortBy;
	}
	public void setSortBy(List<FilterableDao> sortBy) {
        // Keeps only the first element of the given list, or null when the list is empty. For
        // example, [a, b] stores a and drops b, and a null list throws NullPointerException.
        this.sortBy = sortBy.isEmpty()?null:sortBy.get(0);
	}
}
