/*
 * Builds the dose-response chart data for one compound, assay and result type. It fills a
 * ChartExperimentsDao through the mapper and copies each experiment record into a plain JSON
 * object with its measured and fitted points and a curve color. While the records are copied it
 * tracks a running minimum and maximum of concentration and activity across every point. Only
 * after the loop are these two corners appended to each record as "boundary_data_points", so all
 * experiments share one axis range.
 */
package pelbetor.ri.rgview.responder.chart;

import pelbetor.ri.annotation.EndpointTarget;
import pelbetor.ri.json.JSONObject;
import pelbetor.ri.rgview.dao.ChartExperimentsDao;
import pelbetor.ri.rgview.dao.ChartMapper;
import pelbetor.ri.rgview.responder.AbstractResponder;
import pelbetor.ri.rgview.responder.MainUI;

import java.util.ArrayList;
import java.util.List;

import org.apache.ibatis.session.SqlSession;

/**
 * Response to an ChartPanel request for details.
 *
 *
 */
public class ChartResponder extends AbstractResponder {
  /**
   * Fields copied from each experiment record into the response; the two point lists are added
   * separately, and anything else in the record is dropped.
   */
  private final String recordFieldNames[] = {"notebook", "preferredName", "scientistName", "textValue", "experimentDate", "experimentIndex", "resultKey", "curveExists", "value"};

  // === Local Instance Variables ===================================================================
  private String[] colorValues = {"blue", "green", "red", "purple", "#9CC5C9", "#D5544F", "#5288DB", "orange", "pink"};

  // === Constructors ===============================================================================

  public ChartResponder(MainUI main) {
    super(main);
  }

  // === Public Methods =============================================================================
  @Override
  @EndpointTarget (target = "experiments")
  public JSONObject getResponse() throws Exception {
    String druid = getParameter("druid");
    // A missing assayID or resultTypeID becomes -1 and is passed to the DAO as is.
    int racID = getParameterNumber("assayID", -1).intValue();
    int resultTypeID = getParameterNumber("resultTypeID", -1).intValue();

    int curveCount = 0;

    try (SqlSession sqlSession = getSqlSession("rg_ws")) {
      ChartMapper mapper = sqlSession.getMapper(ChartMapper.class);
      ChartExperimentsDao exp = new ChartExperimentsDao(druid, racID, resultTypeID);
      // The mapper fills the DAO, and its experiment records are read back below.
      mapper.getChartExperiments(exp);
      JSONObject jResults = new JSONObject();
      // NaN means no value has been seen yet; getMinMax replaces it with the first value it finds.
      double[] minMaxConc = new double[]{Double.NaN, Double.NaN};
      double[] minMaxActivity = new double[]{Double.NaN, Double.NaN};
      for (JSONObject jExpRecord : exp.getExperimentRecords()){
        JSONObject jExpData = new JSONObject();
        for (String recordFieldName : recordFieldNames) jExpData.putOpt(recordFieldName, jExpRecord.optString(recordFieldName));
        List<JSONObject> fitDataPoints = jExpRecord.optJSONArray("fit_data_points", new ArrayList<>()).asList();
        List<JSONObject> expDataPoints = jExpRecord.optJSONArray("exp_data_points", new ArrayList<>()).asList();
        jExpData.put("fit_data_points", fitDataPoints);
        jExpData.put("exp_data_points", expDataPoints);
        // Only records whose curveExists text equals "true", in any case, take a color and advance
        // curveCount; the others get white and leave the count alone, so records flagged true,
        // false, true are drawn blue, white, green.
        if (jExpData.optString("curveExists","false").equalsIgnoreCase("true")){
          jExpData.put("curveColor", colorValues[curveCount++ % colorValues.length]);
        } else {
          jExpData.put("curveColor", "white");
        }
        // Measured and fitted points are merged so the bounds cover both.
        List<JSONObject> dataPoints = new ArrayList<>(expDataPoints);
        dataPoints.addAll(fitDataPoints);
        minMaxConc = getMinMax(dataPoints, "concentration", minMaxConc);
        minMaxActivity = getMinMax(dataPoints, "activity", minMaxActivity);
        jResults.append("data", jExpData);
      }
      // jBoundary1 holds the lowest concentration and activity and jBoundary2 the highest; if no
      // point carried a key, that value stays NaN.
      JSONObject jBoundary1 = new JSONObject();
      jBoundary1.put("concentration", minMaxConc[0]);
      jBoundary1.put("activity", minMaxActivity[0]);
      JSONObject jBoundary2 = new JSONObject();
      jBoundary2.put("concentration", minMaxConc[1]);
      jBoundary2.put("activity", minMaxActivity[1]);
      // This runs after the loop because the bounds are final only once every record has been
      // seen.
      for (JSONObject jExpRecord : (List<JSONObject>) jResults.optJSONArray("data", new ArrayList<>()).asList()) {
        jExpRecord.append("boundary_data_points", jBoundary1);
        jExpRecord.append("boundary_data_points", jBoundary2);
      }
      return jResults;
    }
  }

  /**
   * Widens the [min, max] pair in start with each object that has key and ignores the rest,
   * changing start in place and returning that same array. Example: start {NaN, NaN} with values
   * 5, 2, 9 becomes {5,5}, then {2,5}, then {2,9}.
   */
  double[] getMinMax(List<JSONObject> jObjs, String key, double[] start) {
    double[] m = start;
    for (JSONObject jObj : jObjs) {
      if (jObj.has(key)) {
        double val = jObj.optDouble(key);
        m[0] = Double.isNaN(m[0]) ? val : Math.min(m[0], val);
        m[1] = Double.isNaN(m[1]) ? val : Math.max(m[1], val);
      }
    }
    return m;
  }
}
