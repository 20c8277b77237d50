package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Applies the entry filter when 'Enter' is pressed.
 */
final class EnterKeyListener extends KeyAdapter
{
   /**
    * Creates the listener.
    * 
    * @param owner owning tab.
    */
   EnterKeyListener(LogTab owner)
   {
      super();
      this.owner = owner;
   }
   
   /**
    * Intercepts ENTER key.
    */
   public final void keyPressed(KeyEvent e)
   {
      // Only Enter applies the filter; the event is not consumed, so typing in the field goes on
      // as usual.
      if(e.getKeyCode() == KeyEvent.VK_ENTER)
      {
         owner.entryFilter.applyFilter(true, true);
      }
   }
   
   
   private LogTab owner;
}
