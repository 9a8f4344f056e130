/*
 * Gathers categories from several views for selection. It asks the mapper for views using the
 * AUTHORITATIVE_VIEWS request type and skips any view where isAuthoritative("pk") is true. For
 * each remaining view it applies view access and tags each category with the view's id, name and a
 * fixed icon, returning them all under "categories".
 */
package pelbetor.ri.rgview.responder.build;

import pelbetor.ri.json.JSONObject;
import pelbetor.ri.rgview.dao.RGViewMapper;
import pelbetor.ri.rgview.dao.ViewDao;
import pelbetor.ri.rgview.record.Category;
import pelbetor.ri.rgview.record.View;
import pelbetor.ri.rgview.responder.JSONResponderIF;
import pelbetor.ri.rgview.responder.MainUI;

import java.util.ArrayList;
import java.util.List;

import org.apache.ibatis.session.SqlSession;

/**
 * Get all available assay categories (from all available views)
 */
public class AvailableCategories extends AbstractBuildResponder implements JSONResponderIF {

    public AvailableCategories(MainUI mainUI) {
        super(mainUI);
    }


    public JSONObject getResponse() throws Exception {
        try (SqlSession sqlSession = getResourceFactory().getSqlSession()) {
            RGViewMapper mapper = sqlSession.getMapper(RGViewMapper.class);
            ViewDao viewDao = new ViewDao(this);
            // The request type is set on viewDao before getViews, because viewDao is the object
            // handed to that mapper call.
            viewDao.setRequestType(ViewDao.AUTHORITATIVE_VIEWS);
            mapper.getViews(viewDao);
            List<Category> categories = new ArrayList<>();
            for (View view : viewDao.getViews()) {
                if (!view.isAuthoritative("pk")) {
                    getSecurityManager().setViewAccess(view);
                    for (Category category : view.getCategories()) {
                        // Categories from different views end up in one flat list, and the view_id
                        // and view_name added here are what tell them apart.
                        category.add("view_id", view.getView_id());
                        category.add("view_name", view.getView_name());
                        category.add("view_icon", "ix-v0-16-note_ok");
                        categories.add(category);
                    }
                }
            }
            return processResponse("categories",categories);
        }
    }

}
