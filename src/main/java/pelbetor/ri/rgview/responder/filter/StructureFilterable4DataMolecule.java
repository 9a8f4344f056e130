package pelbetor.ri.rgview.responder.filter;

import pelbetor.ri.json.JSONObject;
import pelbetor.ri.json.record.AbstractRecord;
import pelbetor.ri.rgview.dao.CompoundImageDao;
import pelbetor.ri.rgview.dao.FilterableDao;
import pelbetor.ri.rgview.dao.RGViewMapper;
import pelbetor.ri.rgview.filter.AvailableFilterables;
import pelbetor.ri.rgview.record.FilterSet;
import pelbetor.ri.rgview.record.View;
import pelbetor.ri.rgview.responder.AbstractResponder;
import pelbetor.ri.rgview.responder.MainUI;
import pelbetor.ri.rgview.responder.page.PageException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.ibatis.session.SqlSession;

/**
 * Builds a one-entry structure filter set whose substructure query is the first molfile of the
 * current data molecule.
 */
public class StructureFilterable4DataMolecule extends AbstractResponder {
  
  public StructureFilterable4DataMolecule(MainUI main) {
    super(main);
  }

  @Override
  public JSONObject getResponse() throws Exception {
    View view = getCurrentView();
    if(view == null) throw new PageException("No Current View");
    // Only the COMPOUNDS category produces a filter; every other category falls through to an
    // empty object.
    switch(getCurrentView().getMolecule_category()) {
      case COMPOUNDS: 
        try( SqlSession sqlSession = getResourceFactory().getSqlSession("rg_smsc")){
          RGViewMapper mapper = sqlSession.getMapper(RGViewMapper.class);
          // Without a current data molecule there is no molfile to search with, so an empty object
          // is returned.
          if(getCurrentDataMolecule() == null) return new JSONObject();
          AvailableFilterables availableFilterables = new AvailableFilterables();
          FilterableDao structureFilterable = availableFilterables.getFilterableByType("structure");
          JSONObject jStructureFilter = new JSONObject();
          JSONObject jStructureFilterable = new JSONObject();
          jStructureFilter.put("name",structureFilterable.getName());
          jStructureFilter.put("sort","No Sort");
          jStructureFilter.put("filterable", jStructureFilterable);
          jStructureFilterable.put("type", structureFilterable.getDataType());
          jStructureFilterable.put("id",structureFilterable.getAqiID());
          jStructureFilterable.put("aqi_id",structureFilterable.getAqiID());
          jStructureFilterable.put("name",structureFilterable.getName());
          jStructureFilterable.put("units",structureFilterable.getUnits());
          jStructureFilterable.put("sortable",false);
          jStructureFilterable.put("operator","Substructure");
          CompoundImageDao       compoundImageDao  = new CompoundImageDao(this, getCurrentDataMolecule());
          mapper.getCompoundMolfiles(compoundImageDao);
          // A missing "molfiles" array is treated as an empty list rather than as an error.
          List<JSONObject> molfiles = compoundImageDao.getjMolFiles().optJSONArray("molfiles",new ArrayList<JSONObject>()).asList();
          // With no molfile there is no structure to search for, so no filter set is returned.
          if (molfiles.isEmpty()) return new JSONObject();
          // Only the first molfile is used; any others are ignored.
          String molfile = molfiles.get(0).getString("molfile");
          jStructureFilterable.put("value",molfile);
          // The single structure filter is wrapped in a set owned by the requesting user.
          FilterSet structureFilterSet = new FilterSet(-1,"My Filter",new Date(),getRequestUser(),Arrays.asList(new JSONObject[]{jStructureFilter}));
          return processResponse("data",new AbstractRecord[]{structureFilterSet});
        }
    }
    return new JSONObject();
  }

}
