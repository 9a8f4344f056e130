/*
 * Ties one assay result to the category it is shown in and a second, linked category, with a
 * string key built once at construction.
 */
package pelbetor.ri.rgview.record;

import org.apache.commons.lang.StringUtils;

public class CategoryAssayResult{
    private String key;
    private Category category;
    private Category linkedCategory;
    private AssayResult assayResult;

    public CategoryAssayResult(Category category, Category linkedCategory, AssayResult assayResult){
        this.category = category;
        this.linkedCategory = linkedCategory;
        this.assayResult = assayResult;
        // The key joins the category, assay and result type IDs with ':', e.g. 3, 12 and 5 give
        // "3:12:5"; it is not rebuilt if those IDs change later.
        this.key = StringUtils.join(new Object[] {category.getCategory_id(), assayResult.getAssay().getAssay_id(), assayResult.getResult_type_id()}, ':');
    }
    public Category getCategory(){
        return this.category;
    }
    public Category getLinkedCategory(){
        return(linkedCategory);
    }
    public Assay getAssay(){
        return(getAssayResult().getAssay());
    }
    public AssayResult getAssayResult(){
        return this.assayResult;
    }
    public String getKey(){
        return key;
    }
}
