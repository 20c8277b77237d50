/*
 * Builds a plain-text dump of the dialog's two property lists and puts it on the system clipboard
 * when the copy button fires. The text is a fixed header line and the current time, then one
 * key=value line per system property and per application property in the order the dialog's lists
 * hold them. It ends with an info message shown over the dialog.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;
import java.util.Map;

import com.tortaria.logmx.util.ClipboardUtil;
import com.tortaria.logmx.util.AppLog;

final class CopyClipboardListener implements ActionListener {
    private PropertiesDialog dialog;
    
    CopyClipboardListener(PropertiesDialog p_dialog) {
        super();
        dialog = p_dialog;
    }
    
    @Override
    public final void actionPerformed(ActionEvent e) {
        StringBuffer text = new StringBuffer();
        text.append("LogMX v5.5.1 (Build#20160907@203425)\n");
        text.append("Dump generation date: " + new Date() + "\n\n");
        text.append("System properties:\n");
        text.append("==================\n");
        // Reads the list the dialog filled in its constructor, so the dialog must have built its
        // lists before the button is clicked.
        for (Map.Entry<Object, Object> entry : dialog.systemProperties) {
           text.append(entry.getKey() + "=" + entry.getValue() + "\n"); 
        }
        text.append("\n\n");
        text.append("LogMX properties:\n");
        text.append("=================\n");
        for (Map.Entry<Object, Object> entry : dialog.logmxProperties) {
           text.append(entry.getKey() + "=" + entry.getValue() + "\n"); 
        }
        
        ClipboardUtil.copyToClipboard(text.toString());
        AppLog.showInfo("Properties copied to clipboard.",
                dialog);
    }
}
