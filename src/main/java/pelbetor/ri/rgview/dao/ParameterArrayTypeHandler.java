/*
 * Binds a list of Parameter objects as one text array parameter holding a name and value pair for
 * each element.
 */
package pelbetor.ri.rgview.dao;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.apache.ibatis.type.BaseTypeHandler;
import org.apache.ibatis.type.JdbcType;

public class ParameterArrayTypeHandler extends BaseTypeHandler<List> {

    @Override
    public void setNonNullParameter(PreparedStatement ps, int paramIndex, List pairs, JdbcType jdbcType) throws SQLException {
        Object[] arrayValues = new Object[pairs.size()];
        for (int i=0; i<pairs.size(); i++) {
        	Parameter p = (Parameter) pairs.get(i);
        	// The pair's runtime type is String[], so a name or value that is not a String throws
        	// ArrayStoreException.
        	Object[] arrayValue = new String[2];
        	arrayValue[0] = p.getName();
        	arrayValue[1] = p.getValue();
        	arrayValues[i] = arrayValue;
        }
        // The array is built on the statement's connection. Pairs (a, 1) and (b, 2) are passed as
        // {{a,1},{b,2}}, a nested array of text pairs.
        ps.setArray(paramIndex, ps.getConnection().createArrayOf("text", arrayValues));
    }

    @Override
    public List getNullableResult(ResultSet rs, String columnName) throws SQLException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public List getNullableResult(ResultSet rs, int columnIndex) throws SQLException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public List getNullableResult(CallableStatement cs, int columnIndex) throws SQLException {
        throw new UnsupportedOperationException("Not supported yet.");
    }
}
