/*
 * When an HTTP session ends, deletes every view session whose ID was recorded in the session's
 * "session_ids" attribute, through the RGViewMapper on a SqlSession from the inherited
 * ResourceFactory. Session creation needs no work.
 */
package pelbetor.ri.rgview.session;

import pelbetor.ri.rgview.dao.RGViewMapper;
import pelbetor.ri.rgview.dao.ViewSessionDao;
import pelbetor.ri.rgview.responder.ResourceFactory;

import java.util.Set;

import javax.servlet.annotation.WebListener;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

import org.apache.ibatis.session.SqlSession;

@WebListener
public class SessionListener extends ResourceFactory implements HttpSessionListener  {

  @Override
  public void sessionCreated(HttpSessionEvent se) {
  }

  @Override
  public void sessionDestroyed(HttpSessionEvent se) {

    // The attribute is cast to a Set of Integer IDs. When the attribute is absent, nothing is
    // deleted and no SqlSession is opened.
    Set<Integer> sessionIDs = (Set) se.getSession().getAttribute("session_ids");
    if (sessionIDs != null) {
      // One SqlSession, closed by try-with-resources, serves every deletion.
      try (SqlSession sqlSession = getSqlSession()) {
        for (Integer sessionID : sessionIDs) {
          ViewSessionDao viewSessionDao = new ViewSessionDao(sessionID);
          RGViewMapper mapper = sqlSession.getMapper(RGViewMapper.class);
          mapper.deleteSession(viewSessionDao);
        }
      }
    }
  }
}
