package unnamed;

// Tells the user that no IDE could be reached
final class IdeUnreachableNotifier implements Runnable {
    /**
     * Handed to GuiUtils.invokeLater when both goto sends fail. It opens the source navigation
     * options with the message only while MainFrame is not visible.
     */
    @Override
    public final void run() {
        final String message = "Unable to contact Eclipse or IntelliJ IDEA." +
                "\nPlease ensure that your IDE is running and that the LogMX plugin" +
                "\nis installed and well configured for this IDE.";

        // If it is already visible, don't disturb the user.
        final MainFrame mainFrame = MainFrame.getInstance();
        if (mainFrame.isVisible()) {
            return;
        }

        // Show the options directly showing the source navigation options
        mainFrame.showOptionsPage(mainFrame.getDialogParent(), OptionsPage.GOTO_SOURCE_OPTIONS, message);
    }
}
