/*
 * Holds the key for one chart request (molecule druid, assay ID, result type ID) together with the
 * encoded JSON response set afterwards. getExperimentRecords turns the first array of that
 * response into chart records. Each record copies selected fields, converts its measured points to
 * log10 concentration, and, when all four fit parameters are present, adds a fitted dose-response
 * curve sampled across the measured concentration range. Records are built once on first access
 * and cached. Setting a new response after that does not rebuild them.
 */
package pelbetor.ri.rgview.dao;

import pelbetor.ri.json.JSONArray;
import pelbetor.ri.json.JSONObject;
import pelbetor.ri.util.ExtString;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChartExperimentsDao {

    /**
     * The fitted curve is sampled at i = 0 to 100 inclusive, giving 101 points. The step is one
     * hundredth of the log range; for example, a range from -9 to -5 gives a step of 0.04.
     */
    private static final double X_FIT_MULTIPLER_RESOLUTION = 100.0;
    private String moleculeDruid;
    private int assayID;
    private int resultTypeID;
    private String encodedResponse;
    private List<JSONObject> jExperimentRecords;

    /**
     * Receives molecule's druid, assay and resultType Id information
     * @param moleculeDruid String
     * @param assayID int
     * @param resultTypeID int
     */
    public ChartExperimentsDao(String moleculeDruid, int assayID, int resultTypeID) {
        this.moleculeDruid = moleculeDruid;
        this.assayID = assayID;
        this.resultTypeID = resultTypeID;
    } 

    /**
     * Returns molecule druid Id
     * @return String
     */
    public String getMoleculeDruid() {
        return moleculeDruid;
    }

    /**
     * Sets molecule druid Id
     * @param moleculeDruid String
     */
    public void setMoleculeDruid(String moleculeDruid) {
        this.moleculeDruid = moleculeDruid;
    }

    /**
     * Returns assay Id
     * @return int
     */
    public int getAssayID() {
        return assayID;
    }

    /**
     * Sets assay Id
     * @param assayID int
     */
    public void setAssayID(int assayID) {
        this.assayID = assayID;
    }

    /**
     * Returns resulttype Id
     * @return int
     */
    public int getResultTypeID() {
        return resultTypeID;
    }

    /**
     * Sets resultType Id
     * @param resultTypeID int
     */
    public void setResultTypeID(int resultTypeID) {
        this.resultTypeID = resultTypeID;
    }

    public String getEncodedResponse() {
        return encodedResponse;
    }

    public void setEncodedResponse(String encodedResponse) {
        this.encodedResponse = encodedResponse;
    }
    
    /**
     * First array of the encoded response, or an empty list if it cannot be parsed
     * @return 
     */
    public List<JSONObject> getExperiments() {
        try {
            // Expects the response to be an array whose first element is the array of experiments.
            // Any failure, including a null response, yields an empty list and so no records.
            return new JSONArray(encodedResponse).getJSONArray(0).asList();
        } catch (Exception ex) {
            return new ArrayList();
        }
    }

    public List<JSONObject> getExperimentRecords() {
        if (jExperimentRecords == null)
            processExperimentRecords();
        return jExperimentRecords;
    }

    // Builds the records with their log-concentration data points and the fitted dose-response curve
    private void processExperimentRecords() {
        // The list is assigned before processing starts. If processing fails partway, later calls
        // return the partial list and do not retry.
        jExperimentRecords = new ArrayList();
        try {
            for (JSONObject jExperiment : getExperiments()) {
                // True only when the value equals "yes", ignoring case. Any other value means no
                // curve data is read.
                boolean curveExists = ExtString.equalsIgnoreCase(jExperiment.getString("curveExists"), "yes");
                // The record is built from only the listed fields of the experiment. Everything
                // else, including the raw points, is left behind.
                JSONObject jExperimentRecord = new JSONObject(jExperiment, new String[] {
                    "experimentDate",
                    "experimentIndex",
                    "notebook",
                    "preferredName", 
                    "resultKey",
                    "scientistName",
                    "textValue", 
                    "value"
                });
                jExperimentRecords.add(jExperimentRecord);
                jExperimentRecord.put("curveExists", curveExists);
                // Curve data is read only when a curve is flagged and data_points is really an
                // array.
                if (curveExists && jExperiment.has("data_points") && jExperiment.get("data_points") instanceof JSONArray) {
                    // Selects the IC50 or EC50 prefix used to look up the fit parameter names
                    // below.
                    boolean isIC50 = jExperiment.getString("resultType").contains("IC50");
                    List<JSONObject> jExpDataPointList = jExperiment.getJSONArray("data_points").asList();
                    Map<String, Double> logConcMaxMin = new HashMap();
                    for (JSONObject jExpDataPoint : jExpDataPointList) {
                        // Concentrations are plotted on a log10 scale; an x of 0 gives negative
                        // infinity and a negative x gives NaN.
                        double logConc = Math.log10(jExpDataPoint.getDouble("x"));
                        // The first point seeds both bounds. For example, x values 1e-9 and 1e-6
                        // leave MIN at -9 and MAX at -6.
                        if (!logConcMaxMin.containsKey("MAX"))
                            logConcMaxMin.put("MAX", logConc);
                        if (!logConcMaxMin.containsKey("MIN"))
                            logConcMaxMin.put("MIN", logConc);
                        logConcMaxMin.put("MAX", Math.max(logConc, logConcMaxMin.get("MAX")));
                        logConcMaxMin.put("MIN", Math.min(logConc, logConcMaxMin.get("MIN")));
                        JSONObject jDatapointExp = new JSONObject();
                        jDatapointExp.put("concentration", logConc);
                        jDatapointExp.put("activity", jExpDataPoint.getDouble("y"));
                        jDatapointExp.put("weight", jExpDataPoint.getDouble("weight"));
                        jDatapointExp.put("type", "exp");
                        jExperimentRecord.append("exp_data_points", jDatapointExp);
                    }
                    // Starts with an empty list so the key exists even when no fit is computed.
                    jExperimentRecord.put("fit_data_points", new ArrayList());
                    List<JSONObject> jFitParams = jExperiment.getJSONArray("fit_parameters").asList();
                    Map<String, Double> fitParams = new HashMap();
                    boolean paramsValid = true;
                    // If any parameter lacks a readable name or a numeric value, the whole fit is
                    // treated as invalid.
                    for (JSONObject jFitParam : jFitParams) {
                        try {
                            fitParams.put(jFitParam.getString("name"), jFitParam.getDouble("value"));
                        } catch (Exception e) {
                            paramsValid = false;
                        }
                    }
                    // All four prefixed parameters must be present, for example IC50MAXVALUE,
                    // IC50MINVALUE, IC50IP and IC50SLOPE.
                    for (String paramName : new String[] {"MAXVALUE", "MINVALUE", "IP", "SLOPE"})
                        paramsValid = paramsValid && fitParams.get((isIC50 ? "IC50" : "EC50") + paramName) != null;
                    // The bounds map is empty when there are no data points, so no curve is drawn
                    // without measured points.
                    if (paramsValid && !logConcMaxMin.isEmpty()) {
                        double maxLogValue = logConcMaxMin.get("MAX");
                        double minLogValue = logConcMaxMin.get("MIN");
                        for (int i = 0; i <= X_FIT_MULTIPLER_RESOLUTION; i++) {
                            double logConcentration = minLogValue + ((maxLogValue-minLogValue)/X_FIT_MULTIPLER_RESOLUTION)*i;
                            double max = fitParams.get(isIC50 ? "IC50MAXVALUE" : "EC50MAXVALUE");
                            double min = fitParams.get(isIC50 ? "IC50MINVALUE" : "EC50MINVALUE");
                            double ip = fitParams.get(isIC50 ? "IC50IP" : "EC50IP");
                            double slope = fitParams.get(isIC50 ? "IC50SLOPE" : "EC50SLOPE");
                            JSONObject jDatapointFit = new JSONObject();
                            jDatapointFit.put("type", "fit");
                            jDatapointFit.put("concentration", logConcentration);
                            // Four-parameter logistic in log space, with ip given as a plain
                            // concentration. At logConcentration = log10(ip) the denominator is 2,
                            // so with min 0 and max 100 the activity is 50, the midpoint.
                            double activity = min + (max - min)/(1 + Math.pow(10, (Math.log10(ip)-logConcentration)*slope));
                            jDatapointFit.put("activity", activity);
                            jDatapointFit.put("weight", 100);
                            jExperimentRecord.append("fit_data_points", jDatapointFit);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any failure while building records, such as a missing key, is rethrown wrapped as
            // unchecked.
            throw new IllegalStateException(e);
        }
    }
}
