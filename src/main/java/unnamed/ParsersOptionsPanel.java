package unnamed;

import com.tortaria.logmx.AppConfig;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

/**
 * The page of the parsers in the Options dialog: the registered parsers, tried in this order when
 * a file is opened; each can be enabled, disabled, moved or removed, and the parser wizard adds
 * new ones.
 */
final class ParsersOptionsPanel extends ItemListPanel<RegisteredParser> {

    /**
     * The parsers of the preferences that the page has shown (those registered elsewhere since
     * then are added to the page).
     */
    private final List<RegisteredParser> known = new ArrayList<RegisteredParser>();

    /**
     * @param mainFrame the Options dialog
     */
    ParsersOptionsPanel(final MainFrame mainFrame) {
        super(mainFrame, "Parser", true);
        // The parser wizard registers the parsers it builds in the preferences
        addButton("Add...", MainFrame.addIcon, false,
                () -> ErrorContext.getInstance().getParserWizard().openWithSample(new StringBuffer()));
        addButton("Remove", MainFrame.deleteIcon, true, this::removeSelected);
        mainFrame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowActivated(final WindowEvent e) {
                showNewParsers();
            }
        });
    }

    /**
     * Adds to the page the parsers registered since it was filled (by the parser wizard).
     */
    void showNewParsers() {
        for (final RegisteredParser parser : AppConfig.registeredParsers) {
            if (!this.known.contains(parser)) {
                this.known.add(parser);
                this.items.add(copy(parser));
                changed(this.items.size() - 1);
            }
        }
    }

    @Override
    protected void load() {
        super.load();
        this.known.clear();
        this.known.addAll(AppConfig.registeredParsers);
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
