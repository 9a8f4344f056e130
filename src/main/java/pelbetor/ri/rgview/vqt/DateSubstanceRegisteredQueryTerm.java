/*
 * Date query term for the substance registration date; it fixes the term's two IDs and its display
 * name.
 */
package pelbetor.ri.rgview.vqt;

public class DateSubstanceRegisteredQueryTerm extends DateQueryTerm {

  public DateSubstanceRegisteredQueryTerm(String category, String units, String group) {
    super(54, 10012, "Date Substance Registered", category, units, group);
  }
}
