/*
 * Fetches the individual values of one assay result type for a molecule through the mapper and
 * returns them as a JSON record. The query runs in a session that is committed and then closed.
 */
package pelbetor.ri.rgview.adapter.view;

import pelbetor.ri.json.JSONObject;
import pelbetor.ri.rgview.dao.IndValuesDao;
import pelbetor.ri.rgview.dao.RGViewMapper;
import pelbetor.ri.rgview.record.DataMolecule;
import pelbetor.ri.rgview.responder.RGViewResourceFactoryIF;

import java.util.Properties;

import org.apache.ibatis.session.SqlSession;

public class IndividualValueAdapter extends AbstractViewAdapter implements ViewAdapterIF {

    public IndividualValueAdapter(RGViewResourceFactoryIF resourceFactory) {
        super(resourceFactory);
    }

    public IndividualValueAdapter(Properties properties, SqlSessionIF sqlSessionIF, String factoryID) {
        super(properties,sqlSessionIF,factoryID);
    }

    public JSONObject getResponse(DataMolecule dataMolecule, int assayID, int resultTypeID, ViewOwnerIF owner) throws Exception {
        try (SqlSession sqlSession = getSqlSession()){
            RGViewMapper mapper = sqlSession.getMapper(RGViewMapper.class);
            IndValuesDao indValues = new IndValuesDao(owner, dataMolecule, assayID, resultTypeID);
            // The mapper fills the DAO in place, and the JSON record is read from it afterwards.
            mapper.getIndValues(indValues);
            JSONObject jIndRecord = indValues.getJIndValuesRecord();
            // The commit comes after the record is built, so an exception in the mapper or in
            // getJIndValuesRecord skips it, and the session is still closed.
            sqlSession.commit();
            return jIndRecord;
        }
    }
}
