/*
 * Holds one project row and is the element type of the mapper's searchProjects list. asJSON
 * renders the row as JSON for a responder. The setters are filled from the row, and asJSON reads
 * every field back through its getter into a fresh object.
 */
package pelbetor.ri.rgview.dao;

import pelbetor.ri.json.JSONException;
import pelbetor.ri.json.JSONObject;
import pelbetor.ri.rgview.responder.JSONable;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Dao class for project records, convertible to JSON
 */
public class ProjectDao implements JSONable {
	/**
	 * In asJSON each field maps to a key of the same name, except project_description, which is
	 * written as project_desc.
	 */
	private int project_id;
	private String project_name;
	private String research_status;
	private String modality_name;
	private String project_stage_name;
	private String project_description;
	
	public int getProject_id() {
		return project_id;
	}
	public void setProject_id(int project_id) {
		this.project_id = project_id;
	}
	
	public String getProject_name() {
		return project_name;
	}
	public void setProject_name(String project_name) {
		this.project_name = project_name;
	}
	
	public String getResearch_status() {
		return research_status;
	}
	public void setResearch_status(String research_status) {
		this.research_status = research_status;
	}
	
	public String getModality_name() {
		return modality_name;
	}
	public void setModality_name(String modality_name) {
		this.modality_name = modality_name;
	}
	
	public String getProject_stage_name() {
		return project_stage_name;
	}
	public void setProject_stage_name(String project_stage_name) {
		this.project_stage_name = project_stage_name;
	}
	
	public String getProject_description() {
		return project_description;
	}
	public void setProject_description(String project_description) {
		this.project_description = project_description;
	}

	@Override
	public JSONObject asJSON() {
		// A new object is built on every call, so repeated calls never share one JSON instance.
		JSONObject json = new JSONObject();
        try {
			json.put("project_id", this.getProject_id());
			json.put("project_name", this.getProject_name());
			json.put("project_desc", this.getProject_description());
			json.put("research_status", this.getResearch_status());
			json.put("modality_name", this.getModality_name());
			json.put("project_stage_name", this.getProject_stage_name());
		} catch (JSONException ex) {
            // If a put fails, the error is logged and the object is returned with only the keys
            // put before the failure.
            Logger.getLogger(ProjectDao.class.getName()).log(Level.SEVERE, null, ex);
        }
        return json;
	}
}
