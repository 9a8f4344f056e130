/*
 * Contract for anything that exposes a filterable's display name.
 */
package pelbetor.ri.rgview.filter;

public interface FilterableIF {
	public String getName();
}
