package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Splits the file path field of a manager form, which may name several files, into paths: one path
 * as it is typed, or several paths each between double quotes (as a file chooser lists them:
 * <code>"a.log" "b.log"</code>).
 */
final class FilePathSplitter {

	/** A path between double quotes. */
	private static final Pattern QUOTED_PATH = Pattern.compile("\"([^\"]*)\"");

	private FilePathSplitter() {
	}

	/**
	 * @param input the text of the file path field.
	 * @return the paths it names, in order (empty if none).
	 */
	static List<String> split(final String input) {
		List<String> paths = new ArrayList<String>();
		String text = input.trim();
		if (text.indexOf('"') < 0) {
			if (text.length() != 0) {
				paths.add(text);
			}
			return paths;
		}
		Matcher quoted = QUOTED_PATH.matcher(text);
		while (quoted.find()) {
			if (quoted.group(1).trim().length() != 0) {
				paths.add(quoted.group(1).trim());
			}
		}
		return paths;
	}

	/**
	 * @param paths the paths to write in the field.
	 * @return the text {@link #split(String)} reads them back from: a single path as it is,
	 *         several paths each between double quotes.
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
