package pelbetor.ri.rgview.dao;

import java.util.HashMap;
import java.util.Map;

/**
 * An RGView database session: the map SessionDataHandler reads (rgview_session_id, view_id,
 * molecule_category, list_id, vqt_query_run_id, ...).
 */
public class ViewSessionDao extends HashMap<String, Object> {

  public ViewSessionDao(Map<String, Object> session) {
    super(session);
  }

  public ViewSessionDao(int sessionID) {
    put("rgview_session_id", sessionID);
  }
}
