package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.plaf.ColorUIResource;
import javax.swing.tree.TreeCellRenderer;

import com.tortaria.logmx.business.LevelColors;

/**
 * A GUI component used to render a log tree node to the user.<br>
 * 
 */
public final class LogTreeCellRenderer 
	extends JPanel
	implements TreeCellRenderer
{
	/** Displayed subcomponents */
	private JLabel swatch, text;
	
	/** Used fonts considering default used font. */
	private Font boldFont = null, plainFont = null;

	/**
	 * Creates a new Cell renderer.
	 */
	public LogTreeCellRenderer() {
		super();
		setLayout (new FlowLayout(FlowLayout.LEFT, 1, 1));
		
		add (swatch = new JLabel());
		add (text = new JLabel());
		
		// Store fonts
		plainFont = swatch.getFont();
		// The bold font is derived from the label's default font so both fonts have the same size.
		boldFont = plainFont.deriveFont(Font.BOLD);

		// Init swatch
		swatch.setText ("    ");
		swatch.setOpaque (true);
		swatch.setFont (plainFont);
		swatch.setBorder (BorderFactory.createLineBorder (ColorPalette.borderColor, 1));
		
		// Init text
		text.setOpaque (true);
		text.setFont (plainFont);
	}

	/**
	 * Renders the specified node on this component.
	 */
	@Override
	public final Component getTreeCellRendererComponent(
			JTree treeArg, 
			Object nodeArg, 
			boolean isSelected, 
			boolean expanded,
			boolean leaf, 
			int row, 
			boolean hasFocus) 
	{
		// The same panel is returned for every cell, so each call must set every property it
		// displays.
		LogTreeNode node = (LogTreeNode) nodeArg;
		LogTree tree = (LogTree) treeArg;
		
		if (node == null)
			return this;
		
		// Make necessary changes
		String text = null;
		int level = 0;
		
		Color bgColor = null;
		Font font = null;
		
		if (node.isGroup()) {
			level = node.getGroupLevel();
			text = "Group " + level;
			
			// Error or warning level
			if (level == tree.getErrorLevel()) {
				bgColor = LevelColors.errorColor;
				text += "  (ERRORS)";
			}
			else if (level == tree.getWarningLevel()) {
				bgColor = LevelColors.warningColor;
				text += "  (WARNINGS)";
			}
			else
				bgColor = Color.BLACK;
			
			font = boldFont;
		}
		else if (node.getEntry() != null) {
			level = node.getEntry().level;
			
			text = node.getEntry().name;
			bgColor = node.getEntry().color;
			font = plainFont;
		}
		
		// Hide swatch for groups
		setEnabled (treeArg.isEnabled());
		swatch.setVisible (!node.isGroup());
		
		// Color
		
		swatch.setBackground (bgColor);
		
		// Descriptive text
		this.text.setText (text);
		
		// Adapt background depending on selection state
		this.text.setBackground ((isSelected || hasFocus) ? ColorPalette.selection : tree.getBackground());
		// Group text takes the group's level color. Entry text keeps the swatch foreground,
		// because the entry color only fills the swatch.
		this.text.setForeground (
			node.isGroup() ? bgColor : swatch.getForeground());
		
		// Bold for group entries
		this.text.setFont (font);
		
		return this;
	}
	
	/**
	 * Overriden to ignore UIResource backgrounds.
	 */
	@Override
	public final void setBackground(Color bg) {
		// Look-and-feel updates pass ColorUIResource values. Turning them into null makes the
		// panel inherit its parent's background.
		if (bg instanceof ColorUIResource)
			bg = null;
		
        super.setBackground (bg);
    }
}
