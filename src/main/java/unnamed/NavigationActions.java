package unnamed;

import javax.swing.Action;

/**
 * The back and forward actions of the main window (navigation between visited entries).
 */
public final class NavigationActions {

    private final Action backAction;

    private final Action forwardAction;

    /**
     * @param backAction the action going back
     * @param forwardAction the action going forward
     */
    public NavigationActions(final Action backAction, final Action forwardAction) {
        this.backAction = backAction;
        this.forwardAction = forwardAction;
    }

    /**
     * @return the action going back
     */
    public Action getBackAction() {
        return this.backAction;
    }

    /**
     * @return the action going forward
     */
    public Action getForwardAction() {
        return this.forwardAction;
    }
}
