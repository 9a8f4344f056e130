package pelbetor.ri.rgview.adapter.view;

import pelbetor.ri.rgview.dao.RGViewMapper;
import pelbetor.ri.rgview.dao.ViewCategory;
import pelbetor.ri.rgview.dao.ViewDao;
import pelbetor.ri.rgview.record.View;
import pelbetor.ri.rgview.responder.RGViewResourceFactoryIF;
import pelbetor.ri.rgview.responder.page.PageException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Properties;

import org.apache.commons.collections.comparators.ComparatorChain;
import org.apache.ibatis.session.SqlSession;

/**
 * This class gives the information that must be sent to front-end so the "View Page" and 
 * "View Folder" areas can be created.
 * In "View Page" front-end displays information from an individual view.
 * In "View Folder" front-end displays a "folder icon" to select the type of folder to be 
 * displayed (history, authoritative, interpreted, my root moleucle, etc).
 */
public class ViewAdapter extends AbstractViewAdapter implements ViewAdapterIF {
    
    /**
     * Constructor with resourceFactory passed as a parameter
     * @param resourceFactory ResourceFactory
     */
    public ViewAdapter(RGViewResourceFactoryIF resourceFactory) {
        super(resourceFactory);
    }
    
    /**
     * Constructor with function parameters
     * @param properties Properties
     * @param sqlSessionIF source of the SQL sessions
     * @param factoryID String
     */    
    public ViewAdapter(Properties properties, SqlSessionIF sqlSessionIF, String factoryID) {
        super(properties, sqlSessionIF, factoryID);
    }

    /**
     * Loads a view by its ID and sets its access for the given owner
     * @param viewID int
     * @param viewOwner ViewOwnerIF
     * @return View with its access set
     */
    public View getView(int viewID, ViewOwnerIF viewOwner) throws PageException{
        // Unlike getViews, exceptions here are not wrapped.
        try (SqlSession sqlSession = getSqlSession();) {
            RGViewMapper mapper = sqlSession.getMapper(RGViewMapper.class);
            ViewDao viewDao = new ViewDao();
            viewDao.setViewID(viewID);
            // The result is read back from viewDao, not from the call's return value.
            mapper.getView(viewDao);
            sqlSession.commit();
            // Access is set for the requesting owner before the view is returned.
            return pelbetor.ri.rgview.security.SecurityManager.setViewAccess(viewOwner, viewDao.getView());
        }
    }
    
    /**
     * This function create the view object to be sent to front-end so it can be displayed 
     * as the "Select View" in "View Folder".
     * @param viewOwner ViewOwnerIF
     * @param requestType (int)
     * @return ArrayList of the views to be displayed, non-authoritative first, then by name
     */
    public List<View> getViews(ViewOwnerIF viewOwner, int requestType) {
        List<View> responseViews = new ArrayList<>();
        try (SqlSession sqlSession = getSqlSession();) {
            RGViewMapper mapper = sqlSession.getMapper(RGViewMapper.class);
            ViewDao userViewsDao = new ViewDao(viewOwner);
            userViewsDao.setRequestType(requestType);
            userViewsDao.setRequestUser(viewOwner.getOwner());
            mapper.getViews(userViewsDao);
            
            responseViews.addAll(pelbetor.ri.rgview.security.SecurityManager.setViewAccess(viewOwner, userViewsDao.getViews()));
            
            // Views that are not authoritative map to 0 and authoritative ones to 1, so they sort
            // first. Ties fall back to case-sensitive ascending name order.
            ComparatorChain cc = new ComparatorChain();
            cc.addComparator(new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    View v1 = (View) o1;
                    View v2 = (View) o2;
                    // A view with a null category or null name throws here, and the exception is
                    // rethrown as IllegalStateException.
                    ViewCategory vc1 = v1.getMolecule_category();
                    ViewCategory vc2 = v2.getMolecule_category();
                    int comp1 = (vc1.equals(ViewCategory.AUTHORITATIVE)) ? 1 : 0;
                    int comp2 = (vc2.equals(ViewCategory.AUTHORITATIVE)) ? 1 : 0;
                    return new Integer(comp1).compareTo(comp2);
                }
            });
            cc.addComparator(new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    View v1 = (View) o1;
                    View v2 = (View) o2;
                    String name1 = v1.getView_name();
                    String name2 = v2.getView_name();
                    return name1.compareTo(name2);
                }
            });
            // Collections.sort is stable, so views with equal keys keep the order the mapper gave.
            Collections.sort(responseViews, cc);
        } catch (Exception ex) {
            throw new IllegalStateException(ex);
        }
        return responseViews;
    }
}
