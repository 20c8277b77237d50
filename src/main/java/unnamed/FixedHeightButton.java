package unnamed;

import java.awt.Dimension;

import javax.swing.Icon;
import javax.swing.JButton;

/**
 * JButton with a fixed maximum, minimum and preferred height.<br>
 * Widths are not changed.<br>
 * Default height equals <code>32</code> pixels.
 */
public final class FixedHeightButton extends JButton{

  /**
   * Fixed height for the button.
   */
  private final int height;

  /**
   * Creates a JButton with the specified label and a fixed height.
   *
   * @param label The <code>String</code> label of the button.
   * @param height The height of the button; obviously, it must be a positive number!
   */
  public FixedHeightButton(String label, Icon icon, int height){
    // The height is not checked; a zero or negative value goes straight into all three size
    // getters.
    super(label, icon);
    this.height = height;
  }

  /**
   * Creates a JButton with the specified label and a fixed height.<br/>
   * The height of the button is fixed to the value 32.
   *
   * @param label The <code>String</code> label of the button.
   */
  public FixedHeightButton(String label, Icon icon){
    // With the default of 32, the minimum, preferred and maximum heights are all 32, so layouts
    // can neither stretch nor shrink the button vertically.
    this(label, icon, 32);
  }

  /**
   * Sets the maximum height to the height value.<br>
   * The maximum width is not changed.
   */
  @Override
  public final Dimension getMaximumSize(){
    Dimension dim = super.getMaximumSize();
    // The width comes from the normal button size; only the height is forced.
    dim.height = height;
    return dim;
  }

  /**
   * Sets the minimum height to the height value.<br>
   * The minimum width is not changed.
   */
  @Override
  public final Dimension getMinimumSize(){
    Dimension dim = super.getMinimumSize();
    dim.height = this.height;
    return dim;
  }

  /**
   * Sets the preferred height to the height value.<br>
   * The preferred width is not changed.
   */
  @Override
  public final Dimension getPreferredSize(){
    Dimension dim = super.getPreferredSize();
    dim.height = height;
    return dim;
  }
}
