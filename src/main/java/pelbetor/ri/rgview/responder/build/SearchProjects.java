/*
 * Looks up projects matching the query parameter through the mapper inside one SQL session and
 * returns them under "projects" via processJSONResponse.
 */
package pelbetor.ri.rgview.responder.build;

import pelbetor.ri.json.JSONObject;
import pelbetor.ri.rgview.dao.ProjectDao;
import pelbetor.ri.rgview.dao.RGViewMapper;
import pelbetor.ri.rgview.responder.MainUI;

import java.util.List;

import org.apache.ibatis.session.SqlSession;

/**
 * Responder to search by a keyword in the project table
 */
public class SearchProjects extends AbstractBuildResponder{

    public SearchProjects(MainUI mainUI) {
        super(mainUI);
    }

    public JSONObject getResponse() throws Exception {
        String query = getParameter("query");
        try (SqlSession sqlSession = getResourceFactory().getSqlSession()) {
            RGViewMapper mapper = sqlSession.getMapper(RGViewMapper.class);
            // The query goes to the mapper exactly as received, with no trimming or wildcard
            // handling done here.
            List<ProjectDao> projects = mapper.searchProjects(query);
            return processJSONResponse("projects", projects);
        }
     }
}
