/*
 * When the link in the managers options note is activated, logs an info message, passing the
 * dialog along, that explains how a manager can force its own AutoRefresh delay.
 */
package unnamed;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import com.tortaria.logmx.util.AppLog;

final class NoteHyperlinkListener implements HyperlinkListener {
    
    private ManagersOptionsDialog dialog;
    
    NoteHyperlinkListener (ManagersOptionsDialog dlg) {
        this.dialog = dlg;
    }

    @Override
    public final void hyperlinkUpdate (HyperlinkEvent evt) {
        // Hover enter and exit events are ignored.
        if (evt.getEventType() != HyperlinkEvent.EventType.ACTIVATED)
            return;
        
        AppLog.info (
            "Each Manager (inluding user-defined Mangers) can force " +
            "a specific AutoRefresh delay\n" +
            "by overriding API method \"LogFileManager.getAutoRefreshDelay()\".",
            dialog);
    }
}
