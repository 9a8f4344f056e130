/*
 * Returns a molecule image as JSON at the requested width and height, each defaulting to 150. A
 * molfile parameter is rendered through the rg_smsc database session. Otherwise the current data
 * molecule is drawn, with an adapter bound to rg_smsc for the COMPOUNDS category and a default
 * adapter for every other category.
 */
package pelbetor.ri.rgview.responder.molecule;

import pelbetor.ri.json.JSONObject;
import pelbetor.ri.rgview.adapter.view.MoleculeAdapter;
import pelbetor.ri.rgview.dao.CompoundImageDao;
import pelbetor.ri.rgview.dao.RGViewMapper;
import pelbetor.ri.rgview.responder.JSONResponderIF;
import pelbetor.ri.rgview.responder.MainUI;

import org.apache.ibatis.session.SqlSession;

public class MoleculeImageResponder extends AbstractMoleculeResponder implements JSONResponderIF {
  public MoleculeImageResponder(MainUI main) {
    super(main);
  }

  @Override
  public JSONObject getResponse() throws Exception {
    int width = getParameterNumber("width",150).intValue();
    int height = getParameterNumber("height",150).intValue();
    // A molfile parameter takes precedence over both the view's category and the current molecule.
    if(getParameter("molfile") != null) {
      JSONObject jImage = new JSONObject();
      try( SqlSession sqlSession = getResourceFactory().getSqlSession("rg_smsc")){
        RGViewMapper mapper = sqlSession.getMapper(RGViewMapper.class);
        CompoundImageDao compoundImageDao = new CompoundImageDao(this, getParameter("molfile"),width,height);
        mapper.getMolfileImage(compoundImageDao);
        // The mapper call fills the DAO, so the image can only be read once getMolfileImage has
        // returned.
        jImage.put("base64", compoundImageDao.getImage());
      }
      return jImage;
    }
    // Only COMPOUNDS has a case, so every other category falls through to the default adapter
    // below.
    switch(getCurrentView().getMolecule_category()) {
      case COMPOUNDS: 
        return new MoleculeAdapter(getProperties(),this,"rg_smsc").getMoleculeImage(getCurrentDataMolecule(),this,width,height);
    }
    return new MoleculeAdapter(this).getMoleculeImage(getCurrentDataMolecule(),this,width,height);
  }
}
