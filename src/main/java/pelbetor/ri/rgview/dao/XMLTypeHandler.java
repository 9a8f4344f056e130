/*
 * Lets the MyBatis mapper store JDOM documents as XML text and read them back by parsing the
 * column's characters.
 */
package pelbetor.ri.rgview.dao;

import java.io.Reader;
import java.io.StringReader;
import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.ibatis.type.BaseTypeHandler;
import org.apache.ibatis.type.JdbcType;
import org.jdom.Document;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

/**
 * A type handler which reads CLOB columns as JDOM documents and writes JDOM
 * documents as character streams.
 *
 */
public class XMLTypeHandler extends BaseTypeHandler<Document> {

  @Override
  public void setNonNullParameter(PreparedStatement preparedStatement, int i, Document doc, JdbcType jdbcType) throws SQLException {
    // The whole document is serialized first, so its char count can be passed as the stream
    // length.
    String xml = new XMLOutputter().outputString(doc);
    StringReader reader = new StringReader(xml);
    preparedStatement.setCharacterStream(i, reader, xml.length());
  }

  @Override
  public Document getNullableResult(ResultSet rs, String columnName) throws SQLException {
    try {
      try (Reader clobReader = rs.getCharacterStream(columnName)) {
        return toDocument(clobReader);
      }
    } catch (Exception e) {
      return null;
    }
  }

  @Override
  public Document getNullableResult(ResultSet rs, int columnIndex) throws SQLException {
    // By column index, a SQLException from getCharacterStream propagates to the caller, unlike the
    // name form; a null stream yields null, and close failures are only logged.
    Reader clobReader = null;
    try {
      clobReader = rs.getCharacterStream(columnIndex);
      if (clobReader == null) {
        return null;
      }
      return toDocument(clobReader);
    } finally {
      try {
        if (clobReader != null) {
          clobReader.close();
        }
      } catch (Exception ex) {
        Logger.getLogger(XMLTypeHandler.class.getName()).log(Level.SEVERE, null, ex);
      }
    }
  }

  @Override
  public Document getNullableResult(CallableStatement cs, int columnIndex) throws SQLException {
    try {
      try (Reader clobReader = new StringReader(cs.getString(columnIndex))) {
        return toDocument(clobReader);
      }
    } catch (Exception e) {
      return new Document();
    }
  }

  /**
   * Parse or I/O errors are swallowed and null is returned.
   */
  public static Document toDocument(Reader reader) {
    try {
      return new SAXBuilder().build(reader);
    } catch (Exception ex) {
      return null;
    }
  }
}
