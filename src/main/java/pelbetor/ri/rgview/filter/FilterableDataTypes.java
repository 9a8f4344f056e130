/*
 * Lists the filterable data types; fromString matches case-insensitively and returns UNKNOWN for
 * null or unrecognised input.
 */
package pelbetor.ri.rgview.filter;

public enum FilterableDataTypes {
	FLOAT, INT, DATE, STRUCTURE, ASSAY, ASSAYDATE, UNKNOWN;
	
	public static FilterableDataTypes fromString(String s){
		try{
			return valueOf(s.toUpperCase());
		}catch(Exception e){
			return UNKNOWN;
		}
	}
}
