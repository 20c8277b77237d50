package unnamed;

import java.util.Set;

/**
 * Finds the user parsers to add (startup wizard): returns their descriptors.
 */
public interface ParserLoader {

    /**
     * @param maxCount the maximum number of parsers to return
     * @param filter the class names to leave out, or null
     * @return the descriptors of the parsers found, or null if cancelled
     */
    ParserDescriptor[] loadParsers(int maxCount, Set filter);
}
