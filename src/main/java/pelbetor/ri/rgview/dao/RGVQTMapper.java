/*
 * Declares folder-item queries that each take a VQTFolderItemDao as the parameter object and
 * return a list of them. The user, history and folder queries each also have an All form.
 */
package pelbetor.ri.rgview.dao;

import java.util.List;

public interface RGVQTMapper {

   public List<VQTFolderItemDao> getVQTPublic(VQTFolderItemDao vqtFolderItem);
   public List<VQTFolderItemDao> getVQTUser(VQTFolderItemDao vqtFolderItem);
   public List<VQTFolderItemDao> getVQTHistory(VQTFolderItemDao vqtFolderItem);
   public List<VQTFolderItemDao> getVQTFolder(VQTFolderItemDao vqtFolderItem);
   public List<VQTFolderItemDao> getVQTUserAll(VQTFolderItemDao vqtFolderItem);
   public List<VQTFolderItemDao> getVQTHistoryAll(VQTFolderItemDao vqtFolderItem);
   public List<VQTFolderItemDao> getVQTFolderAll(VQTFolderItemDao vqtFolderItem);
	
}
