package com.tortaria.logmx;

import com.tortaria.logmx.util.AppLog;
import com.tortaria.logmx.util.ExceptionFormatter;

import java.awt.Color;
import java.awt.Rectangle;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.MainWindow;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import unnamed.Exportable;

/**
 * Functions to parse / encode values used in data to export objects.
 */
public abstract class ConfigValues {
	/**
	 * Separator used for some string lists (or maps with key;value;...).
	 */
	public static final String SEPARATOR = String.valueOf(';');

	/**
	 * Pattern of color strings.
	 */
	private static final Pattern COLOR_PATTERN = Pattern.compile("\\[(\\d+),(\\d+),(\\d+)\\]");

	/**
	 * Pattern of rectangle strings.
	 */
	private static final Pattern RECTANGLE_PATTERN = Pattern.compile("\\[([+-]?\\d+),([+-]?\\d+),([+-]?\\d+),([+-]?\\d+)\\]");


	/**
	 * Returns encoded integers as list of integers (empty list if no integer).
	 *
	 * @param p_encoded the encoded list of integers
	 *
	 * @return the list of integers, empty if no integer
	 */
	public static final List<Integer> parseIntList(final String p_encoded) {
		// Every item must be a base-10 int, or parseInt throws NumberFormatException. A null or
		// empty string gives an empty list.
		final List<Integer> l_integers = new ArrayList<Integer>();
		if ((p_encoded != null) && (p_encoded.length() != 0)) {
			final List<String> l_exprs = decodeList(p_encoded);
			for (final String l_expr : l_exprs) {
				l_integers.add(Integer.parseInt(l_expr, 10));
			}
		}
		return l_integers;
	}


	/**
	 * Joins provided integers so that they can be read by function parseIntList().
	 *
	 * @param p_integers the integers to join
	 *
	 * @return encoded list of integers
	 */
	public static final String joinIntList(final List<Integer> p_integers) {
		return encodeList(p_integers);
	}


	/**
	 * Encodes provided string list so it can be reparsed with function decodeList().
	 * <p>Each item is first casted to string and written, separator is ';' and eventually escaped with '\'.</p>
	 *
	 * @param p_list the list to encode
	 *
	 * @return the encoded string
	 */
	public static final String encodeList(final Collection<?> p_list) {
		final StringBuilder l_stringBuilder = new StringBuilder();
		final Iterator<?> l_iterator = p_list.iterator();
		while (l_iterator.hasNext()) {
			final Object l_item = l_iterator.next();
			if (l_item != null) {
				final String l_str = l_item.toString();
				final char[] l_chars = l_str.toCharArray();
				for (final char l_char : l_chars) {
					// The separator and escape character here are the literals ';' and '\',
					// independent of SEPARATOR. Example: items "a;b" and "c\d" encode as
					// a\;b;c\\d.
					if (l_char == ';') {
						l_stringBuilder.append('\\').append(';');
					} else if (l_char == '\\') {
						l_stringBuilder.append('\\').append('\\');
					} else {
						l_stringBuilder.append(l_char);
					}
				}
				if (l_iterator.hasNext()) {
					l_stringBuilder.append(';');
				}
			}
		}
		return l_stringBuilder.toString();
	}


	/**
	 * Splits (and decodes) list string encoded with encodeList().
	 * <p>Cares about escaped separator and backslash.</p>
	 *
	 * @param p_encodedList the encoded list to parse (decode)
	 *
	 * @return the list of strings
	 */
	public static final List<String> decodeList(final String p_encodedList) {
		final List<String> l_list = new ArrayList<String>();
		final StringBuilder l_sb = new StringBuilder(50);
		// A null or empty input yields an empty list, not a list holding one empty item.
		if ((p_encodedList != null) && (p_encodedList.length() != 0)) {
			boolean l_escaped = false;
			final char[] l_chars = p_encodedList.toCharArray();
			for (final char l_c : l_chars) {
				if (l_c == ';') {
					if (!l_escaped) {
						// New item
						l_list.add(l_sb.toString());
						l_sb.setLength(0);
					} else {
						// Remove escaping character
						l_sb.setCharAt(l_sb.length() - 1, ';');
					}
				} else {
					if (l_c == '\\') {
						// A backslash is kept for now; a second one right after it is dropped,
						// turning "\\" into a single '\'. A lone trailing backslash stays as it
						// is.
						if (!l_escaped) {
							l_sb.append('\\');
						}
					} else {
						l_sb.append(l_c);
					}
				}

				// A backslash that was itself escaped does not escape the next character. Example:
				// a\\;b decodes to "a\" and "b".
				l_escaped = !l_escaped && (l_c == '\\');
			}
			// Last item
			l_list.add(l_sb.toString());
		}
		return l_list;
	}


	/**
	 * Joins/separates objects using provided separator (parameter) after replacing occurrences found in each object
	 *  by another string (second parameter).
	 * <p>As replacement can interfere with parsing function, the replacement string must be parsable as separator
	 *  by the decoding function and must be defined regarding the separator and the application used to read it.</p>
	 *
	 * @param p_list the list to join
	 * @param p_separator the separator used to split
	 * @param p_replacement the replacement for the separator inside each item
	 *
	 * @return the joined string
	 */
	public static final String joinReplacing(final Collection<?> p_list, final String p_separator, final String p_replacement) {
		final StringBuilder l_stringBuilder = new StringBuilder();
		final Iterator<?> l_iterator = p_list.iterator();
		while (l_iterator.hasNext()) {
			final Object l_item = l_iterator.next();
			if (l_item != null) {
				final String l_str = l_item.toString();
				// \Q...\E makes the separator match literally. p_replacement is still read by
				// replaceAll as a replacement string, so a '$' or '\' in it would act as a group
				// reference or escape; "/@/@/" contains neither.
				l_stringBuilder.append(l_str.replaceAll("\\Q" + p_separator + "\\E", p_replacement));
				if (l_iterator.hasNext()) {
					l_stringBuilder.append(p_separator);
				}
			}
		}
		return l_stringBuilder.toString();
	}


	/**
	 * Encodes provided string list so it can be reparsed with function decodeMarkedList().
	 * <p>Each item is first casted to string and separator (';') replaced by "/@/@/" (see notes).</p>
	 * <p>Notes:
	 *  "/@/@/" is a special string which is unusual enough so it is unlikely to be contained in the string to encode.</p>
	 *
	 * @param p_list the list to encode
	 *
	 * @return the encoded string
	 */
	public static final String encodeMarkedList(final Collection<?> p_list) {
		// Example: items "a;b" and "c" encode as "a/@/@/b;c". An item that already contains
		// "/@/@/" is read back with ';' in its place.
		return joinReplacing(p_list, SEPARATOR, "/@/@/");
	}


	/**
	 * Splits (and decodes) list string encoded with encodeMarkedList().
	 * <p>Cares about replaced separator.</p>
	 *
	 * @param p_encodedList the encoded list to parse (decode)
	 *
	 * @return the list of strings
	 */
	public static final List<String> decodeMarkedList(final String p_encodedList) {
		return ConfigValues.splitReplacing(p_encodedList, SEPARATOR, "/@/@/");
	}


	/**
	 * Decodes a list in which separators inside items were either escaped with '\' or replaced by "/@/@/".
	 *
	 * @param p_legacyList the legacy list to decode
	 *
	 * @return the list of decoded values
	 */
	public static final List<String> decodeLegacyList(final String p_legacyList) {
		String l_list = p_legacyList;

		if (l_list != null) {
			// Each marker is turned into an escaped separator, so decodeList handles both forms.
			// Example: a/@/@/b;c\;d gives "a;b" and "c;d".
			l_list = l_list.replaceAll("\\Q" + "/@/@/" + "\\E", "\\\\" + SEPARATOR);
		}

		return decodeList(l_list);
	}


	/**
	 * Splits list string encoded with joinReplacing().
	 * <p>Puts back the separator where it was replaced in each item.</p>
	 *
	 * @param p_encodedList the encoded list to parse (decode)
	 * @param p_separator the separator used to split
	 * @param p_replacement the replacement for the separator inside each item
	 *
	 * @return the list of strings
	 */
	public static final List<String> splitReplacing(final String p_encodedList, final String p_separator, final String p_replacement) {
		final List<String> l_list;
		// Null or empty input gives an empty list without calling ExceptionFormatter.split.
		if ((p_encodedList == null) || (p_encodedList.length() == 0)) {
			l_list = new ArrayList<String>();
		} else {
			l_list = ExceptionFormatter.split(p_encodedList, p_separator);
			for (int l_i = 0; l_i < l_list.size(); l_i++) {
				final String l_item = l_list.get(l_i);
				// The separator is restored only after splitting, so it is not taken as an item
				// boundary.
				l_list.set(l_i, l_item.replaceAll("\\Q" + p_replacement + "\\E", p_separator));
			}
		}
		return l_list;
	}


	/**
	 * Encodes provided string map so it can be reparsed with function decodeMarkedMap().
	 * <p>Each item is first casted to string and separator (';') replaced by "/@/@/" (see notes).</p>
	 * <p>Notes:
	 *  "/@/@/" is a special string which is unusual enough so it is unlikely to be contained in the string to encode.</p>
	 *
	 * @param p_map the map to encode
	 *
	 * @return the encoded string
	 */
	public static final String encodeMarkedMap(final Map<String, String> p_map) {
		// Keys and values are flattened alternately into one list, two items per entry. A null
		// value is written as "<None>" and is read back as that literal string, not as null.
		final List<String> l_list = new ArrayList<String>(p_map.size() << 1);
		for (final Map.Entry<String, String> l_entry : p_map.entrySet()) {
			final String l_value = l_entry.getValue();
			l_list.add(l_entry.getKey());
			l_list.add((l_value != null) ? l_value : "<None>");
		}
		return ConfigValues.encodeMarkedList(l_list);
	}


	/**
	 * Encodes provided string map so it can be reparsed with function decodeMap().
	 * <p>Each item is first casted to string, separator is ';' and eventually escaped with '\'.</p>
	 *
	 * @param p_map the map to encode
	 *
	 * @return the encoded string
	 */
	public static final String encodeMap(final Map<String, String> p_map) {
		// Same key, value layout as encodeMarkedMap, but with backslash escaping instead of the
		// marker string.
		final List<String> l_list = new ArrayList<String>(p_map.size() << 1);
		for (final Map.Entry<String, String> l_entry : p_map.entrySet()) {
			final String l_value = l_entry.getValue();
			l_list.add(l_entry.getKey());
			l_list.add((l_value != null) ? l_value : "<None>");
		}
		return ConfigValues.encodeList(l_list);
	}


	/**
	 * Splits (and decodes) map string encoded with encodeMarkedMap().
	 * <p>Cares about replaced separator.</p>
	 *
	 * @param p_encodedMap the encoded map to parse (decode)
	 *
	 * @return the map of strings
	 */
	public static final Map<String, String> decodeMarkedMap(final String p_encodedMap) {
		final List<String> l_list = decodeMarkedList(p_encodedMap);

		final Map<String, String> l_map = new HashMap<String, String>(l_list.size() / 2);
		// Items must alternate key and value. An odd item count makes get(l_i + 1) throw
		// IndexOutOfBoundsException. A repeated key keeps its last value.
		for (int l_i = 0; l_i < l_list.size(); l_i += 2) {
			final String l_key = l_list.get(l_i);
			final String l_value = l_list.get(l_i + 1);
			l_map.put(l_key, l_value);
		}

		return l_map;
	}


	/**
	 * Splits (and decodes) map string encoded with encodeMap().
	 * <p>Cares about escaped separator and backslash.</p>
	 *
	 * @param p_encodedMap the encoded map to parse (decode)
	 *
	 * @return the map of strings
	 */
	public static final Map<String, String> decodeMap(final String p_encodedMap) {
		final List<String> l_list = decodeList(p_encodedMap);

		final Map<String, String> l_map = new HashMap<String, String>(l_list.size() / 2);
		// Same pairing rule as decodeMarkedMap: an odd item count throws
		// IndexOutOfBoundsException, and a repeated key keeps its last value.
		for (int l_i = 0; l_i < l_list.size(); l_i += 2) {
			final String l_key = l_list.get(l_i);
			final String l_value = l_list.get(l_i + 1);
			l_map.put(l_key, l_value);
		}

		return l_map;
	}


	/**
	 * Parses provided color string and returns color represented by this string, or white if format is invalid.
	 *
	 * @param p_sColor the color string
	 * @param p_entryName the name of the item (level)
	 *
	 * @return The color represented by this string
	 */
	public static final Color parseColor(final String p_sColor, final String p_entryName) {
		Color l_color = null;

		// Only non-negative integers match, e.g. "[255,128,0]". A component above 255 makes the
		// Color constructor throw, and an overlong number fails parseInt. Both cases fall through
		// to white with an error shown.
		final Matcher l_m = COLOR_PATTERN.matcher(p_sColor);
		if (l_m.matches()) {
			try {
				final int l_r = Integer.parseInt(l_m.group(1));
				final int l_g = Integer.parseInt(l_m.group(2));
				final int l_b = Integer.parseInt(l_m.group(3));
				l_color = new Color(l_r, l_g, l_b);
			} catch (final Exception l_e) {
				// Ignore
			}
		}

		if (l_color == null) {
			AppLog.showError(
				"Invalid color found in \"" + AppConfig.getConfigFilePath() + "\" for level \"" + p_entryName + "\" : expected color in format \""
				+ COLOR_PATTERN.toString() + "\"\n\n"
				+ "=> Using white color for this level",
				MainWindow.getInstance());
			// Default color:
			l_color = Color.WHITE;
		}
		return l_color;
	}


	/**
	 * Returns color for provided item as written in configuration file.
	 * 
	 * @param p_color the item color
	 * @param p_itemName the name of the item
	 *
	 * @return the color description
	 */
	public static final String formatColor(final Color p_color, final String p_itemName) {
		Color l_color = p_color;
		if (l_color == null) {
			AppLog.showWarning("No color for level \"" + p_itemName + "\", using white as default color.", MainWindow.getInstance());
			l_color = Color.WHITE;
		}
		return "[" + l_color.getRed() + "," + l_color.getGreen() + "," + l_color.getBlue() + "]";
	}


	/**
	 * Parses provided rectangle string and returns rectangle represented by this string, or null if format is invalid.
	 *
	 * @param p_sRectangle the rectangle string
	 *
	 * @return The rectangle represented by this string
	 */
	public static final Rectangle parseRectangle(final String p_sRectangle) {
		if (p_sRectangle == null) {
			return null;
		}

		Rectangle l_rectangle = null;

		// Signs are accepted, so width or height may be negative. Unlike parseColor, a mismatch
		// returns null without any message.
		final Matcher l_m = RECTANGLE_PATTERN.matcher(p_sRectangle);
		if (l_m.matches()) {
			try {
				final int l_x = Integer.parseInt(l_m.group(1));
				final int l_y = Integer.parseInt(l_m.group(2));
				final int l_width = Integer.parseInt(l_m.group(3));
				final int l_height = Integer.parseInt(l_m.group(4));
				l_rectangle = new Rectangle(l_x, l_y, l_width, l_height);
			} catch (final Exception l_e) {
				// Ignore
			}
		}

		return l_rectangle;
	}


	/**
	 * Returns rectangle as written in configuration file.
	 *
	 * @param p_rect the rectangle
	 *
	 * @return the rectangle description
	 */
	public static final String formatRectangle(final Rectangle p_rect) {
		if (p_rect == null) {
			return null;
		}
		return "[" + p_rect.x + "," + p_rect.y + "," + p_rect.width + "," + p_rect.height + "]";
	}


	/**
	 * Parses provided app version string and returns its code, or 0 if format is invalid.
	 *
	 * @param p_v the version string
	 *
	 * @return the code representing the app version
	 */
	public static final int parseVersion(final String p_v) {
		// Remove everything that is not a digit or a period
		final String l_v = p_v.replaceAll("[^.0-9]", "");

		// Split
		final Pattern l_re = Pattern.compile("^(\\d+)\\.(\\d+)\\.(\\d+)$");
		// After stripping, "v5.5.1" becomes "5.5.1". Anything other than exactly three
		// dot-separated numbers yields 0 with a warning.
		final Matcher l_m = l_re.matcher(l_v);
		if (!l_m.matches()) {
			AppLog.showWarning("Invalid LogMX version: \"" + l_v + "\"", MainWindow.getInstance());
			return 0;
		}

		// Split components:
		final int[] l_components = new int[3];
		for (int l_i = 0; l_i < l_components.length; l_i++) {
			l_components[l_i] = Integer.parseInt(l_m.group(l_i + 1), 10);
		}

		// Build buffer (one component per 3 digits)
		final DecimalFormat l_fmt = new DecimalFormat("000");
		// Each component takes three digits, so 5.5.1 becomes "005005001" and then the code
		// 5005001. Minor and patch must stay below 1000 for formatVersion to split the code back
		// correctly.
		final StringBuffer l_buf = new StringBuffer(9);
		for (int l_i = 0; l_i < l_components.length; l_i++) {
			l_buf.append(l_fmt.format(l_components[l_i]));
		}

		// Parse integer
		return Integer.parseInt(l_buf.toString(), 10);
	}


	/**
	 * Returns version code as version number.
	 *
	 * @param p_code the version code
	 *
	 * @return the formatted version code
	 */
	public static final String formatVersion(final int p_code) {
		// A code below 1000000 would have major version 0 and, like a code over nine digits, is
		// reported as unknown. Example: 5005001 splits into "5", "005" and "001", giving "v5.5.1".
		if ((p_code < 1000000) || (p_code > 999999999)) {
			return "(unknown version)";
		}

		final String l_code = Integer.toString(p_code);
		final String l_major = l_code.substring(0, l_code.length() - 6);
		final String l_minor = l_code.substring(l_code.length() - 6, l_code.length() - 3);
		final String l_patchVersion = l_code.substring(l_code.length() - 3);

		// Parse integer
		final int l_majorNb = Integer.parseInt(l_major, 10);
		final int l_minorNb = Integer.parseInt(l_minor, 10);
		final int l_patchVersionNb = Integer.parseInt(l_patchVersion, 10);

		return 'v' + Integer.toString(l_majorNb) + '.' + Integer.toString(l_minorNb) + '.' + Integer.toString(l_patchVersionNb);
	}


	/**
	 * Returns the locale as configuration file value.
	 *
	 * @param p_locale the locale to format
	 *
	 * @return the configuration file format representing the file
	 */
	public static String formatLocale(final Locale p_locale) {
		// A null locale is written as an empty string. Example: language "en" with country "US"
		// gives "en_US"; an empty country or variant is left out.
		if (p_locale == null) {
			return "";
		}
		final StringBuilder l_b = new StringBuilder(10);
		l_b.append(p_locale.getLanguage());
		final String l_country = p_locale.getCountry();
		if ((l_country != null) && (l_country.trim().length() != 0)) {
			l_b.append("_").append(l_country);
		}
		final String l_variant = p_locale.getVariant();
		if ((l_variant != null) && (l_variant.trim().length() != 0)) {
			l_b.append("_").append(l_variant);
		}
		return l_b.toString();
	}


	/**
	 * Returns the locale described by the configuration value, or default locale if parameter is null.
	 *
	 * @param p_sLocale the name of the locale to parse
	 *
	 * @return the locale for given description (or default locale if parameter is null)
	 */
	public static Locale parseLocale(final String p_sLocale) {
		// Default?
		if (p_sLocale == null) {
			return Locale.getDefault();
		}

		// Parse locale
		final String[] l_parts = p_sLocale.split("_");
		Locale l_locale;
		if (l_parts.length == 1) {
			// Language only:
			l_locale = new Locale(l_parts[0]);
		} else if (l_parts.length == 2) {
			// Language and country:
			l_locale = new Locale(l_parts[0], l_parts[1]);
		} else if (l_parts.length >= 3) {
			// Language, country and variant:
			l_locale = new Locale(l_parts[0], l_parts[1], l_parts[2]);
		} else {
			AppLog.showWarning("Invalid locale \"" + p_sLocale + "\" found in configuration file.\nUsing default locale.", MainWindow.getInstance());
			l_locale = Locale.getDefault();
		}

		return l_locale;
	}


	/**
	 * Converts provided collection of exportable items to JSON array.
	 *
	 * @param p_toConvert the items to convert to JSON array
	 *
	 * @return the JSON array for provided collection
	 */
	public static final JSONArray toJsonArray(final List<? extends Exportable> p_toConvert) {
		final JSONArray l_arr = new JSONArray();
		if (p_toConvert != null) {
			for (final Exportable l_e : p_toConvert) {
				l_arr.put(l_e.toJson());
			}
		}
		return l_arr;
	}


	/**
	 * Converts provided strings to JSON array.
	 *
	 * @param p_toConvert the items to convert to JSON array
	 *
	 * @return the JSON array for provided collection
	 */
	public static final JSONArray toJsonStringArray(final List<String> p_toConvert) {
		final JSONArray l_arr = new JSONArray();
		if (p_toConvert != null) {
			for (final String l_line : p_toConvert) {
				l_arr.put(l_line);
			}
		}
		return l_arr;
	}


	/**
	 * Returns provided JSON array as list of JSON objects.
	 *
	 * @param p_array the array to read
	 *
	 * @return the list of objects described in the array (empty list if parameter is null)
	 */
	public static final List<JSONObject> jsonObjects(final JSONArray p_array) {
		if (p_array == null) {
			return new ArrayList<JSONObject>();
		}
		final List<JSONObject> l_objects = new ArrayList<JSONObject>(p_array.length());
		for (int l_i = 0; l_i < p_array.length(); l_i++) {
			Object l_item;
			l_item = p_array.get(l_i);
			if (l_item instanceof JSONObject) {
				l_objects.add((JSONObject) l_item);
			} else {
				// Any element that is not a JSONObject throws JSONException instead of being
				// skipped.
				throw new JSONException("JSONArray[" + l_i + "] is not a JSONObject.");
			}
		}
		return l_objects;
	}


	/**
	 * Returns provided JSON array as list of strings.
	 *
	 * @param p_array the array to read
	 *
	 * @return the list of strings described in the array (empty list if parameter is null)
	 */
	public static final List<String> jsonStrings(final JSONArray p_array) {
		if (p_array == null) {
			return new ArrayList<String>();
		}
		final List<String> l_objects = new ArrayList<String>(p_array.length());
		for (int l_i = 0; l_i < p_array.length(); l_i++) {
			Object l_item;
			l_item = p_array.get(l_i);
			if (l_item instanceof String) {
				l_objects.add((String) l_item);
			} else {
				// Any element that is not a String throws JSONException instead of being
				// skipped.
				throw new JSONException("JSONArray[" + l_i + "] not a string.");
			}
		}
		return l_objects;
	}
}
