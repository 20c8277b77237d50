package unnamed;

/**
 * Context a tab was opened in, kept with the tab.
 */
public class TabContext {
}
