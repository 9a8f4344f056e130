/*
 * Fetches a molecule's PK record for a view owner through the mapper and returns it as JSON. The
 * session is committed after the record is built and is always closed.
 */
package pelbetor.ri.rgview.adapter.view;

import pelbetor.ri.json.JSONObject;
import pelbetor.ri.rgview.dao.PKDao;
import pelbetor.ri.rgview.dao.RGViewMapper;
import pelbetor.ri.rgview.record.DataMolecule;
import pelbetor.ri.rgview.responder.RGViewResourceFactoryIF;

import java.util.Properties;

import org.apache.ibatis.session.SqlSession;

public class PKAdapter extends AbstractViewAdapter implements ViewAdapterIF {

    public PKAdapter(RGViewResourceFactoryIF resourceFactory) {
        super(resourceFactory);
    }

    public PKAdapter(Properties properties, SqlSessionIF sqlSessionIF, String factoryID) {
        super(properties,sqlSessionIF,factoryID);
    }

    public JSONObject getResponse(DataMolecule dataMolecule, ViewOwnerIF viewOwner) throws Exception {
        try (SqlSession sqlSession = getSqlSession()) {
            RGViewMapper mapper = sqlSession.getMapper(RGViewMapper.class);
            PKDao pk = new PKDao(viewOwner, dataMolecule);
            // The mapper fills the PKDao, and the commit below runs only if both the query and
            // getjPKRecord succeed.
            mapper.getPK(pk);
            JSONObject jPK = pk.getjPKRecord();
            sqlSession.commit();
            return jPK;
        }
    }
}
