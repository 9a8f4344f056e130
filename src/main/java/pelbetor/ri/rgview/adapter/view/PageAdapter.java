/*
 * Resolves the data molecule reached by a paging request within a view, and loads a page of
 * results for a data molecule. Each operation runs in its own session, which is committed after
 * the work succeeds and is always closed.
 */
package pelbetor.ri.rgview.adapter.view;

import pelbetor.ri.rgview.dao.DataMoleculeDao;
import pelbetor.ri.rgview.dao.PageDao;
import pelbetor.ri.rgview.dao.Parameter;
import pelbetor.ri.rgview.dao.RGViewMapper;
import pelbetor.ri.rgview.record.DataMolecule;
import pelbetor.ri.rgview.record.Page;
import pelbetor.ri.rgview.record.View;
import pelbetor.ri.rgview.responder.RGViewResourceFactoryIF;
import pelbetor.ri.rgview.responder.page.PageException;

import java.util.List;
import java.util.Properties;

import org.apache.ibatis.session.SqlSession;

public class PageAdapter extends AbstractViewAdapter implements ViewAdapterIF {

    public PageAdapter(RGViewResourceFactoryIF resourceFactory) {
        super(resourceFactory);
    }

    public PageAdapter(Properties properties, SqlSessionIF sqlSessionIF, String factoryID) {
        super(properties,sqlSessionIF,factoryID);
    }

    public DataMolecule getDataMolecule(View view, DataMolecule dataMolecule, int request, ViewOwnerIF viewOwner, List<Parameter> parameters)
            throws PageException {
        try (SqlSession sqlSession = getSqlSession()){
            RGViewMapper mapper = sqlSession.getMapper(RGViewMapper.class);
            DataMoleculeDao nextPageMoleculeDao = new DataMoleculeDao(viewOwner, request, view, dataMolecule);
            // An empty parameter list still selects the parameterized statement; only null uses
            // the plain one.
            if (parameters != null) {
                nextPageMoleculeDao.addParameters(parameters);
                mapper.setDataMoleculeWithParams(nextPageMoleculeDao);
            } else {
                mapper.setDataMolecule(nextPageMoleculeDao);
            }
            sqlSession.commit();
            // The mapper writes its result into the DAO, so the molecule is read from it after the
            // commit.
            return nextPageMoleculeDao.getDataMolecule();
        }
    }

    public Page getPage(View view, DataMolecule dataMolecule, ViewOwnerIF viewOwner) throws PageException  {
        try (SqlSession sqlSession = getSqlSession()){
            RGViewMapper mapper = sqlSession.getMapper(RGViewMapper.class);
            PageDao pageNext = new PageDao(viewOwner, view, dataMolecule);
            mapper.getPage(pageNext);
            Page page = pageNext.getPage();
            // Missing assays are added using the session source rather than this open session, and
            // the commit follows, so an exception here skips it.
            page.addMissingAssays(viewOwner,getSqlSessionIF(),view);
            sqlSession.commit();
            return page;
        }

    }

}
