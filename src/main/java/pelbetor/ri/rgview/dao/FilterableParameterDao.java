/*
 * Plain bean for one parameter of a filterable item, holding the id of the item it belongs to, a
 * parameter name and a parameter key, all set and read through accessors.
 */
package pelbetor.ri.rgview.dao;

public class FilterableParameterDao {
	private int aqi_id;
	private String parameterName;
	private String parameterKey;
	
	public int getAqi_id() {
		return aqi_id;
	}
	public String getParameterName() {
		return parameterName;
	}
	public String getParameterKey() {
		return parameterKey;
	}
	public void setAqi_id(int aqi_id) {
		this.aqi_id = aqi_id;
	}
	public void setParameterName(String parameterName) {
		this.parameterName = parameterName;
	}
	public void setParameterKey(String parameterKey) {
		this.parameterKey = parameterKey;
	}
}
