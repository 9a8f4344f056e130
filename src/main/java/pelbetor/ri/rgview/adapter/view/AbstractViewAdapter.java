/*
 * Base for the view adapters: it holds configuration properties, a session source and the ID of
 * the data source to open sessions on. It also turns a property XML document into JSON. The
 * subclasses shown open one session per query with getSqlSession inside try-with-resources, so
 * each session is closed when the query ends.
 */
package pelbetor.ri.rgview.adapter.view;

import pelbetor.ri.json.JSONObject;
import pelbetor.ri.rgview.responder.RGViewResourceFactoryIF;
import pelbetor.ri.xml.ExtXMLElement;

import java.util.List;
import java.util.Properties;

import org.apache.ibatis.session.SqlSession;
import org.jdom.Document;
import org.jdom.Element;

public abstract class AbstractViewAdapter {

    private Properties properties;
    private String factoryID;
    private SqlSessionIF sqlSessionIF;

    public AbstractViewAdapter(RGViewResourceFactoryIF resourceFactory) {
        // The resource factory serves all three roles: it supplies the properties, acts as the
        // session source and names the data-source ID.
        this(resourceFactory.getProperties(),resourceFactory,resourceFactory.getSqlSessionFactoryID());
    }

    public AbstractViewAdapter(Properties properties, SqlSessionIF sqlSessionIF, String factoryID) {
        this.properties = properties;
        this.sqlSessionIF = sqlSessionIF;
        this.factoryID = factoryID;
    }

    protected Properties getProperties() {
        return this.properties;
    }

    protected SqlSession getSqlSession() {
        // Each call asks the session source for a session on the configured data source, and the
        // caller must close it.
        return sqlSessionIF.getSqlSession(factoryID);
    }

    protected SqlSessionIF getSqlSessionIF() { return sqlSessionIF; }

    /**
     * Every Property element at any depth becomes one object in the "properties" array. With no
     * Property elements, append is never called, so the result is an empty object.
     */
    protected JSONObject getPropertyJSON(Document propertyDocument) {
        JSONObject jProperties = new JSONObject();
        List<Element> propertyEls = ExtXMLElement.getXPathElements(propertyDocument,"//Property");
        for (Element propertyEl : propertyEls) {
            JSONObject jProperty = new JSONObject();
            try {
                jProperties.append("properties", jProperty);
                jProperty.putOpt("name", propertyEl.getAttributeValue("name"));
                jProperty.putOpt("value", propertyEl.getAttributeValue("value"));
                jProperty.putOpt("type", propertyEl.getAttributeValue("type"));
                jProperty.putOpt("category", propertyEl.getAttributeValue("category"));
                jProperty.putOpt("imageURL", propertyEl.getAttributeValue("imageURL"));
            } catch (Exception e) {
            }
        }
        return jProperties;
    }

}
