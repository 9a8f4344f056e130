package pelbetor.ri.rgview.responder;

import pelbetor.ri.rgview.adapter.view.SqlSessionIF;
import pelbetor.ri.rgview.adapter.view.ViewOwnerIF;
import pelbetor.ri.rgview.dao.RGViewMapper;
import pelbetor.ri.rgview.dao.ViewDao;
import pelbetor.ri.rgview.record.AssayAlias;
import pelbetor.ri.rgview.record.Category;
import pelbetor.ri.rgview.record.View;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;
import org.apache.ibatis.session.SqlSession;

/*
 *  AuthoritativeListViewUtils provides several useful methods for working with AuthorativeList View Categories.
 * Here, we working with linked categores.  Recall that linked categories are categories in consumer views
 * that are linked to "parent" categories in the associated authoritative view.  If the logged in User
 * owns the consumer view then they would be allowed to set the quant display options on the categories.
 * But, if the the logged in User does not own the consumer view the authoritative view category quant display options
 * must be used instead.  That is user cannot override/set the quant display options of these categories.
 * These utilities provide support for this end.
 * */
public class AuthoritativeListViewUtils implements Iterable<View> {
   private Set<View> authoritativeViews;
   private Map<Integer, View> linkedCategory2AuthoritativeViews;
   private Map<Integer, Category> linkedCategories;

   /**
    * Loads the authoritative views linked to the consumer view, with access set for viewOwner,
    * then indexes every category of those views by its id. If two views share a category id, the
    * one seen later in set order wins.
    */
   public AuthoritativeListViewUtils(View consumerView, ViewOwnerIF viewOwner, SqlSessionIF sqlSessions) {
      try (SqlSession sqlSession = sqlSessions.getSqlSession()) {
         RGViewMapper mapper = sqlSession.getMapper(RGViewMapper.class);
         ViewDao viewDao = new ViewDao();
         viewDao.setViewID(consumerView.getView_id());
         mapper.getAuthListViewsForConsumerView(viewDao);
         authoritativeViews = new HashSet<View>(pelbetor.ri.rgview.security.SecurityManager.setViewAccess(viewOwner, viewDao.getViews()));
         sqlSession.commit();
      }

      /*
      * Finds which AuthView describes the category_id for a given linked category
       */
      linkedCategory2AuthoritativeViews = new HashMap<Integer, View>();
      linkedCategories = new HashMap<Integer, Category>();
      for (View view: authoritativeViews) {
         for (Category category: view) {
            linkedCategories.put(category.getCategory_id(), category);
            linkedCategory2AuthoritativeViews.put(category.getCategory_id(), view);
         }
      }
   }

   /**
    * A category that is not linked is returned unchanged. A linked one resolves to the
    * authoritative view's category with the linked id, or to null when no loaded view holds it.
    */
   public Category resolveLinkedCategory(Category category) {
      Category authViewCategory = category;
      if (category.isLinked()) {
         View authoritativeListView = (View) CollectionUtils.find(authoritativeViews, new Predicate() {
            public boolean evaluate(Object obj) {
               View v = (View) obj;
               return v.getCategory(category.getLinkedCategory_id(), false) != null;
            }
         });
         authViewCategory = (authoritativeListView == null) ? null: authoritativeListView.getCategory(category.getLinkedCategory_id(), false);
      }
      return authViewCategory;

   }

   public Category getLinkedCategory(int linkedCategoryID) {
      return linkedCategories.get(linkedCategoryID);
   }

   /**
    * Each alias goes in under both its assay id and its parent assay id, so either one finds it. A
    * later alias overwrites an earlier one on a shared key. A negative linked id, or one not found
    * in the loaded views, yields an empty map.
    */
   public Map<Integer, AssayAlias> getAuthViewAliasesForCategory(Category consumerViewCategory) {
      Map<Integer, AssayAlias> aliasMap = new HashMap<Integer, AssayAlias>(); // Is indexed by either assay_id or parent_id
      int linkedCategoryID = consumerViewCategory.getLinkedCategory_id();
      if (linkedCategoryID > -1 && linkedCategory2AuthoritativeViews.containsKey(linkedCategoryID)) {
         View authView = linkedCategory2AuthoritativeViews.get(linkedCategoryID);
         List<AssayAlias> aliases = authView.getAssayAliases();
         for (AssayAlias alias: aliases) {
            aliasMap.put(alias.getAssay_id(), alias);
            aliasMap.put(alias.getParent_assay_id(), alias);
         }
      }
      return aliasMap;
   }

   /**
    * Order follows the HashSet and is not stable between runs.
    */
   public Iterator<View> iterator() {
      return authoritativeViews.iterator();
   }

}
