/*
 * Deletes one saved filter set, named by filter_set_id, passing the requesting user along, and
 * replies with the mapper's count under "delete_count".
 */
package pelbetor.ri.rgview.responder.filter;

import pelbetor.ri.json.JSONObject;
import pelbetor.ri.rgview.dao.RGViewMapper;
import pelbetor.ri.rgview.responder.AbstractResponder;
import pelbetor.ri.rgview.responder.MainUI;

import org.apache.ibatis.session.SqlSession;

/**
 * Deletes the specified user-saved AQI_Filter_Set from the session database.
 *
 *
 */
public class DeleteFilterSetResponder extends AbstractResponder {

  public DeleteFilterSetResponder(MainUI main){
    super(main);
  }

  @Override
  public JSONObject getResponse() throws Exception {

    JSONObject  jResponse = new JSONObject();
    // Stays 0 when no id is given, because then no delete is attempted.
    jResponse.put("delete_count", 0);

    try (SqlSession sqlSession = getSqlSession()) {

      RGViewMapper mapper = sqlSession.getMapper(RGViewMapper.class);
      int filterSetID = getParameterNumber("filter_set_id", -1).intValue();
      if(filterSetID != -1){
        int deletedCount = mapper.deleteFilterSet(filterSetID, getRequestUser());
        jResponse.put("delete_count", deletedCount);
      }
      // Commits even when nothing was deleted; the delete only persists through this commit.
      sqlSession.commit();

      return jResponse;
    }

  }
}
