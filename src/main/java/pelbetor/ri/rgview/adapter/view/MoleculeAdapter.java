/*
 * Supplies a molecule's property document, as XML or JSON, and builds image JSON whose source
 * depends on the view category derived from the data molecule. Compounds get images queried from
 * the database. Large molecules get a URL filled in from the rgview.bioreg.url template. Protein
 * lots get a bundled structure image scaled to the requested size. Every other category, and every
 * failure on the compound path, yields an empty JSON object.
 */
package pelbetor.ri.rgview.adapter.view;

import pelbetor.ri.json.JSONObject;
import pelbetor.ri.rgview.dao.CompoundImageDao;
import pelbetor.ri.rgview.dao.MoleculeDao;
import pelbetor.ri.rgview.dao.RGViewMapper;
import pelbetor.ri.rgview.dao.ViewCategory;
import pelbetor.ri.rgview.record.DataMolecule;
import pelbetor.ri.rgview.responder.RGViewResourceFactoryIF;
import pelbetor.ri.util.ExtBase64;
import pelbetor.ri.util.ExtImage;
import pelbetor.ri.xml.ExtXMLElement;

import java.awt.image.BufferedImage;
import java.sql.SQLException;
import java.util.Properties;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.text.StrLookup;
import org.apache.commons.lang.text.StrSubstitutor;
import org.apache.ibatis.session.SqlSession;
import org.jdom.Document;

public class MoleculeAdapter extends AbstractViewAdapter implements ViewAdapterIF {

    public MoleculeAdapter(RGViewResourceFactoryIF resourceFactory) {
        super(resourceFactory);
    }

    public MoleculeAdapter(Properties properties, SqlSessionIF sqlSessionIF, String factoryID) {
        super(properties,sqlSessionIF,factoryID);
    }

    public Document getPropertyDocument(DataMolecule dataMolecule, ViewOwnerIF owner) {
        try (SqlSession sqlSession = getSqlSession()){
            RGViewMapper mapper = sqlSession.getMapper(RGViewMapper.class);
            MoleculeDao molecule = new MoleculeDao(owner,dataMolecule);
            mapper.getMolecule(molecule);
            // The mapper fills the MoleculeDao in place, and the document is read back from it
            // while the session is still open.
            return molecule.getPropertyDocument();
        }
    }

    public JSONObject getPropertyJSON(DataMolecule dataMolecule, ViewOwnerIF owner) {
        return getPropertyJSON(getPropertyDocument(dataMolecule,owner));
    }

    public JSONObject getMoleculeImage(DataMolecule dataMolecule, ViewOwnerIF owner, int width, int height) throws Exception {
        ViewCategory category = ViewCategory.fromDataMolecule(dataMolecule);
        switch (category) {
            case COMPOUNDS:
                try (SqlSession sqlSession = getSqlSession()){
                    RGViewMapper mapper = sqlSession.getMapper(RGViewMapper.class);
                    // A null molecule or a blank druid returns an empty object without querying.
                    if (dataMolecule == null || StringUtils.isBlank(dataMolecule.getMolecule_druid())) return new JSONObject();
                    CompoundImageDao compoundImageDao = new CompoundImageDao(owner,dataMolecule,width,height);
                    mapper.getCompoundImages(compoundImageDao);
                    return compoundImageDao.getJSON();
                } catch (Exception e) {
                    if(e.getCause() instanceof SQLException) {
                        SQLException sqlE = (SQLException) e.getCause();
                        if ( (sqlE.getErrorCode() == 20101)
                                &&(StringUtils.containsIgnoreCase(
                                        e.getCause().getMessage(),"User does not have access"))
                            ) {
                            return new JSONObject();
                        }
                    }
                    return new JSONObject();
                }
            case LARGE_MOLECULES:
                // The value comes from the first 'BioReg ID' property of the first Lots element,
                // and building the document opens a separate session.
                String bioRegID = ExtXMLElement.getXPathValue(getPropertyDocument(dataMolecule,owner),"//Lots[1]/Property[@name='BioReg ID'][1]/@value");
                if (bioRegID != null) {
                    // The ${id} and ${width} variables in the template are replaced, while any
                    // other variable, including a height, resolves to null and is left as written.
                    // For example, "img/${id}?w=${width}" with id B7 and width 200 becomes
                    // "img/B7?w=200".
                    StrSubstitutor substitutor = new StrSubstitutor(new StrLookup() {
                        public String lookup(String key) {
                            switch (key) {
                                case "id":
                                    // bioRegID and width are used inside the anonymous class, so
                                    // they must be effectively final.
                                    return bioRegID;
                                case "width":
                                    return width + "";
                                default:
                                    return null;
                            }
                        }
                    });
                    JSONObject jBioRegImage = new JSONObject();
                    jBioRegImage.put("imageURL",substitutor.replace(getProperties().getProperty("rgview.bioreg.url")));
                    JSONObject jBioRegImages = new JSONObject();
                    jBioRegImages.append("images",jBioRegImage);
                    return jBioRegImages;
                } else {
                    return new JSONObject();
                }

            case LMR_PROTEIN_LOTS:
                // Protein lots always get the same bundled image, decoded from the Base64 Image of
                // the LARGE_MOLECULE source, scaled to width by height and re-encoded as Base64
                // PNG text.
                Document doc = ExtXMLElement.toDocument(this.getClass(),"/large_molecule_structure.xml");
                String img = ExtXMLElement.getXPathValue(doc,"//StructureSource[Name='LARGE_MOLECULE']/Image");
                BufferedImage image = ExtImage.createImageFromBase64(img);
                BufferedImage scaledImage = ExtImage.scaleTo(image,width,height, 0);
                JSONObject jImage = new JSONObject();
                jImage.put("image", new String(ExtBase64.encodeImageAsPNG(scaledImage, true)));
                JSONObject jImages = new JSONObject();
                jImages.append("images",jImage);
                return jImages;
            // Categories not listed above get an empty object.
            default:
                return new JSONObject();
        }
    }
}
