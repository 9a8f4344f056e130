/*
 * Loads an assay's definition through the mapper and returns it either as the property XML
 * document or converted to JSON by the base class.
 */
package pelbetor.ri.rgview.adapter.view;

import pelbetor.ri.json.JSONObject;
import pelbetor.ri.rgview.dao.AssayProperties;
import pelbetor.ri.rgview.dao.RGViewMapper;
import pelbetor.ri.rgview.responder.RGViewResourceFactoryIF;

import java.util.Properties;

import org.apache.ibatis.session.SqlSession;
import org.jdom.Document;

public class AssayAdapter extends AbstractViewAdapter implements ViewAdapterIF {

    public AssayAdapter(RGViewResourceFactoryIF resourceFactory) {
        super(resourceFactory);
    }

    public AssayAdapter(Properties properties, SqlSessionIF sqlSessionIF, String factoryID) {
        super(properties,sqlSessionIF,factoryID);
    }

    public Document getPropertyDocument(int assayID, ViewOwnerIF owner) {
        try (SqlSession sqlSession = getSqlSession()){
            RGViewMapper mapper = sqlSession.getMapper(RGViewMapper.class);
            AssayProperties assayProperties = new AssayProperties(assayID);
            /// Get the assay definition
            mapper.getAssayProperties(assayProperties);
            return assayProperties.getPropertyDocument();
        }
    }

    /**
     * The session opened by getPropertyDocument is already closed before the XML-to-JSON
     * conversion runs.
     */
    public JSONObject getPropertyJSON(int assayID, ViewOwnerIF owner) {
        return getPropertyJSON(getPropertyDocument(assayID,owner));
    }
}
