/*
 * Binds a list of numbers as one SQL array parameter of element type numeric.
 */
package pelbetor.ri.rgview.dao;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.apache.ibatis.type.BaseTypeHandler;
import org.apache.ibatis.type.JdbcType;

public class NumberArrayTypeHandler extends BaseTypeHandler<List> {

    @Override
    public void setNonNullParameter(PreparedStatement ps, int paramIndex, List numbers, JdbcType jdbcType) throws SQLException {
        Object[] numValues = new Object[numbers.size()];
        // Each element is cast to Number, so a non-numeric element throws ClassCastException
        // before anything is bound.
        for (int i=0; i<numbers.size(); i++) numValues[i] = (Number) numbers.get(i);
        // The array is created on the statement's own connection. A list [1, 2.5] is bound as a
        // numeric array holding 1 and 2.5, and an empty list is bound as an empty array.
        ps.setArray(paramIndex, ps.getConnection().createArrayOf("numeric", numValues));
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
