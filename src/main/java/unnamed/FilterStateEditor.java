/*
 * A modal dialog for editing a log filtering state: a name, a level rule, emitters to hide and
 * optional entry filters. editState takes a copy of the given state and queues InitFocusRunnable
 * to load it into the widgets. It then blocks in setVisible until OkListener or CancelAction sets
 * a flag and disposes the dialog. Only a confirmed dialog runs saveState, which writes the widgets
 * back into the copy. The helper runnables and listeners receive this dialog and reach its
 * package-private fields directly, and several of them call updateOkButton after changing what it
 * checks.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BoxLayout;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

import com.tortaria.logmx.business.FilteringState;
import com.tortaria.logmx.business.LogLevels;
import com.tortaria.logmx.util.gui.GuiIcons;
import com.tortaria.logmx.util.gui.GuiUtils;
import com.tortaria.logmx.util.gui.IconButton;

/**
 * A filtering state editor.
 */
public final class FilterStateEditor extends JDialog
{
   JTextField nameField;
   JComboBox modeCombo;
   /**
    * Holds the level chosen for the >= and <= modes; its index i stands for level i + 1.
    */
   JComboBox levelCombo;
   
   JTable levelTable;
   ListTableModel levelModel;
   /**
    * Cell editor for the level table. It holds the same labels in the same order as levelCombo,
    * and saveState and InitFocusRunnable rely on that to map labels to level numbers.
    */
   JComboBox levelEditorCombo;
   
   JTable emitterTable;
   ListTableModel emitterModel;
   
   EntriesPanel entriesPanel;
   
   /**
    * The working copy set by editState; it is null until then, and both InitFocusRunnable and
    * saveState dereference it.
    */
   FilteringState state;
   
   /** Cancelled flag ! */
   boolean cancelled;
   
   /** Confirmed flag ! */
   boolean confirmed;
   
   /**
    * Stays null until late in the constructor. updateOkButton dereferences it, so nothing may
    * trigger that method before the button exists.
    */
   private JButton okButton;
   
   /**
    * Creates the editor.
    * 
    * @param owner parent window.
    */
   public FilterStateEditor(Window owner)
   {
      // APPLICATION_MODAL makes setVisible in editState block until the dialog is disposed.
      super(owner, "Filtering state editor", Dialog.ModalityType.APPLICATION_MODAL);
      
      nameField = new JTextField();
      modeCombo = new JComboBox();
      levelCombo = new JComboBox();
      
      emitterTable = new JTable();
      levelTable = new JTable();
      
      levelModel = new ListTableModel(this);
      emitterModel = new ListTableModel(this);
      
      levelEditorCombo = new JComboBox();
      entriesPanel = null;
      
      state = null;
      cancelled = false;
      confirmed = false;
      okButton = null;
      
      GuiUtils.setupTextField(nameField);
      
      // Name
      nameField.getDocument().addDocumentListener(GuiUtils.documentListener(new ValidateRunnable(this)));
      
      // Level buttons
      Icon ico = GuiIcons.ADD_ICON;
      Icon ds  = GuiIcons.ADD_ICON_DISABLED;
      
      IconButton addLevelButton = new IconButton(ico, ds, "New level to show", new AddLevelRunnable(this));
      
      ico = GuiIcons.REMOVE_ICON;
      ds  = GuiIcons.REMOVE_ICON_DISABLED;
      
      IconButton removeLevelButton = new IconButton(ico, ds, "Remove level to show", new RemoveLevelRunnable(this));
      removeLevelButton.setBorder(new EmptyBorder(5, 1, 0, 0));
      
      JPanel levelPanel = new JPanel(new BorderLayout(5, 0));
      JPanel levelButtonPanel = new JPanel();
      levelButtonPanel.setLayout(new BoxLayout(levelButtonPanel, BoxLayout.Y_AXIS));
      levelButtonPanel.add(addLevelButton);
      levelButtonPanel.add(removeLevelButton);
      
      levelPanel.add(new JScrollPane(levelTable), BorderLayout.CENTER);
      levelPanel.add(levelButtonPanel, BorderLayout.EAST);
      // Starts hidden because the initial mode is >=; ModeChangeListener shows it only in list
      // mode.
      levelPanel.setVisible(false);
      
      levelTable.setModel(levelModel);
      levelTable.setTableHeader(null);
      levelTable.setRowHeight(20);
      levelTable.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
      // Level rows are edited through a combo that offers only the known level labels, while
      // emitter cells, whose column class is String, get the table's default text editor.
      levelTable.getColumnModel().getColumn(0).setCellEditor(new DefaultCellEditor(levelEditorCombo));
      levelTable.addMouseListener(new TableClickListener(this));
      
      // When this combo's popup closes, any level-cell edit still open is cancelled.
      levelEditorCombo.addPopupMenuListener(new PopupCancelListener(this));
      
      // Mode
      DefaultComboBoxModel mod = ((DefaultComboBoxModel) modeCombo.getModel());
      mod.addElement(">=");
      mod.addElement("<=");
      mod.addElement("list");
      
      modeCombo.setSelectedItem(">=");
      
      // Registered only after the items are added and selected. The listener calls updateOkButton,
      // which would dereference okButton while it is still null.
      modeCombo.addItemListener(new ModeChangeListener(this, levelPanel));
      
      // Level
      DefaultComboBoxModel lmod = ((DefaultComboBoxModel) levelCombo.getModel());
      DefaultComboBoxModel teMod = ((DefaultComboBoxModel) levelEditorCombo.getModel());
      
      // Both combos receive the labels in the same order, so index i in either one means level i +
      // 1.
      for(String lvl: LogLevels.getGroupLabels())
      {
         lmod.addElement(lvl);
         teMod.addElement(lvl);
      }
     
      // Emitter buttons
      ico = GuiIcons.ADD_ICON;
      ds  = GuiIcons.ADD_ICON_DISABLED;
      
      IconButton addEmitterButton = new IconButton(ico, ds, "New emitter to hide", new AddEmitterRunnable(this));
      
      ico = GuiIcons.REMOVE_ICON;
      ds  = GuiIcons.REMOVE_ICON_DISABLED;
      
      IconButton removeEmitterButton = new IconButton(ico, ds, "Remove emitter to hide", new RemoveEmitterRunnable(this));
      removeEmitterButton.setBorder(new EmptyBorder(5, 1, 0, 0));
      
      // Emitter table
      emitterTable.setModel(emitterModel);
      emitterTable.setTableHeader(null);
      emitterTable.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
      
      JPanel emitterPanel = new JPanel(new BorderLayout(5, 0));
      JPanel emitterButtonPanel = new JPanel();
      emitterButtonPanel.setLayout(new BoxLayout(emitterButtonPanel, BoxLayout.Y_AXIS));
      emitterButtonPanel.add(addEmitterButton);
      emitterButtonPanel.add(removeEmitterButton);
      
      emitterPanel.add(new JScrollPane(emitterTable), BorderLayout.CENTER);
      emitterPanel.add(emitterButtonPanel, BorderLayout.EAST);
      
      // Entries
      this.entriesPanel = new EntriesPanel(ErrorContext.getInstance().getCurrentFile(), false, true);
      this.entriesPanel.setDialog(this);
      
      // Center
      JPanel centerPanel = new JPanel(new GridBagLayout());
      GridBagConstraints gbc_labs, gbc_comps;
      // Both names refer to one constraints object, so settings made for the labels, such as
      // insets and weighty, carry over to the components. GridBagLayout copies the constraints on
      // each add, so later changes do not move components that were already added.
      gbc_comps = gbc_labs = new GridBagConstraints();
      gbc_comps.gridwidth = 1;
      gbc_comps.gridheight = 1;
      
      gbc_labs.gridy = 0;
      gbc_labs.gridx = 0;
      gbc_labs.insets = new Insets(2, 2, 2, 2);
      gbc_labs.fill = GridBagConstraints.HORIZONTAL;
      gbc_labs.anchor = GridBagConstraints.EAST;
      gbc_labs.weightx = 0d;
      // Label rows get weight 1; the rows holding the level and emitter panels get 100, so those
      // rows take almost all extra height.
      gbc_labs.weighty = 1d;
      centerPanel.add(new JLabel("Name: ", SwingConstants.RIGHT), gbc_labs);
      gbc_labs.gridy = 1;
      centerPanel.add(new JLabel("Show levels: ", SwingConstants.RIGHT), gbc_labs);
      gbc_labs.gridy = 2;
      centerPanel.add(new JLabel("Hide emitters: ", SwingConstants.RIGHT), gbc_labs);
      gbc_labs.gridy = 3;
      centerPanel.add(new JLabel("Use entries filters: ", SwingConstants.RIGHT), gbc_labs);
      
      gbc_comps.anchor = GridBagConstraints.WEST;
      gbc_comps.weightx = 100d;
      gbc_comps.fill = GridBagConstraints.HORIZONTAL;
      gbc_comps.gridx = 1;
      gbc_comps.gridy = 0;
      gbc_comps.gridwidth = 3;
      centerPanel.add(nameField, gbc_comps);
      
      gbc_comps.gridy = 1;
      gbc_comps.gridwidth = 1;
      centerPanel.add(modeCombo, gbc_comps);
      gbc_comps.gridx = 2;
      gbc_comps.fill = GridBagConstraints.BOTH;
      // The level panel takes the extra height of row 1. The weight is reset to 1 before the next
      // component.
      gbc_comps.weighty = 100d;
      centerPanel.add(levelPanel, gbc_comps);
      
      gbc_comps.weighty = 1d;
      gbc_comps.fill = GridBagConstraints.HORIZONTAL;
      gbc_comps.gridx = 3;
      // Column 3 of row 1 holds the single-level combo beside the level panel in column 2.
      // ModeChangeListener shows only one of the two at a time.
      centerPanel.add(levelCombo, gbc_comps);
      
      gbc_comps.gridwidth = 3;
      gbc_comps.gridy = 2;
      gbc_comps.gridx = 1;
      gbc_comps.fill = GridBagConstraints.BOTH;
      gbc_comps.weighty = 100d;
      centerPanel.add(emitterPanel, gbc_comps);
      
      gbc_comps.weighty = 1d;
      gbc_comps.fill = GridBagConstraints.HORIZONTAL;
      gbc_comps.gridy = 3;
      centerPanel.add(entriesPanel, gbc_comps);
      
      // Init buttons
      okButton = new JButton("OK");

      // OkListener closes the dialog only when the entries panel reads without error.
      okButton.addActionListener(new OkListener(this));
      
      AbstractAction cancel = new CancelAction(this, "Cancel");
      
      JButton cancelButton = new JButton(cancel);
      
      JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 0));
      buttonPanel.setBorder(new EmptyBorder(0, 5, 5, 0));
      buttonPanel.add(okButton);
      buttonPanel.add(cancelButton);
      
      // Final assembly
      okButton.setDefaultCapable(true);
      // Makes Enter in the dialog press OK, subject to the button's enabled state.
      getRootPane().setDefaultButton(okButton);
      GuiLayoutUtils.registerCancelAction(getRootPane(), cancel);
      
      JPanel mainPanel = new JPanel(new BorderLayout(5, 0));
      mainPanel.add(centerPanel, BorderLayout.CENTER);
      mainPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
      
      getContentPane().setLayout(new BorderLayout());
      getContentPane().add(mainPanel, BorderLayout.CENTER);
      getContentPane().add(buttonPanel, BorderLayout.SOUTH);
      
      // Sets the initial enabled state. The name field is still empty here, so OK starts disabled.
      updateOkButton();
      
      // Size and position
      this.setSize(640, 350);
      this.setMinimumSize(new Dimension(640, 300));
      
      GuiUtils.centerOn(this, getOwner());
   }
   
   /**
    * Tests whether the entries panel contains valid entries.
    * 
    * @return <code>true</code> if the entries can be read.
    */
   protected final boolean isEntriesValid()
   {
      // Any exception from getEntries counts as invalid; OkListener then leaves the dialog open.
      try
      {
         this.entriesPanel.getEntries();
         return true;
      }
      catch(Exception err)
      {
         return false;
      }
   }
   
   /**
    * Updates the OK button state.
    */
   public final void updateOkButton()
   {
      // A name made only of spaces counts as empty. For example, "  " trims to length 0 and
      // disables OK.
      boolean ok = this.nameField.getText().trim().length() > 0;
      
      if("list".equals(this.modeCombo.getSelectedItem()))
      {
         // Check that at least a level if watched
         ok = ok && (this.levelModel.getRowCount() > 0);
      }
      
      // In list mode a blank row added by AddLevelRunnable still counts toward the row total.
      this.okButton.setEnabled(ok);
   }
   
   /**
    * Asks to edit the given state or a new one if <code>state</code> is <code>null</code>.
    * 
    * @param state a state or <code>null</code> if a new one must be returned.
    * @return the edited state or <code>null</code> if editing was cancelled.
    */
   @SuppressWarnings("unchecked")
   public final FilteringState editState(FilteringState state)
   {
      // Restore state
      if(state != null)
      {
         // The dialog works on the object returned by clone(), and saveState writes only to that
         // object, never to the argument.
         this.state = (FilteringState) state.clone();
      }
      else
      {
         this.state = new FilteringState();
         // A new state has no levels and a minimum of 1, so InitFocusRunnable opens it in >= mode
         // on the first label.
         this.state.setLevels(new ArrayList<Integer>(), 1, -1);
      }
      
      // Reset on every call so that the result of an earlier run of this dialog cannot decide this
      // one.
      cancelled = false;
      confirmed = false;
      
      // Queued rather than run now, because setVisible blocks. The modal dialog keeps dispatching
      // events, so the fields are filled from the queue while the dialog is up.
      SwingUtilities.invokeLater(new InitFocusRunnable(this));
      
      // Returns only after OkListener or CancelAction disposes the dialog, or after the window is
      // closed.
      setVisible(true);
      
      if(cancelled)
      {
         return null;
      }
      else if(confirmed)
      {
         saveState();
         return this.state;
      }
      else
      {
         // Reached when neither flag was set, for example when the window is closed from its title
         // bar.
         return null;
      }
   }
   
   @SuppressWarnings("unchecked")
   private void saveState()
   {
      this.state.setName(this.nameField.getText());
    
      Object oper = this.modeCombo.getSelectedItem();
      List<Integer> levels = new ArrayList<Integer>();
      
      int maxLevel = this.levelCombo.getItemCount();
      // The combo index is turned into a level number; the third label, at index 2, becomes level
      // 3.
      int selLevel = this.levelCombo.getSelectedIndex() + 1;
      
      if(">=".equals(oper))
      {
         // With 5 labels and the third label selected, the levels are [3, 4, 5] and the minimum is
         // 3, with no maximum.
         for(int i = selLevel; i <= maxLevel; i++)
         {
            levels.add(i);
         }
         
         this.state.setLevels(levels, selLevel, -1);
      }
      else if("<=".equals(oper))
      {
         // With the third label selected, the levels are [1, 2, 3] and the maximum is 3, with no
         // minimum.
         for(int i = 1; i <= selLevel; i++)
         {
            levels.add(i);
         }
         
         this.state.setLevels(levels, -1, selLevel);
      }
      else
      {
         // Convert back level names into levels
         List<String> slabels = this.levelModel.getItems();
         ComboBoxModel allLevels = this.levelEditorCombo.getModel();
         // maxLevel is reused here as the last valid index rather than as a count.
         maxLevel = allLevels.getSize() - 1;
         
         for(String label: slabels)
         {
            for(int i = 0; i <= maxLevel; i++)
            {
               // Each label maps to its first matching position plus one. A null label, or one
               // that matches no entry, adds nothing, and a repeated label adds its level again.
               if(label != null && label.equals(allLevels.getElementAt(i)))
               {
                  levels.add(i + 1);
                  break;
               }
            }
         }
         
         // Leaving both bounds at -1 marks an explicit list. InitFocusRunnable tests min >= 0 and
         // max != -1 to choose the mode, so this state reopens in list mode.
         this.state.setLevels(levels, -1, -1);
      }
      
      // The emitters are replaced wholesale with the table rows, in table order.
      this.state.getEmitters().clear();
      this.state.getEmitters().addAll(this.emitterModel.getItems());
      
      try
      {
         // Filters are cleared first, so the saved state has none when isUseEntriesFilters is
         // false or when getEntries throws.
         this.state.getFilters().clear();
         
         if(this.entriesPanel.isUseEntriesFilters())
         {
            this.state.getFilters().addAll(this.entriesPanel.getEntries());
         }
      }
      catch(Exception err)
      {
      }
   }
}
