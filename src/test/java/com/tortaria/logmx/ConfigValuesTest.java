/*
 * Checks that each ConfigValues encoder reads back through its decoder, and pins the exact text of
 * the escaped, marked, map, color, rectangle, integer-list and version formats. Escaped lists put
 * a backslash before ";" and "\" inside items, while marked lists replace ";" with a marker.
 * Version codes pack major, minor and patch numbers into one integer.
 */
package com.tortaria.logmx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.Color;
import java.awt.Rectangle;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * The preferences codecs: what AppConfig writes with one method must read back with its pair.
 */
class ConfigValuesTest {

    @Test
    void escapedListsRoundTripSeparatorsAndBackslashes() {
        final List<String> items = Arrays.asList("a;b", "c\\d", "", "plain");
        final String encoded = ConfigValues.encodeList(items);
        // "a;b" becomes "a\;b", "c\d" becomes "c\\d", and the empty item leaves two separators in
        // a row.
        assertEquals("a\\;b;c\\\\d;;plain", encoded);
        assertEquals(items, ConfigValues.decodeList(encoded));
        // An escaped backslash just before ";" leaves that separator unescaped, so "a\\;b" splits
        // into "a\" and "b".
        assertEquals(Arrays.asList("a\\", "b"), ConfigValues.decodeList("a\\\\;b"));
        assertEquals(0, ConfigValues.decodeList("").size());
        assertEquals(0, ConfigValues.decodeList(null).size());
    }

    @Test
    void markedListsReplaceTheSeparatorInsideItems() {
        final List<String> items = Arrays.asList("a;b", "c", "");
        final String encoded = ConfigValues.encodeMarkedList(items);
        // A ";" inside an item is written as "/@/@/" with no escaping, so "a;b" becomes "a/@/@/b".
        assertEquals("a/@/@/b;c;", encoded);
        assertEquals(items, ConfigValues.decodeMarkedList(encoded));
        // The legacy reader accepts both forms in one text: the marker and the backslash escape.
        assertEquals(Arrays.asList("a;b", "c;d"), ConfigValues.decodeLegacyList("a/@/@/b;c\\;d"));
    }

    @Test
    void mapsKeepKeysAndValuesAndWriteNullAsNone() {
        final Map<String, String> map = new LinkedHashMap<String, String>();
        map.put("k;1", "v\\1");
        map.put("k2", null);
        final Map<String, String> decoded = ConfigValues.decodeMap(ConfigValues.encodeMap(map));
        assertEquals("v\\1", decoded.get("k;1"));
        // A null value comes back as "<None>" in both the escaped and the marked map forms.
        assertEquals("<None>", decoded.get("k2"));
        final Map<String, String> marked = ConfigValues.decodeMarkedMap(ConfigValues.encodeMarkedMap(map));
        assertEquals("v\\1", marked.get("k;1"));
        assertEquals("<None>", marked.get("k2"));
    }

    @Test
    void coloursRectanglesAndIntegerListsRoundTrip() {
        final Color color = new Color(255, 128, 0);
        // Colors are written as "[r,g,b]".
        assertEquals("[255,128,0]", ConfigValues.formatColor(color, "ERROR"));
        assertEquals(color, ConfigValues.parseColor("[255,128,0]", "ERROR"));

        final Rectangle rect = new Rectangle(-10, 20, 640, 480);
        assertEquals(rect, ConfigValues.parseRectangle(ConfigValues.formatRectangle(rect)));
        // Three numbers are not a rectangle, so the parse gives null rather than failing.
        assertNull(ConfigValues.parseRectangle("[1,2,3]"));
        assertNull(ConfigValues.parseRectangle(null));

        // The order of the integers is kept.
        assertEquals(Arrays.asList(3, 1, 2), ConfigValues.parseIntList(ConfigValues.joinIntList(Arrays.asList(3, 1, 2))));
    }

    @Test
    void versionsConvertToCodesAndBack() {
        // 5 × 1000000 + 5 × 1000 + 1 = 5005001; a leading "v" is allowed.
        assertEquals(5005001, ConfigValues.parseVersion("v5.5.1"));
        assertEquals("v5.5.1", ConfigValues.formatVersion(5005001));
        assertEquals(12034056, ConfigValues.parseVersion("12.34.56"));
        assertEquals("v12.34.56", ConfigValues.formatVersion(12034056));
        // The code 999999 has no version text and gives the fallback.
        assertEquals("(unknown version)", ConfigValues.formatVersion(999999));
    }
}
