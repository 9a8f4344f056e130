/*
 * Reads a session record stored as a SQL array column and turns it into a Map keyed by field name,
 * by position. All three read paths fetch the array and go through the same conversion.
 */
package pelbetor.ri.rgview.dao;

import java.sql.Array;
import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import org.apache.ibatis.type.BaseTypeHandler;
import org.apache.ibatis.type.JdbcType;

public class SessionDataHandler extends BaseTypeHandler<Map> {
	
	@Override
	public void setNonNullParameter(PreparedStatement ps, int index, Map data, JdbcType jdbcType) throws SQLException {
	}

	@Override
	public Map getNullableResult(ResultSet rs, String columnName) throws SQLException {
	        return this.getMap(rs.getArray(columnName));
	}

	@Override
	public Map getNullableResult(ResultSet rs, int columnIndex) throws SQLException {
	        return this.getMap(rs.getArray(columnIndex));
	}

	@Override
	public Map getNullableResult(CallableStatement cs, int columnIndex) throws SQLException {
	        return this.getMap(cs.getArray(columnIndex));
	}
	
    private Map getMap(Array array) throws SQLException {
    	// A SQL NULL column yields a null map rather than an empty one.
    	return array == null ? null : this.getMap((Object[]) array.getArray());
    }

    /**
     * Expects at least ten elements in a fixed order: element 0 becomes rgview_session_id and
     * element 9 becomes current_index. A shorter array throws ArrayIndexOutOfBoundsException, and
     * extra elements are ignored.
     */
    private Map getMap(Object[] attributes) {
    	Map params = new HashMap();
    	params.put("rgview_session_id", attributes[0]);
    	params.put("rgview_session_data_table", attributes[1]);
    	params.put("view_id", attributes[2]);
    	params.put("molecule_category", attributes[3]);
    	params.put("oil_type_id", attributes[4]);
    	params.put("list_id", attributes[5]);
    	params.put("vqt_query_run_id", attributes[6]);
    	params.put("list_count", attributes[7]);
    	params.put("list_name", attributes[8]);
    	params.put("current_index", attributes[9]);
    	return params;
    }

}
