/*
 * Decodes standard Base64 text given as bytes: the static block builds lookup tables that map each
 * alphabet character to its 6-bit value, with -1 for every other byte. decode first calls
 * stripIllegalChars to remove whitespace and other non-alphabet bytes. It then turns each full
 * group of four characters into up to three bytes, and trailing '=' padding shortens the last
 * group.
 */
package app.emm;

public class Base64Codec {
    private static byte[] decodeTable = new byte[255];
    private static byte[] encodeTable = new byte[64];
    private static char[] alphabet;
    private static byte[] decodeTableExt;

    static final byte[] CRLF = "\r\n".getBytes();

    static {
        // Every byte starts out invalid, so only the ranges set below and '+' and '/' count as
        // Base64 characters.
        for (int i = 0; i < 255; i++) decodeTable[i] = -1;
        for (int i = 'Z'; i >= 'A'; i--) decodeTable[i] = (byte)(i - 'A');
        for (int i = 'z'; i >= 'a'; i--) decodeTable[i] = (byte)(i - 'a' + 26);
        for (int i = '9'; i >= '0'; i--) decodeTable[i] = (byte)(i - '0' + 52);
        decodeTable['+'] = 62;
        decodeTable['/'] = 63;
        // encodeTable is the reverse of decodeTable, mapping each value 0..63 to its character.
        for(int i = 0; i <= 25; i++)
            encodeTable[i] = (byte)('A'+i);
        for(int i = 26, j = 0; i <= 51; i++, j++)
            encodeTable[i] = (byte)('a'+j);
        for(int i = 52, j = 0; i <= 61; i++, j++)
            encodeTable[i] = (byte)('0'+j);
        encodeTable[62] = '+';
        encodeTable[63] = '/';

        alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=".toCharArray();

        decodeTableExt = new byte['Ā'];
        for (int i = 0; i < 256; i++) decodeTableExt[i] = -1;
        for (int i = 65; i <= 90; i++) decodeTableExt[i] = (byte)(i - 65);
        for (int i = 97; i <= 122; i++) decodeTableExt[i] = (byte)(i + 26 - 97);
        for (int i = 48; i <= 57; i++) decodeTableExt[i] = (byte)(i + 52 - 48);
        decodeTableExt[43] = 62;
        decodeTableExt[47] = 63;
    }

    private static boolean isBase64Char(byte b) {
        // Padding counts as legal here so that it survives stripping and decode can still see
        // which group is short.
        if (b == '=')
            return true;
        return b >= 0 && decodeTable[b] != -1;
    }

    public static byte[] decode(byte[] base64)
    {
        base64 = stripIllegalChars(base64);
        if (base64.length == 0) return new byte[0];


        // Output size is the character count without padding, minus one per group: "TWE=" gives 3
        // - 1 = 2 bytes, and "TWFu" gives 4 - 1 = 3.
        int groups = base64.length / 4;
        int el = base64.length;
        while (base64[el - 1] == '=') {
            // Input made only of '=' decodes to an empty array.
            if (--el == 0) return new byte[0];
        }
        byte[] bytes = new byte[el - groups];
        for (int i = 0; i < groups; i++) {
            int base64idx = i * 4;
            int byteidx = i * 3;
            byte c3 = base64[(base64idx + 2)];
            byte c4 = base64[(base64idx + 3)];

            byte a = decodeTable[base64[base64idx]];
            byte b = decodeTable[base64[(base64idx + 1)]];
            // 61 is '='. A pad in the third position leaves one byte, and a pad only in the fourth
            // leaves two.
            if ((c3 == 61) || (c4 == 61)) {
                if (c3 == 61) {
                    bytes[byteidx] = ((byte)((a << 2 | b >> 4) & 0xFF));
                } else if (c4 == 61) {
                    byte c = decodeTable[c3];
                    bytes[byteidx] = ((byte)((a << 2 | b >> 4) & 0xFF));
                    bytes[(byteidx + 1)] = ((byte)((b & 0xF) << 4 | c >> 2 & 0xF));
                }
            } else {
                byte c = decodeTable[c3];
                byte d = decodeTable[c4];
                // For "TWFu" (T=19, W=22, F=5, u=46): 19<<2 | 22>>4 = 77, (22&0xF)<<4 | 5>>2 = 97,
                // and 5<<6 | 46 truncated to a byte = 110, giving "Man".
                bytes[byteidx] = ((byte)((a << 2 | b >> 4) & 0xFF));
                bytes[(byteidx + 1)] = ((byte)((b & 0xF) << 4 | c >> 2 & 0xF));
                bytes[(byteidx + 2)] = ((byte)(c << 6 | d));
            }
        }
        return bytes;
    }

    static byte[] stripIllegalChars(byte[] base64) {
        byte[] copy = new byte[base64.length];

        int j = 0;

        // Keeps the legal bytes in their original order, then trims the copy to the count kept.
        for (int i = 0; i < base64.length; i++) {
            if (isBase64Char(base64[i])) {
                copy[(j++)] = base64[i];
            }
        }
        byte[] result = new byte[j];
        System.arraycopy(copy, 0, result, 0, j);
        return result;
    }
}
