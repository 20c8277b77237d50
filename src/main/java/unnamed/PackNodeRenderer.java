/*
 * Renders each filter tree node as a small panel holding a state icon and a coloured label with
 * the group's name and a count. One panel is reused for every cell, so each call to the tree
 * renderer method resets text, colours, border and icon from the node and nothing leaks from the
 * previous cell. The label font follows the configured tree font size and is reapplied when the
 * look and feel changes.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;
import javax.swing.tree.TreeCellRenderer;

import com.tortaria.logmx.AppConfig;
import com.tortaria.logmx.business.EntryGroup;
import com.tortaria.logmx.business.FilterTreeNode;
import com.tortaria.logmx.business.LogLevels;
import com.tortaria.logmx.util.gui.GuiUtils;

public final class PackNodeRenderer extends JPanel implements TreeCellRenderer {
    /**
     * Icons load once per class from bundled resources; the off variants mark unchecked nodes and
     * the mixed variants partially checked ones.
     */
    public static final ImageIcon packIcon = new ImageIcon(GuiLayoutUtils.getResource("node_pack.png"));

    private static ImageIcon packOffIcon = new ImageIcon(GuiLayoutUtils.getResource("node_pack_off.png"));

    private static ImageIcon packOnMixedIcon = new ImageIcon(GuiLayoutUtils.getResource("node_pack_on_mixed.png"));

    private static ImageIcon packOffMixedIcon =
        new ImageIcon(GuiLayoutUtils.getResource("node_pack_off_mixed.png"));

    private static ImageIcon emitterIcon = new ImageIcon(GuiLayoutUtils.getResource("node_emitter.png"));

    private static ImageIcon emitterOffIcon = new ImageIcon(GuiLayoutUtils.getResource("node_emitter_off.png"));

    private static final Color grayColor = Color.GRAY;

    /**
     * Built through new Color(int), which keeps the palette selection colour's RGB and makes it
     * fully opaque.
     */
    public static final Color selectedBackground = new Color(ColorPalette.selection.getRGB());

    private static Border selectedBorder =
        new LineBorder(GuiUtils
                .scaleColor(selectedBackground, 0.7f));

    // Shared by all instances; set from the tree's background in the constructor
    private static Border defaultBorder = null;

    private JLabel textLabel = new JLabel();

    private JLabel iconLabel = new JLabel();

    public PackNodeRenderer(JTree p_tree) {
        super();
        setLayout(new FlowLayout(FlowLayout.LEFT, 1, 1));
        add(iconLabel);
        add(textLabel);
        textLabel.setOpaque(true);

        // A one-pixel border in the tree's own colour keeps unselected labels the same size as
        // selected ones, so text does not shift when selection changes; because the field is
        // static, the last renderer built sets it for all instances.
        defaultBorder = new LineBorder(p_tree.getBackground());

        // The panel stays transparent; only the label paints a background.
        setOpaque(false);

        updateLabelFont();
    }

    @Override
    public final Component getTreeCellRendererComponent(JTree p_tree,
            Object p_value, boolean p_selected, boolean p_expanded,
            boolean p_leaf, int p_row, boolean p_hasFocus) {
        FilterTreeNode node = (FilterTreeNode) p_value;
        EntryGroup g = node.getEntry();
        String text = g.getName();

        // Visited nodes show their entry count and others show the group index; e.g. a visited
        // group "net" holding 3 entries reads "net (3)".
        int count = g.getEntries().size();
        if (node.isVisited()) {
            text += " (" + count + ")";
        } else {
            text += " (" + g.getIndex() + ")";
        }
        
        // A group reaching the top level is red and one at the level just below it is amber.
        // Otherwise it is green if it has entries and gray if it is empty.
        if (g.getMaxLevel() == LogLevels.getMaxValue()) {
            textLabel.setForeground(LogLevels.RED);
        } else if (g.getMaxLevel() == LogLevels.getMaxMinusOne()) {
            textLabel.setForeground(LogLevels.AMBER);                
        } else {
            if (count != 0) {
                textLabel.setForeground(LogLevels.GREEN);
            } else {
                textLabel.setForeground(grayColor);
            }
        }

        textLabel.setText(text);
        textLabel.setBackground(p_selected ? selectedBackground : p_tree
                .getBackground());
        textLabel.setBorder(p_selected ? selectedBorder : defaultBorder);

        // Visited nodes take the emitter icon, partial nodes the mixed pack icon and all others
        // the plain pack icon; the checked flag picks the on or off variant in each case.
        if (node.isVisited()) {
            iconLabel.setIcon(node.isChecked() ? emitterIcon : emitterOffIcon);
        } else if (node.isPartial()) {
            iconLabel.setIcon(node.isChecked() ? packOnMixedIcon
                    : packOffMixedIcon);
        } else {
            iconLabel.setIcon(node.isChecked() ? packIcon : packOffIcon);
        }
        return this;
    }

    public final void updateLabelFont() {
        // The font is derived from a fresh label's default font rather than the current one, so
        // repeated calls do not compound and the size equals AppConfig.treeFontSize.
        textLabel.setFont((new JLabel()).getFont().deriveFont(
                (float) AppConfig.treeFontSize));
    }

    @Override
    public final void setFont(Font p_font) {
        super.setFont(p_font);
        // The null check is needed because the JPanel constructor can call setFont and updateUI
        // before the label fields are initialised.
        if (textLabel != null) {
            textLabel.setFont(p_font);
        }
    }

    @Override
    public final void updateUI() {
        super.updateUI();
        // Same guard as in setFont: this can run during super construction, before textLabel
        // exists.
        if (textLabel != null) {
            updateLabelFont();
        }
    }
}
