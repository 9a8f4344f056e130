/*
 * Lists the views offered to the current user. It gathers user-viewable and authoritative views
 * through one ViewAdapter and merges them into one list. It then sorts that list by category and
 * name, drops views that are neither editable nor viewable, and returns the rest under "views".
 */
package pelbetor.ri.rgview.responder.view;

import pelbetor.ri.json.JSONObject;
import pelbetor.ri.rgview.adapter.view.ViewAdapter;
import pelbetor.ri.rgview.dao.ViewCategory;
import pelbetor.ri.rgview.dao.ViewDao;
import pelbetor.ri.rgview.record.View;
import pelbetor.ri.rgview.responder.AbstractResponder;
import pelbetor.ri.rgview.responder.MainUI;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.collections.comparators.ComparatorChain;

public class ViewsResponder extends AbstractResponder {

  public ViewsResponder(MainUI main) { super(main);}

  @Override
  @SuppressWarnings("unchecked")
  public JSONObject getResponse() throws Exception {

    List<View> responseViews = new ArrayList();
    ViewAdapter viewAdapter = new ViewAdapter(this.getProperties(), this.getResourceFactory(), this.getResourceFactory().getSqlSessionFactoryID());

    responseViews.addAll(viewAdapter.getViews(this, ViewDao.USER_VIEWABLE_VIEWS));
    responseViews.addAll(viewAdapter.getViews(this, ViewDao.AUTHORITATIVE_VIEWS));

    // The chain tries its comparators in the order added, so the name comparison only decides
    // between views whose category keys tie.
    ComparatorChain cc = new ComparatorChain();
    // First key: non-authoritative views (0) sort before authoritative ones (1), so a user view
    // named "Z" still comes before an authoritative view named "A".
    cc.addComparator(new Comparator() {
      public int compare(Object o1, Object o2) {
        View v1 = (View) o1;
        View v2 = (View) o2;
        ViewCategory vc1 = v1.getMolecule_category();
        ViewCategory vc2 = v2.getMolecule_category();
        int comp1 = vc1.equals(ViewCategory.AUTHORITATIVE) ? 1 : 0;
        int comp2 = vc2.equals(ViewCategory.AUTHORITATIVE) ? 1 : 0;
        return Integer.valueOf(comp1).compareTo(comp2);
      } } );
    // Second key: case-sensitive String order of view names, so "B" sorts before "a".
    cc.addComparator(new Comparator() {
      public int compare(Object o1, Object o2) {
        View v1 = (View) o1;
        View v2 = (View) o2;
        String name1 = v1.getView_name();
        String name2 = v2.getView_name();
        return name1.compareTo(name2);
      } } );

    Collections.sort(responseViews, cc);

    List<View> availableViews = new ArrayList();
    // The flags are only read here. A view with neither flag set still takes part in the sort but
    // is left out of the response.
    for (View view : responseViews)
      if (view.isEditable() || view.isViewable()) availableViews.add(view);

    return processResponse("views", availableViews);
  }
}
