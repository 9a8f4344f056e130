package pelbetor.ri.rgview.adapter.view;

/**
 * The owner that created a view
 */

public interface ViewOwnerIF {
    /**
     * Supplies the login the DAOs store as their request user.
     */
    public String getOwner();
    public boolean isOwnerAnAdministrator();
}
