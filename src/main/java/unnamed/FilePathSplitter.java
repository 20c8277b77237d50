package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Splits the file path field of a manager form, which may name several files, into paths: several
 * paths are each written between double quotes, a single one may be written bare.
 */
final class FilePathSplitter {

	/** A path between double quotes. */
	private static final Pattern QUOTED = Pattern.compile("\"([^\"]*)\"");

	private FilePathSplitter() {
	}

	/**
	 * @param input the text of the file path field.
	 * @return the paths it names, in order (empty if none).
	 */
	static List<String> split(final String input) {
		final List<String> paths = new ArrayList<String>();
		final Matcher quoted = QUOTED.matcher(input);
		while (quoted.find()) {
			if (!quoted.group(1).trim().isEmpty()) {
				paths.add(quoted.group(1).trim());
			}
		}
		// Without quotes, the whole text is one path
		if (paths.isEmpty() && !input.trim().isEmpty() && input.indexOf('"') < 0) {
			paths.add(input.trim());
		}
		return paths;
	}

	/**
	 * @param paths the paths to write in the field.
	 * @return the text {@link #split(String)} reads them back from: a single path as it is,
	 *         several paths each between double quotes (as a file chooser shows them).
	 */
	static String join(final List<String> paths) {
		if (paths.size() == 1) {
			return paths.get(0);
		}
		final StringBuilder sb = new StringBuilder();
		for (final String path : paths) {
			sb.append(sb.length() > 0 ? " " : "").append('"').append(path).append('"');
		}
		return sb.toString();
	}
}
