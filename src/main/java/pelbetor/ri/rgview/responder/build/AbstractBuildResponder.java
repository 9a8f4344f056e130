/*
 * Common base for the view-building responders; it only passes the MainUI to AbstractResponder.
 */
package pelbetor.ri.rgview.responder.build;

import pelbetor.ri.rgview.responder.AbstractResponder;
import pelbetor.ri.rgview.responder.MainUI;

/**
 * Base class for building service
 */
public abstract class AbstractBuildResponder extends AbstractResponder {

    public AbstractBuildResponder(MainUI mainUI) {
        super(mainUI);
    }
}
