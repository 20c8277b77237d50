package unnamed;

import java.util.List;

/** Splits the file path field of a manager form, which may name several files, into paths. */
final class FilePathSplitter {

	private FilePathSplitter() {
	}

	/**
	 * @param input the text of the file path field.
	 * @return the paths it names, in order (empty if none).
	 */
	static List<String> split(final String input) {
		throw new UnsupportedOperationException("unwritten");
	}
}
