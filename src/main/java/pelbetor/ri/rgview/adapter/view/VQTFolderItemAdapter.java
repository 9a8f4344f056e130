package pelbetor.ri.rgview.adapter.view;

import pelbetor.ri.json.JSONObject;
import pelbetor.ri.rgview.dao.RGVQTMapper;
import pelbetor.ri.rgview.dao.VQTFolderItemDao;
import pelbetor.ri.rgview.dao.ViewCategory;
import pelbetor.ri.rgview.responder.RGViewResourceFactoryIF;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.commons.lang.StringUtils;
import org.apache.ibatis.session.SqlSession;

/**
 * Adapter that loads the VQT folder items as tree nodes.
 */
public class VQTFolderItemAdapter extends AbstractViewAdapter implements ViewAdapterIF {
    
    /**
     * Constructor with resourceFactory passed as a parameter
     * @param resourceFactory ResourceFactory
     */
    public VQTFolderItemAdapter(RGViewResourceFactoryIF resourceFactory) {
        // Keeps the resource factory's session source for getSqlSession.
        super(resourceFactory);
    }
    
    /**
     * Constructor with funtion parameters
     * @param properties Properties
     * @param sqlSessionIF source of the SQL sessions
     * @param factoryID String
     */
    public VQTFolderItemAdapter(Properties properties, SqlSessionIF sqlSessionIF, String factoryID) {
        super(properties, sqlSessionIF, factoryID);
    }
    
    /**
     * Queries database to create a list of Folder Items according to their 
     * View Category, the request made and the requesting owner
     * @param   viewCategory (enum Object)  View Category: AUTHORITATIVE/
     *          INTERPRETED/UNKNOWN
     * @param   nodeRequest    (String)    "history", "my", "public", a folder ID or an owner login
     * @param   requestor    (ViewOwnerIF)    owner making the request
     * @return JSONObject (created from a list of VQTFolderItemDao which content  
     * is parsed from the database query in the class VQTFolderItemDao) to 
     * populate the folder items
     */
    public JSONObject getFolderItemNodes(ViewCategory viewCategory, String nodeRequest, ViewOwnerIF requestor) {
        // Stays without nodes when the query returns no rows, since nodes are only added in the
        // loop below.
        JSONObject jNodes = new JSONObject();
        // A null category is treated as UNKNOWN, which selects the "All" variants of the mapper
        // queries.
        viewCategory = viewCategory == null ? ViewCategory.UNKNOWN : viewCategory;
        try (SqlSession sqlSession = getSqlSession();) {
            RGVQTMapper mapper = sqlSession.getMapper(RGVQTMapper.class);
            // A null requestor fails here and surfaces as an IllegalStateException from the catch
            // below.
            VQTFolderItemDao vqtFolderItemQuery = new VQTFolderItemDao(viewCategory.getVQTType(), requestor.getOwner());
            List<VQTFolderItemDao> vqtFolderItemResponse = new ArrayList<>();
            // StringUtils.equals is null-safe, so a null request falls through to the owner login
            // branch with a null login.
            if (StringUtils.equals(nodeRequest, "history"))
                vqtFolderItemResponse.addAll((viewCategory.equals(ViewCategory.UNKNOWN)) ? mapper.getVQTHistoryAll(vqtFolderItemQuery) : mapper.getVQTHistory(vqtFolderItemQuery));
            else if (StringUtils.equals(nodeRequest, "my"))
                vqtFolderItemResponse.addAll((viewCategory.equals(ViewCategory.UNKNOWN)) ? mapper.getVQTUserAll(vqtFolderItemQuery) : mapper.getVQTUser(vqtFolderItemQuery));
            else if (StringUtils.equals(nodeRequest, "public"))
                vqtFolderItemResponse.addAll(mapper.getVQTPublic(vqtFolderItemQuery));
            else {
                // isNumeric is true for an empty string, hence the isNotBlank check. Digit strings
                // beyond int range make new Integer throw, which is rethrown as
                // IllegalStateException.
                if (StringUtils.isNumeric(nodeRequest) && StringUtils.isNotBlank(nodeRequest)) {
                    vqtFolderItemQuery.setParent_item_id(new Integer(nodeRequest));
                    vqtFolderItemResponse.addAll((viewCategory.equals(ViewCategory.UNKNOWN)) ? mapper.getVQTFolderAll(vqtFolderItemQuery) : mapper.getVQTFolder(vqtFolderItemQuery));
                } else {
                    // Any other value is taken as an owner login and runs the same queries as "my"
                    // for that login.
                    vqtFolderItemQuery.setOwner_login(nodeRequest);
                    vqtFolderItemResponse.addAll((viewCategory.equals(ViewCategory.UNKNOWN)) ? mapper.getVQTUserAll(vqtFolderItemQuery) : mapper.getVQTUser(vqtFolderItemQuery));
                }
            }
            for (VQTFolderItemDao folderItem : vqtFolderItemResponse)
                jNodes.append("nodes", folderItem.toTreeNode());
        } catch (Exception e) {
            // Every failure, parse errors included, reaches callers as an unchecked exception.
            throw new IllegalStateException(e);
        }
        return jNodes;
    }
}
