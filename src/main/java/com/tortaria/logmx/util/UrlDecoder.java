package com.tortaria.logmx.util;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Decodes the %-escapes of a URL part (the escaped bytes read as UTF-8; a "+" stays a "+").
 */
public final class UrlDecoder {

    private UrlDecoder() {
    }

    /**
     * @param encoded the URL part with %-escapes
     * @return the decoded text
     */
    public static String decode(final String encoded) {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream(encoded.length());
        final byte[] utf8 = encoded.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < utf8.length; i++) {
            if (utf8[i] == '%' && i + 2 < utf8.length) {
                bytes.write(Integer.parseInt(new String(utf8, i + 1, 2, StandardCharsets.US_ASCII), 16));
                i += 2;
            } else {
                bytes.write(utf8[i]);
            }
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }
}
