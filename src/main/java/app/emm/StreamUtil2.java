/*
 * Two byte helpers: intToBytes writes an int as four bytes, lowest byte first, and concat joins
 * two arrays by copying each through a 1024-byte buffer into one output stream.
 */
package app.emm;

import com.zenraria.emm.support.log.LogConfig;
import com.zenraria.emm.support.log.NQLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class StreamUtil2 {
    private static final String TAG  = "h0";

    public static byte[] intToBytes(int num) {
        byte[] b = new byte[4];
        int mask = 0xff;
        for (int i = 0; i < 4; i++) {
            // Byte i holds bits 8i to 8i+7. Example: 0x12345678 gives 0x78, 0x56, 0x34, 0x12, and
            // -1 gives four bytes of 0xff.
            b[i] = (byte) ((num >> (8 * i)) & mask);
        }

        return b;
    }

    /**
     * A null argument counts as empty, so two nulls give an empty array, not null. Otherwise the
     * result is a's bytes followed by b's; lengths 3 and 2 give 5 bytes.
     */
    public static byte[] concat(byte[] a, byte[] b) {

        int count;
        byte[] buffer;
        ByteArrayInputStream inputStream;
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try {
            if (a != null) {
                inputStream = new ByteArrayInputStream(a);

                buffer = new byte[1024];
                while (true) {
                    count = inputStream.read(buffer);
                    if (-1 == count) {
                        break;
                    }

                    outputStream.write(buffer, 0, count);
                    outputStream.flush();
                }
            }

            if (b != null) {
                inputStream = new ByteArrayInputStream(b);

                buffer = new byte[1024];
                while (true) {
                    count = inputStream.read(buffer);
                    if (-1 == count) {
                        break;
                    }

                    outputStream.write(buffer, 0, count);
                    outputStream.flush();
                }
            }

            return outputStream.toByteArray();
        } catch (Exception e) {
            NQLog.e(LogConfig.CATEGORY, TAG, "exception:" + e);
        }

        return null;
    }
}
