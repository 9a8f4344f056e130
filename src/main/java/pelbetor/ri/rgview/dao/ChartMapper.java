/*
 * Mapper interface whose one call takes a ChartExperimentsDao.
 */
package pelbetor.ri.rgview.dao;

public interface ChartMapper {
    
    void getChartExperiments(ChartExperimentsDao dao);
}
