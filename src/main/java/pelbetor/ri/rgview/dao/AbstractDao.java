/*
 * Base class for the request objects handed to the view mappers, holding the request user, request
 * type, session, current page, view, data molecule and a list of query parameters. Subclasses fill
 * these through the constructors and setters before a query and read them back through the
 * getters. An optional ElapsedTime lets callers record timing splits. The session ID and current
 * index fall back through several sources, so they can be read before every field is set.
 */
package pelbetor.ri.rgview.dao;

import pelbetor.ri.rgview.adapter.view.ViewOwnerIF;
import pelbetor.ri.rgview.record.DataMolecule;
import pelbetor.ri.rgview.record.Page;
import pelbetor.ri.rgview.record.View;
import pelbetor.ri.time.ElapsedTime;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * Abstract class to provide methods to calculate time statistics, check user information (owner, session, ...) and, add parameters to query.
 * Classes extending this implementation should use these methods.
 */
public abstract class AbstractDao {
    protected List<Parameter> parameters = new ArrayList();
    /**
     * Optional timer; when it is null, writeElapsedTime does nothing.
     */
    private ElapsedTime elapsedTime;
    protected String requestUser;
    protected int requestType;
    protected Integer session_id;
    private Page currentPage;
    protected Page page;
    protected View view;
    private DataMolecule dataMolecule;
    
    public void writeElapsedTime(String msg) {
        if (elapsedTime != null) 
            this.elapsedTime.writeSplit(msg);
    }
    
    public void setElapsedTime(ElapsedTime elapsedTime) {
        this.elapsedTime = elapsedTime;
    }
    
    public AbstractDao() {}

    /**
     * Takes the request user from the owner. setRequestUser is final, so a subclass cannot
     * override this call while the object is still being built.
     */
    public AbstractDao(ViewOwnerIF owner) {
        this();
        setRequestUser(owner.getOwner());
    }

    public void addParameter(Parameter... newParameters) {
        parameters.addAll(Arrays.asList(newParameters));
    }
    
    public void addParameters(Collection<Parameter> newParameters) {
        parameters.addAll(newParameters);
    }
    
    /**
     * Returns the live list itself, so anything a caller adds to it becomes a parameter of this
     * object.
     */
    public List getParameters() {
        return parameters;
    }
    
    public int getRequestType() {
        return requestType;
    }

    /**
     * Returns user (request_user)
     * @return 
     */
    public String getRequestUser() {
        return requestUser;
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    public final void setRequestUser(String requestUser) {
        this.requestUser = requestUser;
    }

    public Page getCurrentPage() {
        return currentPage;
    }

    /**
     * Explicit session ID if set, else the data molecule's, else the current page's, else -1
     * @return 
     */
    public int getSession_id() {
        // An explicit session ID wins, then the data molecule's, then the current page's. For
        // example, with no explicit ID, no data molecule and no page the result is -1.
        if (this.session_id != null)
            return this.session_id;
        if (dataMolecule != null)
            return dataMolecule.getSession_id();
        return  getCurrentPage() == null ? -1 : getCurrentPage().getSession_id();
    }
    
    public void setSession_id(Integer session_id) {
        this.session_id = session_id;
    }

    public void setCurrentPage(Page currentPage) {
        this.currentPage = currentPage;
    }

    public int getCurrent_index() {
        // -1 stands for "no current page", just as it does in getSession_id.
        return currentPage == null ? -1 : currentPage.getList_position();
    }

    public Page getPage() {
        return page;
    }
    
    public View getView() {
        return view;
    }
    
    public int getView_id() {
        // Requires a view to have been set with setView first.
        return getView().getView_id();
    }
    
    public void setView(View view) {
        this.view = view;
    }

    public DataMolecule getDataMolecule() {
        return dataMolecule;
    }

    public void setDataMolecule(DataMolecule dataMolecule) {
        this.dataMolecule = dataMolecule;
    }
}
