/*
 * Returns the current data molecule's molfiles as JSON, read through the rg_smsc session. This
 * happens only when the view's category is COMPOUNDS; any other category, or a missing current
 * molecule, yields an empty JSON object.
 */
package pelbetor.ri.rgview.responder.molecule;

import pelbetor.ri.json.JSONObject;
import pelbetor.ri.rgview.dao.CompoundImageDao;
import pelbetor.ri.rgview.dao.RGViewMapper;
import pelbetor.ri.rgview.responder.JSONResponderIF;
import pelbetor.ri.rgview.responder.MainUI;

import org.apache.ibatis.session.SqlSession;

public class MoleculeMolfileResponder extends AbstractMoleculeResponder implements JSONResponderIF {
  public MoleculeMolfileResponder(MainUI main) {
    super(main);
  }

  @Override
  public JSONObject getResponse() throws Exception {
    switch(getCurrentView().getMolecule_category()) {
      case COMPOUNDS: 
        try( SqlSession sqlSession = getResourceFactory().getSqlSession("rg_smsc")){
          RGViewMapper mapper = sqlSession.getMapper(RGViewMapper.class);
          // The session is already open here, and try-with-resources still closes it on this early
          // return.
          if(getCurrentDataMolecule() == null) return new JSONObject();
          CompoundImageDao compoundImageDao = new CompoundImageDao(this, getCurrentDataMolecule());
          mapper.getCompoundMolfiles(compoundImageDao);
          return compoundImageDao.getjMolFiles();
        }
    }
    return new JSONObject();
  }
}
