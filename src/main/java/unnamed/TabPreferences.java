package unnamed;

/**
 * Preferences of one tab that differ from the global ones.
 */
public class TabPreferences {
}
