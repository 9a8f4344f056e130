/*
 * Reads the filter sets saved for the current view and the requesting user. With no filter_set_id,
 * the reply lists every such set under "filtersets". With an id, it returns that set's JSON, or an
 * empty object when the mapper finds none.
 */
package pelbetor.ri.rgview.responder.filter;

import pelbetor.ri.json.JSONArray;
import pelbetor.ri.json.JSONObject;
import pelbetor.ri.rgview.dao.FilterSetDao;
import pelbetor.ri.rgview.dao.RGViewMapper;
import pelbetor.ri.rgview.responder.AbstractResponder;
import pelbetor.ri.rgview.responder.MainUI;

import java.util.List;

import org.apache.ibatis.session.SqlSession;

/**
 * Loads the specified user-saved AQI_Filter_Set for a view from the session database.
 *
 *
 */
public class LoadFilterResponder extends AbstractResponder {

  public LoadFilterResponder(MainUI main){
    super(main);
  }

  @Override
  public JSONObject getResponse() throws Exception {

    try (SqlSession sqlSession = getSqlSession()) {

      RGViewMapper mapper = sqlSession.getMapper(RGViewMapper.class);

      int filterSetID = getParameterNumber("filter_set_id", -1).intValue();
      // -1 is the default for a missing id and means list all.
      if(filterSetID == -1){
        List<FilterSetDao> filterSets = mapper.selectFilterSets(getCurrentView().getView_id(), getRequestUser());
        JSONObject jFilterSets = new JSONObject();
        // The empty array keeps "filtersets" present even when no sets are saved.
        jFilterSets.put("filtersets", new JSONArray());
        for(FilterSetDao filterSet : filterSets){
          jFilterSets.append("filtersets", filterSet.getFilterSet());
        }
        return jFilterSets;
      } else {
        // The current view id and the request user are passed to the lookup along with the set id.
        FilterSetDao filterSet = mapper.getFilterSet(filterSetID, getCurrentView().getView_id(), getRequestUser());
        return filterSet == null ? new JSONObject() : filterSet.getFilterSet();
      }
    }

  }
}
