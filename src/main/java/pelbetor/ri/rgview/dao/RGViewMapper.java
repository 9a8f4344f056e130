/*
 * Declares the database operations of the view layer. Methods returning void take a DAO that
 * carries their inputs. Because they return nothing, any result comes back through that object,
 * which is why those DAOs offer setters such as setEncodedResponse. The filter-set methods at the
 * end instead take plain ids and return rows or counts.
 */
package pelbetor.ri.rgview.dao;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface RGViewMapper {
	
	public List<PersonRecord> selectPersons(List<String> emails);
	
	public List<FilterableDao> getFilterables();
    
    public void setDataMolecule(DataMoleculeDao dataMolecule);
    
    public void filterView(DataMoleculeDao dataMolecule);
    
    public void setDataMoleculeWithParams(DataMoleculeDao dataMolecule);
    
    public void getPage(PageDao page);

    public void getPageForMolecule(PageDao page);

    public void getPK(PKDao pk);
    
    public void getIndValues(IndValuesDao indValues);
    
    public void getMolecule(MoleculeDao molecule);

    public void getView(ViewDao view);
    
    public void getViews(ViewDao view);

    public void getAuthListViewsForConsumerView(ViewDao view);
    
    public void deleteSession(ViewSessionDao viewSession);
    
    public ViewSessionDao getSession(int session_id);

    public void getCompoundImages(CompoundImageDao compoundImageDao);
    
    public void getMolfileImage(CompoundImageDao compoundImageDao);
    
    public void getCompoundMolfiles(CompoundImageDao compoundImageDao);
    
    public void searchAssays(AssaySearchDao assaySearch);

    public void lookupAssays(AssaySearchDao assaySearch);

    public void expandAssays(AssaySearchDao assaySearch);
    
    public void getAssayProperties(AssayProperties assayProperties);
    
    public List<ProjectDao> searchProjects(String searchText);

    public void saveView(ViewDao view);
    
    public void deleteView(ViewDao view);

    // FilterSet methods.
    
    public List<FilterSetDao> selectFilterSets(@Param("view_id") int view_id, @Param("created_by") String created_by);
    
    public FilterSetDao getFilterSet(@Param("filter_set_id") int filter_set_id, @Param("view_id") int view_id, @Param("created_by") String created_by);
    
    /**
     * Returns the number of rows the statement affected, as the framework reports for delete,
     * insert and update calls.
     */
    public int deleteFilterSet(@Param("filter_set_id") int filter_set_id, @Param("created_by") String created_by);
    
    public int insertFilterSet(FilterSetDao filterSetDao);
    
    public int updateFilterSet(FilterSetDao filterSetDao);
}
