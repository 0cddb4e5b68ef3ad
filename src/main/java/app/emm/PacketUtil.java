/*
 * Builds and reads a binary framing: a header of four ints (type, flag, reserved, code) followed
 * by the body bytes. packRequest chooses the header type from the command id and prepends the
 * encoded header to the unchanged request. unpackResponse drops the 16 header bytes from a
 * response. decodeResponseString reads a 4-byte length prefix and decodes that many following
 * bytes as UTF-8.
 */
package app.emm;

import com.zenraria.emm.support.util.ByteUtil;
import com.zenraria.emmsdk.consts.NsLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import lombok.SneakyThrows;

public class PacketUtil {

    public static boolean isExtendedType(int cmdId) {
        // Only ids above 10000 count as extended; 10000 itself does not.
        return cmdId > 10000;
    }

    public static byte[] packRequest(int cmdId, byte[] request) throws IOException {
        int type = 1001;

        // Extended ids are not carried in the header: the type becomes 2001 and the code becomes
        // 21, so cmdId 10005 and 10006 produce identical headers. Other ids keep type 1001 and go
        // in as the code, for example cmdId 42 gives the header (1001, 0, 0, 42).
        if (isExtendedType(cmdId)) {
            type = 2001;
            cmdId = 21;
        }

        /**
         * header data
         */
        PacketHeader header = new PacketHeader(type, 0, 0, cmdId);
        byte[] head = PacketUtil.encodeHeader(header);

        if (head != null)
            NsLog.i("Request", "Head_Len:" + head.length);

        /**
         * message body data
         */
        byte[] other = PacketUtil.attachBody(header, request);

        if (other != null)
            NsLog.i("Request", "Other_Len:" + other.length);

        return ByteUtil.concat(head, other);
    }

    private static PacketHeader parseHeader(byte[] src) {
        PacketHeader header = new PacketHeader();
        // The fields are taken from the slots 0–4, 4–8, 8–12 and 12–16 in that order, so the
        // source must hold at least 16 bytes.
        header.type     = ByteUtil.bytesToInt(src, 0,4);
        header.flag     = ByteUtil.bytesToInt(src, 4,8);
        header.reserved = ByteUtil.bytesToInt(src, 8,12);
        header.code     = ByteUtil.bytesToInt(src,12,16);
        return header;
    }

    @SneakyThrows
    public static byte[] unpackResponse(byte[] response) {
        PacketHeader header = PacketUtil.parseHeader(response);

        // ByteArrayInputStream clamps its end to the array length, so this yields every byte after
        // offset 16.
        ByteArrayInputStream in = new ByteArrayInputStream(response, 16, response.length);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[512];
        int len = 0;
        while ((len = in.read(buf, 0, 512)) != -1) {
            out.write(buf, 0, len);
        }

        byte[] data = out.toByteArray();

        out.close();
        in.close();

        int reserve = header.flag;

        return data;
    }

    @SneakyThrows
    public static String decodeResponseString(byte[] response) {
        String sRet = "";

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int i = 0;
        // The first four bytes are the length prefix, which counts only the payload that follows
        // them.
        for (i = 0; i < 4; i++) {
            out.write(response[i]);
        }

        for (i = 0; i < 4; i++) {
            NsLog.i("PacketUtil",  out.toByteArray()[i]+"");
            NsLog.i("PacketUtil", Byte.toString(out.toByteArray()[i]));

        }

        int response_Len = ByteUtil.bytesToInt(out.toByteArray());

        NsLog.i("PacketUtil",  "response_Len#" + response_Len );
        out.close();

        // Reads response_Len bytes starting at offset 4, clamped to the array end; for example, a
        // 10-byte array with prefix 6 decodes bytes 4 through 9, and a prefix that claims more
        // gives a shorter string.
        ByteArrayInputStream in = new ByteArrayInputStream(response, 4, response_Len);

        out = new ByteArrayOutputStream();
        byte[] buf = new byte[512];
        int len = 0;
        while ((len = in.read(buf, 0, 512)) != -1) {
            out.write(buf, 0, len);
        }

        byte[] data = out.toByteArray();

        out.close();
        in.close();

        sRet = new String(data, "UTF-8");

        return sRet;
    }

    /**
     * Returns the request bytes as given; the header does not change the body.
     */
    private static byte[] attachBody(PacketHeader header, byte[] request) {
        int reserved = header.reserved;

        return request;
    }

    private static byte[] encodeHeader(PacketHeader header) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(ByteUtil.intToBytes(header.type));
        out.write(ByteUtil.intToBytes(header.flag));
        out.write(ByteUtil.intToBytes(header.reserved));
        out.write(ByteUtil.intToBytes(header.code));
        return out.toByteArray();
    }
}
