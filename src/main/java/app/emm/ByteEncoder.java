/*
 * Turns bytes into hexadecimal text, two digits per byte, in lower case when lowerCase is set and
 * upper case otherwise. The result holds only [0-9a-fA-F], so it is safe in file names.
 */
package app.emm;

public class ByteEncoder {
    private static final char[] LOWER = "0123456789abcdef".toCharArray();
    private static final char[] UPPER = "0123456789ABCDEF".toCharArray();

    public static String encode(byte[] data, boolean lowerCase) {
        if (data == null) {
            return "";
        }
        char[] digits = lowerCase ? LOWER : UPPER;
        char[] out = new char[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            out[2 * i] = digits[(data[i] >> 4) & 0x0f];
            out[2 * i + 1] = digits[data[i] & 0x0f];
        }
        return new String(out);
    }
}
