/*
 * Named Swing action that makes the owner filter panel visible via setPanelVisible(true); the name
 * given is passed to AbstractAction as its label.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ShowFilterAction extends AbstractAction {

    private FilterPanel owner;

    ShowFilterAction(FilterPanel owner, String name) {
        super(name);
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        owner.setPanelVisible(true);
    }
}
