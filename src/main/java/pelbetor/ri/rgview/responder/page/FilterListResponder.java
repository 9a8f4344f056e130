/*
 * Loads a molecule from the current list narrowed by a filter set. The filter_set object inside
 * the handlerConfig parameter is turned into an XML query for the current view session. That query
 * is run with the current page through the filterView mapper call, and the molecule it yields
 * becomes the current one.
 */
package pelbetor.ri.rgview.responder.page;

import pelbetor.ri.json.JSONObject;
import pelbetor.ri.rgview.dao.DataMoleculeDao;
import pelbetor.ri.rgview.dao.RGViewMapper;
import pelbetor.ri.rgview.dao.ViewSessionDao;
import pelbetor.ri.rgview.filter.FilterableQuery;
import pelbetor.ri.rgview.record.DataMolecule;
import pelbetor.ri.rgview.responder.MainUI;

import org.apache.ibatis.session.SqlSession;
import org.jdom.Document;

/**
 * Class will respond to a DataMolecule request
 * this handles an ever changing list of molecules stored in the database.
 * 
 */
public class FilterListResponder extends AbstractDataMoleculeResponder {
  
  public FilterListResponder(MainUI main) {
    super(main);
  }
  
  @Override
  protected DataMolecule getDataMolecule() throws PageException {
      try {
      JSONObject jFilterSet     = getParameterAsJSONObject("handlerConfig").getJSONObject("filter_set");
      ViewSessionDao viewSession = getCurrentViewSession();
      FilterableQuery query = new FilterableQuery(viewSession,jFilterSet);
      Document filterXML = query.generateQuery();
      try( SqlSession sqlSession = getResourceFactory().getSqlSession()){
        RGViewMapper mapper = sqlSession.getMapper(RGViewMapper.class);
        DataMoleculeDao nextPageMoleculeDao = new DataMoleculeDao(this,filterXML,getCurrentPage());
        mapper.filterView(nextPageMoleculeDao);
        DataMolecule dataMolecule = nextPageMoleculeDao.getDataMolecule();
        setCurrentDataMolecule(dataMolecule);
        // The commit keeps the filterView call's writes, which closing an uncommitted session
        // would roll back.
        sqlSession.commit();
        return dataMolecule;
      }
    }catch (Exception ex) {
      ex.printStackTrace();
      throw new PageException("Unable to filter list",ex);
    }
  }
}
