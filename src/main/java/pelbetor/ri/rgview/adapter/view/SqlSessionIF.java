package pelbetor.ri.rgview.adapter.view;

import org.apache.ibatis.session.SqlSession;

/**
 * Source of MyBatis sessions. The adapters close every session they get from it.
 */
public interface SqlSessionIF {
    /**
     * Get an SQL Session on the default data source
     * @return the session
     */
    public SqlSession getSqlSession();

    /**
     * Get a database session whose data source was identified by the supplied ID
     * @param id the data source ID
     * @return the session
     */
    public SqlSession getSqlSession(String id);
}
