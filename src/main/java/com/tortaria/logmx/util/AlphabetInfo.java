package com.tortaria.logmx.util;

/**
 * Alphabets whose characters the start-up font check tries to display. The two arrays are read
 * with the same index: {@link #samples} holds characters of the alphabet named in {@link #names}.
 */
public final class AlphabetInfo {

    /** Display names of the alphabets, in the order of {@link #samples}. */
    public static final String[] names = {
        "Latin", "Greek", "Cyrillic", "Chinese", "Japanese", "Korean", "Hebrew", "Arabic"
    };

    /** A few characters of each alphabet of {@link #names}, in the same order. */
    public static final String[] samples = {
        "abc",
        "\u03b1\u03b2\u03b3",
        "\u0430\u0431\u0432",
        "\u4e2d\u6587",
        "\u65e5\u672c\u8a9e",
        "\ud55c\uad6d\uc5b4",
        "\u05e2\u05d1\u05e8",
        "\u0639\u0631\u0628"
    };

    private AlphabetInfo() {
    }
}
