package pelbetor.ri.rgview.dao;

/**
 * A person, the element type of RGViewMapper.selectPersons.
 */
public class PersonRecord {
}
