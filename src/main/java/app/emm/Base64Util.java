/*
 * Converts between raw bytes and standard Base64 text held in byte arrays, using lookup tables
 * that the static block fills once. encodeBytes packs every three input bytes into four alphabet
 * characters, pads a short last group with '=', and can add a CRLF after every 76 output
 * characters. decode first passes the input through stripNonBase64, which drops line breaks and
 * any other byte outside the alphabet. It then turns each four-character group back into up to
 * three bytes.
 */
package app.emm;

/**
 *
 * 用于对文件进行BASE64编码，完成文件字节数组与字符串之间的转换
 *
 */

public class Base64Util {

    /**
     * encodeBytes inserts these bytes when line breaking is on, and their length is added to the
     * output size once per line.
     */
    static final byte[] lineBreak = "\r\n".getBytes();
    /**
     * Maps an ASCII code to its 6-bit value, or to -1 for bytes outside the alphabet; isBase64Char
     * rejects negative bytes before looking one up here.
     */
    private static byte[] decodeTable = new byte[255];
    /**
     * Maps a 6-bit value 0..63 to its character: A-Z, then a-z, then 0-9, then '+' and '/'.
     */
    private static byte[] encodeTable = new byte[64];
    private static char[] encodeChars;
    private static byte[] decodeTableFull;

    static {
        for (int i = 0; i < 255; i++) {
            decodeTable[i] = -1;
        }
        for (int i = 'Z'; i >= 'A'; i--) {
            decodeTable[i] = (byte) (i - 'A');
        }
        for (int i = 'z'; i >= 'a'; i--) {
            decodeTable[i] = (byte) (i - 'a' + 26);
        }
        for (int i = '9'; i >= '0'; i--) {
            decodeTable[i] = (byte) (i - '0' + 52);
        }
        decodeTable['+'] = 62;
        decodeTable['/'] = 63;
        for (int i = 0; i <= 25; i++) {
            encodeTable[i] = (byte) ('A' + i);
        }
        for (int i = 26, j = 0; i <= 51; i++, j++) {
            encodeTable[i] = (byte) ('a' + j);
        }
        for (int i = 52, j = 0; i <= 61; i++, j++) {
            encodeTable[i] = (byte) ('0' + j);
        }
        encodeTable[62] = '+';
        encodeTable[63] = '/';

        encodeChars = new char[]{
                'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H',
                'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P',
                'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X',
                'Y', 'Z', 'a', 'b', 'c', 'd', 'e', 'f',
                'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n',
                'o', 'p', 'q', 'r', 's', 't', 'u', 'v',
                'w', 'x', 'y', 'z', '0', '1', '2', '3',
                '4', '5', '6', '7', '8', '9', '+', '/', '='
        };

        decodeTableFull = new byte[256];
        for (int i = 0; i < 256; i++) {
            decodeTableFull[i] = -1;
        }

        for (int i = 'A'; i <= 'Z'; i++) {
            decodeTableFull[i] = (byte) (i - 'A');
        }

        for (int i = 'a'; i <= 'z'; i++) {
            decodeTableFull[i] = (byte) (i - 'a' + 26);
        }

        for (int i = '0'; i <= '9'; i++) {
            decodeTableFull[i] = (byte) (i - '0' + 52);
        }

        decodeTableFull['+'] = 62;
        decodeTableFull['/'] = 63;

    }

    /**
     * 判断c编码是否在BASE64编码的范围之内
     *
     * @param c
     * @return
     */
    private static boolean isBase64Char(byte c) {
        // Padding is kept so that decode can still find the trailing '=' run after stripping.
        if (c == '=') {
            return true;
        }
        // 非ASCII字节不属于BASE64字符
        if (c < 0) {
            return false;
        }
        return (decodeTable[c] != -1);
    }

    public static byte[] encode(byte[] str) {
        return encodeBytes(str, false);
    }

    public static byte[] encodeBytes(byte[] source, boolean breakLines) {
        int bits24, bits8, triplets, lines;
        // The output has four characters per started 3-byte group; e.g. 4 input bytes give 32
        // bits, so bits24 = 8, triplets = 1 and tripel = 8.
        bits8 = source.length * 8;
        // 不足24位的剩余位数（0、8或16）
        bits24 = bits8 % 24;
        triplets = bits8 / 24;
        int tripel = bits24 != 0 ? (triplets + 1) * 4 : triplets * 4;
        if (breakLines) {
            // One CRLF is reserved per started 76-character line, so even 4 encoded characters get
            // one break and a 6-byte result.
            lines = lineBreak.length == 0 ? 0
                    : (int) Math.ceil((float) tripel / 76);
            tripel += (lines) * lineBreak.length;
        } else {
            lines = 0;
        }

        byte[] res = new byte[tripel];
        int outIndex = 0;
        int lineLenght = 76;
        int lineIndex = 0;
        int i;
        for (i = 0; i < triplets; i++) {
            byte b0 = source[i * 3];
            byte b1 = source[i * 3 + 1];
            byte b2 = source[i * 3 + 2];

            // l0 and l1 keep the low bits of b0 and b1 that spill over into the next output
            // character.
            byte l0 = (byte) (b0 & 0x3);
            byte l1 = (byte) (b1 & 0xf);

            // A negative byte shifts in copies of its sign bit, and the XOR clears exactly those
            // bits, so after the cast s0, s1 and s2 equal unsigned shifts; e.g. b0 = -128 gives
            // -32 ^ 0xc0, which casts to 32.
            byte s0 = (byte) ((b0 & 0x80) == 0 ? b0 >> 2 : (b0 >> 2) ^ 0xc0);
            byte s1 = (byte) ((b1 & 0x80) == 0 ? b1 >> 4 : (b1 >> 4) ^ 0xf0);
            byte s2 = (byte) ((b2 & 0x80) == 0 ? b2 >> 6 : (b2 >> 6) ^ 0xfc);

            // For 'Man' (77, 97, 110): s0 = 19, s1 | 16 = 22, (1 << 2) | 1 = 5 and 110 & 0x3f =
            // 46, which gives 'TWFu'.
            res[outIndex] = encodeTable[s0];
            res[outIndex + 1] = encodeTable[s1 | (l0 << 4)];
            res[outIndex + 2] = encodeTable[(l1 << 2) | s2];
            res[outIndex + 3] = encodeTable[b2 & 0x3f];
            outIndex += 4;
            // A break goes in after each 76 characters, and the next threshold counts the breaks
            // already written: after the first break outIndex is 78, and the next break lands at
            // 154.
            if (breakLines && outIndex == lineLenght) {
                System.arraycopy(lineBreak, 0, res, outIndex, lineBreak.length);
                lineIndex++;
                lineLenght = (lineIndex + 1) * 76 + (lineIndex) * lineBreak.length;
                outIndex += lineBreak.length;
            }
        }
        // i now points at the first byte that no full triplet covered.
        i *= 3;
        // One leftover byte gives two characters plus '==', and two leftover bytes give three
        // characters plus '='.
        if (bits24 == 8) {
            byte b0 = source[i];
            byte l0 = (byte) (b0 & 0x3);
            byte s0 = (byte) ((b0 & 0x80) == 0 ? b0 >> 2 : (b0 >> 2) ^ 0xc0);
            res[outIndex] = encodeTable[s0];
            res[outIndex + 1] = encodeTable[l0 << 4];
            res[outIndex + 2] = '=';
            res[outIndex + 3] = '=';
        } else if (bits24 == 16) {
            byte b0 = source[i];
            byte b1 = source[i + 1];

            byte l0 = (byte) (b0 & 0x3);
            byte l1 = (byte) (b1 & 0xf);

            byte s0 = (byte) ((b0 & 0x80) == 0 ? b0 >> 2 : (b0 >> 2) ^ 0xc0);
            byte s1 = (byte) ((b1 & 0x80) == 0 ? b1 >> 4 : (b1 >> 4) ^ 0xf0);

            res[outIndex] = encodeTable[s0];
            res[outIndex + 1] = encodeTable[s1 | (l0 << 4)];
            res[outIndex + 2] = encodeTable[l1 << 2];
            res[outIndex + 3] = '=';
        }
        // When the last line ended short, the loop wrote no break for it, so the final CRLF goes
        // into the space reserved at the end of res.
        if (breakLines && lineIndex < lines) {
            System.arraycopy(lineBreak, 0, res, (res.length - lineBreak.length), lineBreak.length);
        }
        return res;
    }

    /**
     * 把base64编码的字节串解码
     *
     * @param sBase64 欲被解码的base64编码的字节串
     * @return byte[] 原始字节串
     */
    public static byte[] decode(byte[] sBase64) {
        // Stripping removes CRLF and every other non-alphabet byte, but it keeps '=' wherever it
        // occurs.
        sBase64 = stripNonBase64(sBase64);
        if (sBase64.length == 0) {
            return new byte[0];
        }
        // Only whole four-character groups are decoded; characters past the last multiple of four
        // are ignored.
        int tripel = sBase64.length / 4;
        int resLength;
        int i = sBase64.length;
        // i stops at the number of characters before the trailing '=' run, and input made only of
        // '=' decodes to an empty array.
        while (sBase64[i - 1] == '=') {
            i--;
            if (i == 0) {
                return new byte[0];
            }
        }
        // Each group yields three bytes minus its padding, which comes to i - tripel; e.g.
        // 'QUJDRA==' has i = 6 and tripel = 2, giving 4 bytes.
        resLength = i - tripel;

        byte[] res = new byte[resLength];
        int outIndex = 0;
        for (i = 0; i < tripel; i++) {
            byte b0 = sBase64[i * 4];
            byte b1 = sBase64[i * 4 + 1];
            byte b2 = sBase64[i * 4 + 2];
            byte b3 = sBase64[i * 4 + 3];
            byte l0, l1, l2, l3;
            l0 = decodeTable[b0];
            l1 = decodeTable[b1];
            if (b2 != '=' && b3 != '=') {
                l2 = decodeTable[b2];
                l3 = decodeTable[b3];
                // The 6-bit values are put back together as bytes, and the casts drop any bits
                // above eight; e.g. 'TWFu' (19, 22, 5, 46) yields 77, 97 and (320 | 46) cast to
                // 110.
                res[outIndex] = (byte) ((l0 << 2) | (l1 >> 4));
                res[outIndex + 1] = (byte) (((l1 & 0xf) << 4) | ((l2 >> 2) & 0xf));
                res[outIndex + 2] = (byte) (l2 << 6 | l3);
            } else if (b2 == '=') {
                res[outIndex] = (byte) ((l0 << 2) | (l1 >> 4));
            } else if (b3 == '=') {
                l2 = decodeTable[b2];
                res[outIndex] = (byte) ((l0 << 2) | (l1 >> 4));
                res[outIndex + 1] = (byte) (((l1 & 0xf) << 4) | ((l2 >> 2) & 0xf));
            }

            outIndex += 3;
        }
        return res;
    }

    /**
     * 使字符串合法化，去除掉在BASE64编码的范围之外的字符
     *
     * @param sBase64
     * @return byte[]
     */
    static byte[] stripNonBase64(byte[] sBase64) {
        // Kept bytes go in one pass into a buffer of full size, and the first j of them are then
        // copied into an array of exact size; empty input gives an empty array.
        byte[] res = new byte[sBase64.length];
        int i, j;
        for (i = 0, j = 0; i < sBase64.length; i++) {
            if (isBase64Char(sBase64[i])) {
                res[j++] = sBase64[i];
            }
        }
        byte[] r = new byte[j];
        System.arraycopy(res, 0, r, 0, j);
        return r;
    }

}
