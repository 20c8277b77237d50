package unnamed;

import com.tortaria.logmx.AppConfig;

import java.util.List;

/**
 * The page of the parsers in the Options dialog: the registered parsers, tried in this order when
 * a file is opened; each can be enabled, disabled, moved or removed, and the parser wizard adds
 * new ones.
 */
final class ParsersOptionsPanel extends ItemListPanel<RegisteredParser> {

    /**
     * @param mainFrame the Options dialog
     */
    ParsersOptionsPanel(final MainFrame mainFrame) {
        super(mainFrame, "Parser", true);
        addButton("Add...", MainFrame.addIcon, false, this::addParser);
        addButton("Remove", MainFrame.deleteIcon, true, this::removeSelected);
    }

    /**
     * Opens the parser wizard, which registers the parser it builds in the preferences, then
     * shows the parsers again with the new ones first.
     */
    private void addParser() {
        ErrorContext.getInstance().getParserWizard().openWithSample(new StringBuffer());
        for (final RegisteredParser parser : AppConfig.registeredParsers) {
            if (!this.items.contains(parser)) {
                this.items.add(0, copy(parser));
                changed(0);
            }
        }
    }

    @Override
    List<RegisteredParser> preferences() {
        return AppConfig.registeredParsers;
    }

    @Override
    RegisteredParser copy(final RegisteredParser item) {
        final RegisteredParser copy = new RegisteredParser(item.getDescriptor());
        copy.setEnabled(item.isEnabled());
        return copy;
    }

    @Override
    String describe(final RegisteredParser item) {
        return item.getDescription();
    }

    @Override
    boolean isEnabled(final RegisteredParser item) {
        return item.isEnabled();
    }

    @Override
    void setEnabled(final RegisteredParser item, final boolean enabled) {
        item.setEnabled(enabled);
    }

    @Override
    void write(final List<RegisteredParser> newItems) {
        AppConfig.registeredParsers = newItems;
    }
}
