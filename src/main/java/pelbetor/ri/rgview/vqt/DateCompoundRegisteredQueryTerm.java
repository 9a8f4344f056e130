/*
 * Date query term for the compound registration date; it fixes the term's two IDs and its display
 * name.
 */
package pelbetor.ri.rgview.vqt;

public class DateCompoundRegisteredQueryTerm extends DateQueryTerm {

  public  DateCompoundRegisteredQueryTerm(String category, String units, String group) {
    super(11, 10011, "Date Compound Registered", category, units, group);
  }
}
