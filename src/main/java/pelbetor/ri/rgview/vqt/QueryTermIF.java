/*
 * Contract a term meets so that Query can place it in a VQT document as a queryable or a
 * retrievable element.
 */
package pelbetor.ri.rgview.vqt;

import org.jdom.Element;
import org.jdom.Namespace;

public interface QueryTermIF {

  public Element getVQTQueryableEl(String uid);
  public Element getVQTRetrievableEl();
  public int getQueryable_id();
  public int getRetrievable_id();
  public String getCategory();
  public Namespace getVqtNS();
  public String getName();
  public String getSort();
  public void resetQuery();
}
