/*
 * Deletes the views listed in a comma-separated view_id parameter on behalf of the requesting
 * user. Every deletion runs in one SQL session that is committed once at the end, and the number
 * of deleteView calls made is returned under "deleted".
 */
package pelbetor.ri.rgview.responder.build.delete;

import pelbetor.ri.json.JSONObject;
import pelbetor.ri.rgview.dao.RGViewMapper;
import pelbetor.ri.rgview.dao.ViewDao;
import pelbetor.ri.rgview.responder.MainUI;
import pelbetor.ri.rgview.responder.build.AbstractBuildResponder;
import pelbetor.ri.util.ExtString;

import java.util.List;
import java.util.regex.Pattern;

import org.apache.ibatis.session.SqlSession;

/**
 * delete views by view ID
 */
public class DeleteViewResponder extends AbstractBuildResponder {

    public DeleteViewResponder(MainUI mainUI) {
        super(mainUI);
    }


    public JSONObject getResponse() throws Exception {
        JSONObject jResponse = new JSONObject();
        try (SqlSession sqlSession = getResourceFactory().getSqlSession()) {
            List<String> deleteViewIDs = getParameters("view_id", Pattern.compile(","));
            int deletedCount = 0;
            for (String deleteViewID : deleteViewIDs) {
                // Entries that fail to parse fall back to -1, and those and any value of zero or
                // below are skipped silently; "12,abc,0" deletes only view 12 and reports 1.
                int viewID = ExtString.toInteger(deleteViewID, -1);
                if (viewID > 0) {
                    ViewDao viewDao = new ViewDao(this);
                    viewDao.setViewID(viewID);
                    viewDao.setRequestUser(getMainUIRequestIF().getRemoteUsername());
                    RGViewMapper mapper = sqlSession.getMapper(RGViewMapper.class);
                    mapper.deleteView(viewDao);
                    // The count rises for each deleteView call made, whether or not a row was
                    // actually removed.
                    deletedCount++;
                }
            }
            // A single commit follows the loop, so if any deleteView throws, the commit is not
            // reached for any of them.
            sqlSession.commit();
            jResponse.put("deleted", deletedCount);
        }
        return jResponse;
    }
}
