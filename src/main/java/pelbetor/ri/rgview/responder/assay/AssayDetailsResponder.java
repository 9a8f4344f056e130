/*
 * Builds an XML document of one assay's properties: it reads the numeric assay_id request
 * parameter, lets the mapper fill an AssayProperties holder within a single SQL session, and
 * returns the document that holder produces.
 */
package pelbetor.ri.rgview.responder.assay;

import pelbetor.ri.rgview.dao.AssayProperties;
import pelbetor.ri.rgview.dao.RGViewMapper;
import pelbetor.ri.rgview.responder.AbstractResponder;
import pelbetor.ri.rgview.responder.MainUI;
import pelbetor.ri.rgview.responder.XMLResponderIF;

import org.apache.ibatis.session.SqlSession;
import org.jdom.Document;

/**
 * Service to return the assay property document for a particular assay based on assay_id (key)
 */
public class AssayDetailsResponder extends AbstractResponder implements XMLResponderIF {

    public AssayDetailsResponder(MainUI mainUI) {
        super(mainUI);
    }

    public Document getResponseDocument() throws Exception {
        try (SqlSession sqlSession = getSqlSession()) {
            RGViewMapper mapper = sqlSession.getMapper(RGViewMapper.class);
            // When assay_id is not supplied, the default -1 is used and passed to the query as it
            // is.
            AssayProperties assayProperties = new AssayProperties(getParameterNumber("assay_id", -1).intValue());
            // The mapper's return value is not used; results land in assayProperties itself, so
            // the document must be read after this call.
            mapper.getAssayProperties(assayProperties);
            return assayProperties.getPropertyDocument();
        }
    }
}
