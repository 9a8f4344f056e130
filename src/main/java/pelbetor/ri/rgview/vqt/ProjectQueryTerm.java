/*
 * Query term for one project, with the "Project" type and fixed IDs. Its VQT parameters are a
 * single project_id entry holding the project ID as text.
 */
package pelbetor.ri.rgview.vqt;

import java.util.HashMap;
import java.util.Map;

public class ProjectQueryTerm extends AbstractQueryTerm implements QueryTermIF {

  private final int projectID;

  public ProjectQueryTerm(String category, String units, String group, int projectID) {

    super(28, 10029, "Project", category, units, "Project", group);
    this.projectID = projectID;
  }

  @Override
  public Map<String, String> getVQTParameters() {
    Map<String, String> parameters = new HashMap();
    parameters.put("project_id", getProjectID() + "");
    return parameters;
  }

  public int getProjectID() {
    return projectID;
  }
}
