/*
 * Loads the filterable definitions once through a MyBatis mapper and answers lookups over that
 * cached set. Callers can get the property filterables sorted by name, the first match on a
 * data-type suffix, or the entry with a given id.
 */
package pelbetor.ri.rgview.filter;

import pelbetor.ri.rgview.dao.FilterableDao;
import pelbetor.ri.rgview.dao.RGViewMapper;
import pelbetor.ri.rgview.responder.ResourceFactory;

import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;
import org.apache.commons.lang.StringUtils;
import org.apache.ibatis.session.SqlSession;

public class AvailableFilterables extends ResourceFactory{

	private Set<FilterableDao> filterableDAOs;
	
	public AvailableFilterables(){
	}
	
	public Set<FilterableDao> getFilterableDAOs() {
		if(filterableDAOs == null){
			// The session is closed by try-with-resources. After the first load the set stays
			// non-null, even if empty, so later calls never query again.
			try (SqlSession sqlSession = getSqlSession()){
				RGViewMapper mapper = sqlSession.getMapper(RGViewMapper.class);
				filterableDAOs = new HashSet<>(mapper.getFilterables());
			}
		}
		return filterableDAOs;
	}
	
	public Set<FilterableDao> getPropertyFilterables(){
		// Names are compared case-insensitively, so two definitions whose names differ only in
		// case count as one and only the first is kept.
		Set<FilterableDao> sortedFilterables = new TreeSet<>(
			new Comparator<FilterableDao>(){
				@Override
				public int compare(FilterableDao o1, FilterableDao o2) {
					return o1.getName().toLowerCase().compareTo(o2.getName().toLowerCase());
				}
			});
		sortedFilterables.addAll(CollectionUtils.select(getFilterableDAOs(), new Predicate(){
	        public boolean evaluate(Object object) {
					FilterableDao f = (FilterableDao)object;
	            // Only definitions whose group name ends with "properties", in any case, are
	            // included.
	            return StringUtils.endsWithIgnoreCase(f.getGroupName(), "properties");
	        }
	  	}));
		return sortedFilterables;
		
	}
	
	/**
	 * Returns null when nothing matches. Because the test is a suffix match, searching "date"
	 * matches both "date" and "assaydate", and the HashSet gives no fixed order for which one is
	 * found first.
	 */
	public FilterableDao getFilterableByType(final String dataType){
		return (FilterableDao)CollectionUtils.find(getFilterableDAOs(), new Predicate(){
			public boolean evaluate(Object object) {
				FilterableDao f = (FilterableDao)object;
				return StringUtils.endsWithIgnoreCase(f.getDataType(), dataType);
			}
		});
	}

	public FilterableDao getFilterable(final int aqiID) {
		return (FilterableDao)CollectionUtils.find(getFilterableDAOs(), new Predicate(){
			public boolean evaluate(Object object) {
				FilterableDao f = (FilterableDao)object;
				// Returns null when no definition has this id.
				return f.getAqiID() == aqiID;
			}
			
		});
	}
	
}
