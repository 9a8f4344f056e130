/*
 * Declares no methods; both view adapters implement it as a shared type.
 */
package pelbetor.ri.rgview.adapter.view;

public interface ViewAdapterIF {
}
