package unnamed;

/**
 * Re-checks the OK button each time the name field's text changes.
 */
final class ValidateRunnable implements Runnable
{
   /**
    * Creates the runnable.
    * 
    * @param dialog owning dialog.
    */
   ValidateRunnable(FilterStateEditor dialog)
   {
      super();
      this.dialog = dialog;
   }
   
   /**
    * Updates the OK button.
    */
   public final void run()
   {
      dialog.updateOkButton();
   }
   
   
   private FilterStateEditor dialog;
}
