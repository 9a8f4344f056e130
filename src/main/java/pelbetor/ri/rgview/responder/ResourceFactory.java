/*
 * Loads the RGView settings once, when the class is first used, and lets a system property of the
 * same name replace any key the properties file already has. From those settings it builds a
 * MyBatis SqlSessionFactory for each of the three data source IDs. Sessions are opened from these
 * shared factories with autocommit. The assay queries open one session per call and close it
 * before reading their results.
 */
package pelbetor.ri.rgview.responder;

import pelbetor.ri.rgview.adapter.view.ViewAdapter;
import pelbetor.ri.rgview.adapter.view.ViewOwnerIF;
import pelbetor.ri.rgview.dao.AssaySearchDao;
import pelbetor.ri.rgview.dao.RGViewMapper;
import pelbetor.ri.rgview.dao.ViewCategory;
import pelbetor.ri.rgview.dao.ViewSessionDao;
import pelbetor.ri.rgview.record.Assay;
import pelbetor.ri.rgview.record.View;
import pelbetor.ri.rgview.responder.page.PageException;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.ibatis.io.Resources;
import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactory;
import org.apache.ibatis.session.SqlSessionFactoryBuilder;

/**
 * The RGView settings (rgview.properties, each key overridable by a system property) and one MyBatis
 * SqlSessionFactory per data source ID of mybatis-config.xml, built once.
 */
public class ResourceFactory implements RGViewResourceFactoryIF {
  private static final String DEFAULT_FACTORY_ID = "rgview";
  private static final String[] FACTORY_IDS = {DEFAULT_FACTORY_ID, "rg_ws", "rg_smsc"};
  private static final Properties PROPERTIES = new Properties();
  private static final Map<String, SqlSessionFactory> FACTORIES = new HashMap<>();

  static {
    try (InputStream in = ResourceFactory.class.getResourceAsStream("/rgview.properties")) {
      PROPERTIES.load(in);
      for (String key : PROPERTIES.stringPropertyNames()) {
        // Only keys present in rgview.properties are overridden; a system property with a key the
        // file lacks is not added.
        PROPERTIES.setProperty(key, System.getProperty(key, PROPERTIES.getProperty(key)));
      }
      for (String id : FACTORY_IDS) {
        // A Reader can be read only once, so the config is opened anew for each data source ID.
        try (Reader config = Resources.getResourceAsReader("mybatis-config.xml")) {
          FACTORIES.put(id, new SqlSessionFactoryBuilder().build(config, id, PROPERTIES));
        }
      }
    } catch (IOException e) {
      // Any read failure stops the class from loading, so no instance can exist with only some of
      // its factories built.
      throw new ExceptionInInitializerError(e);
    }
  }

  @Override
  public Properties getProperties() {
    return PROPERTIES;
  }

  @Override
  public SqlSession getSqlSession() {
    return getSqlSession(getSqlSessionFactoryID());
  }

  /** A session whose every statement commits, as the Oracle stored calls committed their own work. */
  @Override
  public SqlSession getSqlSession(String sqlSessionFactoryID) {
    // Only the IDs in FACTORY_IDS have a factory.
    return FACTORIES.get(sqlSessionFactoryID).openSession(true);
  }

  @Override
  public String getSqlSessionFactoryID() {
    return DEFAULT_FACTORY_ID;
  }

  public View getView(int viewID, ViewOwnerIF viewOwner) throws PageException {
    return new ViewAdapter(this).getView(viewID, viewOwner);
  }

  public List<Assay> searchAssays(String query, boolean searchAsParentAssay) {
    AssaySearchDao assaySearch = new AssaySearchDao(query, searchAsParentAssay);
    try (SqlSession sqlSession = getSqlSession()) {
      // The mapper's return value is not used; the matches are read from the search object after
      // the session is closed.
      sqlSession.getMapper(RGViewMapper.class).searchAssays(assaySearch);
    }
    return assaySearch.getAssays();
  }

  public List<Assay> lookupAssays(int assayID, boolean searchAsParentAssay) {
    AssaySearchDao assaySearch = new AssaySearchDao(assayID, searchAsParentAssay);
    try (SqlSession sqlSession = getSqlSession()) {
      sqlSession.getMapper(RGViewMapper.class).lookupAssays(assaySearch);
    }
    return assaySearch.getAssays();
  }

  public String getVQTEntityType(ViewSessionDao viewSession) {
    // The session's molecule_category picks the ViewCategory, and that category's VQT type is the
    // answer.
    return ViewCategory.fromString((String) viewSession.get("molecule_category")).getVQTType();
  }
}
