package pelbetor.ri.rgview.responder;

import pelbetor.ri.rgview.adapter.view.SqlSessionIF;

import java.util.Properties;

import org.apache.ibatis.session.SqlSession;

/*
 *  Defines the interface for an RGViewResourceFactory.  These have the ability to provide a
 *  set of Properties and a getSqlSession(), but might be more easily implemented/proxied.
  */
public interface RGViewResourceFactoryIF extends SqlSessionIF {
   Properties getProperties();
   SqlSession getSqlSession();
   SqlSession getSqlSession(String sqlSessionFactoryID);
   /**
    * An id of the kind that getSqlSession(String) accepts.
    */
   String getSqlSessionFactoryID();
}
