/*
 * Computes a 64-round hash compression over byte arrays. digest turns a 32-byte chaining value and
 * one message block into 32-bit words and runs compress. compress expands the block with
 * expandMessage and mixes it through the boolean functions, the P0/P1 permutations and the
 * round-constant table, and digest turns the eight result words back into bytes. padMessage works
 * on its own: it appends a marker byte, zero fill and a 64-bit length so the output ends on a
 * 64-byte boundary. Every rotation goes through the byte-array path, using wordToBytes and
 * bytesToWord, which reverse byte order around ByteUtil's conversions.
 */
package app.emm;

import com.zenraria.emm.support.util.ByteUtil;

public class Sm3Hash {
    /**
     * 32 bytes, giving eight words once passed through bytesToWords; digest never reads this
     * field, it uses only its iv argument.
     */
    public static final byte[] initialVector = new byte[]{
            (byte) 0x73, (byte) 0x80, (byte) 0x16, (byte) 0x6f,
            (byte) 0x49, (byte) 0x14, (byte) 0xb2, (byte) 0xb9,
            (byte) 0x17, (byte) 0x24, (byte) 0x42, (byte) 0xd7,
            (byte) 0xda, (byte) 0x8a, (byte) 0x06, (byte) 0x00,
            (byte) 0xa9, (byte) 0x6f, (byte) 0x30, (byte) 0xbc,
            (byte) 0x16, (byte) 0x31, (byte) 0x38, (byte) 0xaa,
            (byte) 0xe3, (byte) 0x8d, (byte) 0xee, (byte) 0x4d,
            (byte) 0xb0, (byte) 0xfb, (byte) 0x0e, (byte) 0x4e};
    // round constants (64 words)
    private static int[] roundConstants = new int[64];
    static {
        // Rounds 0–15 take the first constant and rounds 16–63 the second; compress rotates the
        // chosen constant left by the round index, so round 20 uses the second constant rotated by
        // 20.
        for (int i = 0; i < 16; i++) {
            roundConstants[i] = 0x79cc4519;
        }

        for (int i = 16; i < 64; i++) {
            roundConstants[i] = 0x7a879d8a;
        }
    }

    /**
     * Compresses exactly one block and returns 32 bytes. iv must be 32 bytes for the eight state
     * words, and input should be 64 bytes. A shorter input leaves the rest of w1's first 16 words
     * zero, and a length that is not a multiple of 4 makes bytesToWords throw.
     */
    public static byte[] digest(byte[] iv, byte[] input) {
        return wordsToBytes(compress(bytesToWords(iv), bytesToWords(input)));
    }

    private static int[] bytesToWords(byte[] bytes) {
        // The division floors, so with 1–3 trailing bytes the final arraycopy reads past the end
        // of bytes and throws.
        int[] words = new int[bytes.length / 4];
        byte[] tmp = new byte[4];

        for (int i = 0; i < bytes.length; i += 4) {
            System.arraycopy(bytes, i, tmp, 0, 4);
            words[i / 4] = bytesToWord(tmp);
        }

        return words;
    }

    private static byte[] wordsToBytes(int[] words) {
        byte[] output = new byte[words.length * 4];

        for (int i = 0; i < words.length; i++) {
            System.arraycopy(wordToBytes(words[i]), 0, output, i * 4, 4);
        }

        return output;
    }

    /**
     * Works on local copies a..h of the eight state words. Each of the 64 rounds derives ss1, ss2,
     * tt1 and tt2 from the current registers, the rotated round constant and the j-th entries of
     * both expanded arrays, then shifts the registers along. The returned words XOR the final
     * registers with iv, so iv is read again at the end.
     */
    private static int[] compress(int[] iv, int[] input) {

        int a = iv[0];
        int b = iv[1];
        int c = iv[2];
        int d = iv[3];
        int e = iv[4];
        int f = iv[5];
        int g = iv[6];
        int h = iv[7];

        int[][] bigWs = expandMessage(input);
        int[] w1 = bigWs[0];
        int[] w2 = bigWs[1];

        int a12, ss1, ss2, tt1, tt2;

        for (int j = 0; j < 64; j++) {
            a12 = rotateLeftViaBytes(a, 12);
            // rotateLeftViaBytes reduces the shift modulo 32, so rounds 32–63 rotate the constant
            // by 0–31 again.
            ss1 = rotateLeftViaBytes((a12 + e + rotateLeftViaBytes(roundConstants[j], j)), 7);
            ss2 = ss1 ^ a12;
            tt1 = boolFunc1(a, b, c, j) + d + ss2 + w2[j];
            tt2 = boolFunc2(e, f, g, j) + h + ss1 + w1[j];
            // Each register is read before it is overwritten (d takes the old c, c the rotated old
            // b, and so on), and tt1 and tt2 were computed from the pre-round values, so
            // reordering these assignments changes the result.
            d = c;
            c = rotateLeftViaBytes(b, 9);
            b = a;
            a = tt1;
            h = g;
            g = rotateLeftViaBytes(f, 19);
            f = e;
            e = permuteP0(tt2);
        }

        return new int[]{
                a ^ iv[0], b ^ iv[1], c ^ iv[2], d ^ iv[3],
                e ^ iv[4], f ^ iv[5], g ^ iv[6], h ^ iv[7]
        };
    }

    /**
     * Produces w1 with 68 words and w2 with 64. The first 16 words of w1 are the block; each later
     * word mixes five earlier ones, e.g. w1[16] uses w1[0], w1[7], w1[13] rotated 7, w1[13]
     * rotated 15 and w1[10]. w2[j] is w1[j] ^ w1[j+4], which is why w1 runs four words past 64.
     */
    private static int[][] expandMessage(int[] input) {

        int[] w1 = new int[68];
        int[] w2 = new int[64];

        // Copies input.length words, so input longer than 68 words throws, and any words beyond
        // the 16th are overwritten by the loop below.
        for (int i = 0; i < input.length; i++) {
            w1[i] = input[i];
        }

        int w11, w22, w33, r15, r7;
        for (int j = 16; j < 68; j++) {
            w11 = w1[j - 16];
            w22 = w1[j - 9];
            w33 = w1[j - 3];
            r15 = rotateLeftViaBytes(w33, 15);
            r7 = rotateLeftViaBytes(w1[j - 13], 7);
            int p1inner = w11 ^ w22 ^ r15;
            w1[j] = permuteP1(p1inner) ^ r7 ^ w1[j - 6];
        }

        int w11Tmp, w12Tmp;
        for (int j = 0; j < 64; j++) {
            w11Tmp = w1[j];
            w12Tmp = w1[j + 4];
            w2[j] = w11Tmp ^ w12Tmp;
        }

        return new int[][]{w1, w2};
    }

    private static byte[] wordToBytes(int word) {
        return reverseBytes(ByteUtil.intToBytes(word));
    }

    private static int bytesToWord(byte[] bytes) {
        return ByteUtil.bytesToInt(reverseBytes(bytes));
    }

    /**
     * Rounds 0–15 use plain XOR; rounds 16–63 use the bitwise majority of x, y and z.
     */
    private static int boolFunc1(int x, int y, int z, int i) {
        if (i >= 0 && i <= 15) {
            return ffXor(x, y, z);
        } else {
            return ffMajority(x, y, z);
        }
    }

    /**
     * Rounds 0–15 use XOR; rounds 16–63 take each bit from y where x has a 1 and from z where x
     * has a 0.
     */
    private static int boolFunc2(int x, int y, int z, int i) {
        if (i >= 0 && i <= 15) {
            return ggXor(x, y, z);
        } else {
            return ggChoose(x, y, z);
        }
    }

    private static int ffXor(int x, int y, int z) {
        return x ^ y ^ z;
    }

    private static int ffMajority(int x, int y, int z) {
        return (x & y) | (x & z) | (y & z);
    }

    private static int ggXor(int x, int y, int z) {
        return x ^ y ^ z;
    }

    private static int ggChoose(int x, int y, int z) {
        return (x & y) | (~x & z);
    }

    /**
     * The result is x ^ rot(x, 9) ^ rot(x, 17), computed with rotateLeftViaBytes; compress uses it
     * to form the new e in each round.
     */
    private static int permuteP0(int x) {
        rotateLeft(x, 9);
        int r9 = rotateLeftViaBytes(x, 9);
        rotateLeft(x, 17);
        return x ^ r9 ^ rotateLeftViaBytes(x, 17);
    }

    /**
     * The result is x ^ rot(x, 15) ^ rot(x, 23); only the message expansion uses it.
     */
    private static int permuteP1(int x) {
        return x ^ rotateLeftViaBytes(x, 15) ^ rotateLeftViaBytes(x, 23);
    }

    /**
     * Appends a 0x80 byte, zero bytes and an 8-byte length so the total is a multiple of 64 bytes.
     * Example: a 3-byte message gives k = 448 - 25 = 423 and byteLen = 53, so the total is 3 + 53
     * + 8 = 64. The length field counts the message bits plus 512 per block before it, so with
     * blockCount 1 those 3 bytes encode 536.
     */
    public static byte[] padMessage(byte[] message, int blockCount) {
        /**
         * final block 1 bit 1 byte
         * final block i*512 bit i byte
         * 计算第一块 填充数据
         * bit k+1+64=448|960 mod 512
         * byte k=448|960 / 8
         * 再补齐 64bit 8Byte 数据
         * 总共需要填充bit k+1+64 Byte (k+1+64)/8
         */
        int k = 448 - (message.length * 8 + 1) % 512;
        // k turns negative when 64 or fewer bits remain in the last block, so the padding spills
        // into an extra block. Example: 56 bytes gives k = 960 - 449 = 511, byteLen = 64 and a
        // total of 128.
        if (k < 0) {
            k = 960 - (message.length * 8 + 1) % 512;
        }
        // bitLen is always a multiple of 8 and at least 8, so byteLen is at least 1 and
        // paddings[0] always exists; the remaining padding bytes stay zero.
        int bitLen = k + 1;
        int byteLen = bitLen / 8;

        byte[] paddings = new byte[byteLen];
        paddings[0] = (byte) 128;
        long bitLenEven640 = message.length * 8 + 512 * blockCount;
        byte[] filling = new byte[message.length + byteLen + 8];
        System.arraycopy(message, 0, filling, 0, message.length);
        int index = 0 + message.length;
        System.arraycopy(paddings, 0, filling, index, paddings.length);
        index += paddings.length;

        // The bytes from ByteUtil.longToBytes are reversed before all 8 are placed at the end of
        // filling.
        byte[] bitLenBE64 = reverseBytes(ByteUtil.longToBytes(bitLenEven640));
        System.arraycopy(bitLenBE64,0,filling,index,bitLenBE64.length);

        return filling;
    }

    /**
     * Returns a new array in reverse order and leaves the input untouched.
     */
    private static byte[] reverseBytes(byte[] bytes) {
        byte[] out = new byte[bytes.length];

        int i;
        for (i = 0; i < bytes.length; ++i) {
            out[i] = bytes[bytes.length - i - 1];
        }
        return out;
    }

    private static int rotateLeft(int x, int n) {
        return (x << n) | (x >> (32 - n));
    }

    /**
     * Rotates the word's 4-byte form left by n bits: whole bytes first with rotateBytes, then the
     * remaining 1–7 bits with shiftBytesLeft. n is reduced modulo 32, so n = 32 only round-trips
     * the word through bytes. Example: n = 12 gives one whole byte and then 4 bits.
     */
    private static int rotateLeftViaBytes(int x, int n) {

        n = n % 32;
        byte[] b = wordToBytes(x);

        // n is positive
        final int bytes = n / 8;
        final int bits = n % 8;

        // handle n >= 8
        if (bytes > 0) {
            b = rotateBytes(b, bytes);
        }

        // handle n % 8
        if (bits > 0) {
            b = shiftBytesLeft(b, bits);
        }

        return bytesToWord(b);
    }

    /**
     * Shifts the whole array left by n bits, with n from 1 to 7. Each byte takes the top bits of
     * the next byte, and the last byte takes them from the first, which makes it a rotation.
     * Example: {0x12, 0x34} with n = 4 gives {0x23, 0x41}.
     */
    private static byte[] shiftBytesLeft(byte[] input, int n) {

        int inLen = input.length;
        byte[] output = new byte[inLen];

        for (int i = 0; i < inLen; ++i) {
            // Exploit the promotion of bytes to int to avoid explicitly casting to
            // and
            // from byte primitives.
            int last = ((input[i]) & 0xFF) << n;
            int next = ((input[(i + 1) % inLen]) & 0xFF) >> (8 - n);

            // The byte cast drops bits shifted past the eighth, e.g. 0x123 becomes 0x23.
            output[i] = (byte) (last | next);
        }
        return output;
    }

    /**
     * Moves the first n bytes to the end: {a, b, c, d} with n = 1 becomes {b, c, d, a}; n must lie
     * between 0 and the array length.
     */
    private static byte[] rotateBytes(byte[] input, int n) {
        byte[] output = new byte[input.length];
        System.arraycopy(input, n, output, 0, input.length - n);
        System.arraycopy(input, 0, output, input.length - n, n);
        return output;
    }
}
