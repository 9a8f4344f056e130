/*
 * Saves a filter set sent as the "filter_set" JSON parameter for the current view and requesting
 * user. It inserts or updates depending on the set's id and replies with the mapper's count under
 * "updates".
 */
package pelbetor.ri.rgview.responder.filter;

import pelbetor.ri.json.JSONObject;
import pelbetor.ri.rgview.dao.FilterSetDao;
import pelbetor.ri.rgview.dao.RGViewMapper;
import pelbetor.ri.rgview.responder.AbstractResponder;
import pelbetor.ri.rgview.responder.MainUI;

import org.apache.ibatis.session.SqlSession;

/**
 * Saves the submitted DataFilterSet to the session database and returns the number of updates.
 *
 *
 */
public class SaveFilterResponder extends AbstractResponder {

  public SaveFilterResponder(MainUI main){
    super(main);
  }

  @Override
  public JSONObject getResponse() throws Exception {

    JSONObject  jResponse = new JSONObject();
    jResponse.put("updates", 0);

    JSONObject jFilterSet = getParameterAsJSONObject("filter_set");
    try (SqlSession sqlSession = getSqlSession()) {

      RGViewMapper mapper = sqlSession.getMapper(RGViewMapper.class);
      // The parameter must hold filter_set_id, name and a filters array.
      FilterSetDao filterSet = new FilterSetDao(jFilterSet.getInt("filter_set_id"), jFilterSet.getString("name"), getCurrentView(), getRequestUser(), jFilterSet.getJSONArray("filters").asList());
      // An id of zero or less marks a new set to insert, and a positive id updates the existing
      // one.
      if(filterSet.getFilter_set_id()<=0) {
        jResponse.put("updates", mapper.insertFilterSet(filterSet));
      } else {
        jResponse.put("updates", mapper.updateFilterSet(filterSet));
      }
      // Without this commit the insert or update is not kept once the session closes.
      sqlSession.commit();

      return jResponse;
    }

  }
}
