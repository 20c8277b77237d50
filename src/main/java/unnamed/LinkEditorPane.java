/*
 * HTML editor pane whose tooltip is the href of the link under the mouse pointer, with no tooltip
 * when the pointer is not over a link.
 */
package unnamed;

import java.awt.event.MouseEvent;

import javax.swing.JEditorPane;
import javax.swing.text.Element;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

final class LinkEditorPane extends JEditorPane {
	LinkEditorPane(IdeIntegrationDialog dialog) {
	}

	// Tooltip shows the href of the link under the mouse, if any
	public final String getToolTipText(MouseEvent e) {
		String text = null;

		// viewToModel maps the mouse point to a document offset. A negative offset means there is
		// no text position there.
		int position = viewToModel(e.getPoint());
		if (position >= 0) {
			HTMLDocument doc = (HTMLDocument) getDocument();
			Element elem = doc.getCharacterElement(position);
			// In an HTMLDocument, an anchor's attributes are stored under the HTML.Tag.A key of
			// the character element, so null here means the text is not part of a link.
			SimpleAttributeSet anchorAttributes = (SimpleAttributeSet) elem.getAttributes()
					.getAttribute(HTML.Tag.A);
			if (anchorAttributes != null) {
				String urlString = (String) anchorAttributes
						.getAttribute(HTML.Attribute.HREF);
				if (urlString != null) {
					text = urlString;
				}
			}
		}

		// Returning null tells Swing to show no tooltip.
		return text;
	}
}
