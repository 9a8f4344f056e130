/*
 * Sets edit and view permissions on View records for one user, supplied as a ViewOwnerIF. Editing
 * is granted to the view's owner or to an administrator. Opening is refused, with an explanatory
 * note, for authoritative views, views without molecule lists or a default list, and non-public
 * views the user does not own. The static helpers create a new instance for each call.
 */
package pelbetor.ri.rgview.security;

import pelbetor.ri.rgview.adapter.view.ViewOwnerIF;
import pelbetor.ri.rgview.dao.ViewCategory;
import pelbetor.ri.rgview.record.View;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class SecurityManager {

  private ViewOwnerIF viewOwner = null;

  public SecurityManager(ViewOwnerIF viewOwner) {
    this.viewOwner = viewOwner;
  }

  /**
   * Changes the given view in place and returns that same object; a null view is passed straight
   * through.
   */
  public View setViewAccess(View view) {

    if (view != null) {

      if (isOwner(view))
        view.setEditable(true);
      else if (viewOwner.isOwnerAnAdministrator())
        view.setEditable(true);
      else view.setEditable(false);

      // The checks run in order and the first failure writes the note, so an authoritative view
      // with no lists reports only the authoritative reason. Administrators get no exemption here:
      // an administrator who does not own a private view can edit it but not open it.
      if (view.getMolecule_category().equals(ViewCategory.AUTHORITATIVE)) {
        view.setViewable(false);
        view.setViewNotes("View cannot be opened: View defines an authoritative list.");
      }
      else if (view.getMoleculeLists().isEmpty()) {
        view.setViewable(false);
        view.setViewNotes("View cannot be opened: View has no molecule lists.");
      }
      else if (view.getDefaultMoleculeList() == null) {
        view.setViewable(false);
        view.setViewNotes("View cannot be opened: View has no default molecule list.");
      }
      else if (!isOwner(view) && !StringUtils.endsWithIgnoreCase(view.getViewAccess(), "public")) {
        view.setViewable(false);
        view.setViewNotes("View cannot be opened: You do not have sufficient privledge.");
      }
      else view.setViewable(true);
    }

    return view;
  }

  /** Whether the view's owner is the user, alone or after a DOMAIN\ prefix. */
  private boolean isOwner(View view) {
    return StringUtils.equalsIgnoreCase(view.getOwner(), viewOwner.getOwner()) || StringUtils.endsWithIgnoreCase(view.getOwner(), "\\" + viewOwner.getOwner());
  }

  public static View setViewAccess(ViewOwnerIF viewOwner, View view) {
    return new SecurityManager(viewOwner).setViewAccess(view);
  }

  /**
   * Replaces the collection's contents with the processed views and returns the same collection
   * instance, not a copy.
   */
  public static Collection<View> setViewAccess(ViewOwnerIF viewOwner, Collection<View> views) {
    List<View> updatedViews = new ArrayList();
    for (View view : views)
      updatedViews.add(new SecurityManager(viewOwner).setViewAccess(view));
    views.clear();
    views.addAll(updatedViews);
    return views;
  }

  /**
   * Instance form that updates each view in place and returns nothing.
   */
  public void setViewAccess(Collection<View> views) {
    for (View view : views) setViewAccess(view);
  }
}
