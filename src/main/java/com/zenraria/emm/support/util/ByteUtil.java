/*
 * Converts ints to and from four-byte little-endian arrays, longs to eight-byte ones, and joins
 * two byte arrays; the methods share no state. Index 0 holds the lowest byte, so 0x01020304
 * becomes {4,3,2,1} and reads back unchanged.
 */
package com.zenraria.emm.support.util;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class ByteUtil {

    private static String tag = "ByteUtil";

    public static byte[] intToBytes(int value) {
        byte[] bytes = new byte[4];
        for (int i = 0; i < 4; i++) {
            bytes[i] = (byte) ((value >> (i * 8)) & 0xff);
        }
        return bytes;
    }

    /**
     * Eight-byte little-endian form of a long, index 0 holding the lowest byte, like intToBytes.
     */
    public static byte[] longToBytes(long value) {
        byte[] bytes = new byte[8];
        for (int i = 0; i < 8; i++) {
            bytes[i] = (byte) ((value >> (i * 8)) & 0xff);
        }
        return bytes;
    }

    public static int bytesToInt(byte[] bytes) {
        int value = 0;
        for (int i = 0; i < 4; i++) {
            // Masking with 0xff stops sign extension, so byte -1 adds 255 instead of setting all
            // the high bits.
            value |= (((int) bytes[i]) & 0xff) << (i * 8);
        }
        return value;
    }

    public static int bytesToInt(byte[] bytes, int start, int end) {
        int value = 0;
        // bytes[start] is the lowest byte; Java takes shift distances modulo 32, so spans longer
        // than four bytes wrap onto the low bits.
        for (int i = start; i < end; i++) {
            int shift = i - start;
            value |= (((int) bytes[i]) & 0xff) << (shift * 8);
        }
        return value;
    }

    /**
     * A null argument counts as empty, so concat(null, null) gives a zero-length array; null comes
     * back only when an exception is caught.
     */
    public static byte[] concat(byte[] a, byte[] b) {
        ByteArrayInputStream in = null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            if (a != null) {
                in = new ByteArrayInputStream(a);
                byte[] buf = new byte[1024];
                for (int r; (r = in.read(buf)) != -1; ) {
                    out.write(buf, 0, r);
                    out.flush();
                }
            }
            if (b != null) {
                in = new ByteArrayInputStream(b);
                byte[] buf = new byte[1024];
                for (int r; (r = in.read(buf)) != -1; ) {
                    out.write(buf, 0, r);
                    out.flush();
                }
            }
            return out.toByteArray();
        } catch (Exception e) {
            Log.e(tag, "exception:" + e);
        }
        return null;
    }

}
