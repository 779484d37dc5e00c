package com.misarel.gsp.android.utils;

import android.util.Base64;

import com.misarel.gsp.android.exception.GspFormatException;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Collection;

/**
 * Proxy class to provide some methods for String
 */
public class StringUtils {

    /**
     * Decodes the given base64 input.
     *
     * @throws GspFormatException if the input is invalid.
     */
    public static byte[] base64Decode(String input) throws GspFormatException {
        // The bytes use the platform default charset, and a null input throws NullPointerException
        // before any decoding.
        return base64Decode(input.getBytes());
    }

    public static byte[] base64Decode(byte[] input) throws GspFormatException {
        try {
            // Malformed input makes the decoder throw an unchecked exception. It is turned into
            // the checked GspFormatException, so callers handle a single type. The message does
            // not include the cause.
            return Base64.decode(input, Base64.NO_WRAP);
        } catch (RuntimeException e) {
            throw new GspFormatException("Bad base64 issue");
        }
    }

    /**
     * Returns a UTF8-encoded byte array, derived from the given string, or null if the JVM
     * doesn't support UTF8 encoding.
     */
    public static byte[] getUtf8Bytes(String s) {
        try {
            return s.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return null;    // Should never happen.
        }
    }

    /**
     * Encodes bytes into string in hex format.
     *
     * @param bytes bytes to encode.
     * @return string in hex format, that is lowercase.
     */
    public static String hexEncode(byte[] bytes) {
        if (bytes == null) {
            return null;
        }

        // Each byte becomes exactly two chars, so the capacity is exact. For example, 3 bytes give
        // 6 chars.
        final StringBuilder buffer = new StringBuilder(bytes.length << 1);
        for (int index = 0; index < bytes.length; ++index) {
            // Java bytes are signed, so the mask brings the value into 0..255 before shifting. For
            // example, (byte) 0xF0 is -16, becomes 240 after masking, and is written as "f0".
            final int unsignedByte = bytes[index] & 0x0ff;
            buffer.append(hexEncode4bit(unsignedByte >> 4));
            buffer.append(hexEncode4bit(unsignedByte & 0x0f));
        }
        return buffer.toString();
    }

    /**
     * Encodes 4-bit number into hex char.
     *
     * @param n a number to encode.
     * @return hex char in lowercase.
     */
    static char hexEncode4bit(int n) {
        // n must be 0..15, so 10 gives 'a' and 15 gives 'f'. Values outside that range give
        // non-hex chars.
        return (char) (n < 10 ? '0' + n : 'a' + n - 10);
    }

    /**
     * Checks whether the given string is null or empty.
     */
    public static boolean isNullOrEmpty(String input) {
        return input == null || input.isEmpty();
    }

    /**
     * Join values in the collection with given delimiter.
     *
     * @return null if collection is null; othwerwise string joined by deliminator.
     * The result would "a:b:c" for [a,b,c] collection with ":" as delimitor.
     */
    public static String join(Collection<?> values, String delimiter) {
        if (values == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (Object val : values) {
            // A delimiter is added only when the builder is non-empty, not by position. Leading
            // null or empty values therefore vanish: [null, b] with ":" gives "b", while the array
            // overload gives ":b".
            if (sb.length() > 0)
                sb.append(delimiter);
            if (val != null)
                sb.append(val.toString());
        }
        return sb.toString();
    }

    /**
     * As above, use Object.toString()
     */
    public static <T> String join(T[] values, String delimiter) {
        if (values == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            // The delimiter is added by index, so null elements keep their slot. For example, [a,
            // null, c] with ":" gives "a::c".
            if (i > 0)
                sb.append(delimiter);
            if (values[i] != null)
                sb.append(values[i]);
        }
        return sb.toString();
    }

    /**
     * Returns a UTF-8 String from a byte array,
     * or null if the charset is unavailable.
     */
    public static String stringForUtf8(byte[] utf8) {
        try {
            return new String(utf8, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    /**
     * Url decode utf8 string.
     *
     * @param input url string to decode.
     * @return null if input string is null; "" if encoding is unsupported; otherwise utf8-decoded string.
     */
    public static String urlDecodeUtf8(String input) {
        if (input == null) {
            return null;
        }

        try {
            // '+' decodes to a space. A malformed % escape throws IllegalArgumentException, which
            // reaches the caller.
            return URLDecoder.decode(input, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    /**
     * As above, utf8 decoding and encoding
     */
    public static String urlEnocdeUtf8(String input) {
        if (input == null) {
            return null;
        }

        try {
            // A space is encoded as '+', not "%20".
            return URLEncoder.encode(input, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    /**
     * Decodes the given base64 input in URL safe mode.
     *
     * @throws GspFormatException if the input is invalid.
     */
    public static byte[] webSafeBase64Decode(String input) throws GspFormatException {
        return webSafeBase64Decode(input.getBytes());
    }

    public static byte[] webSafeBase64Decode(byte[] input) throws GspFormatException {
        try {
            // URL_SAFE expects '-' and '_' where standard base64 uses '+' and '/'.
            return Base64.decode(input, Base64.URL_SAFE);
        } catch (RuntimeException e) {
            throw new GspFormatException("Bad base64 issue");
        }
    }

    /**
     * Decodes to utf8-decoded string in web safe mode.
     *
     * @throws GspFormatException if the input is invalid.
     */
    public static String webSafeBase64DecodeToString(String input) throws GspFormatException {
        // The result is null only when UTF-8 is unavailable. Bad base64 throws before this point.
        return stringForUtf8(webSafeBase64Decode(input));
    }
}
