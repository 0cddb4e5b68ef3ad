/*
 * The 16-byte header in front of every framed request and reply: four ints, written little-endian
 * in this order by PacketUtil. type is 1001 for an XML request or 2001 for an extended (JSON) one,
 * code is the function code (21 for extended requests), flag and reserved are 0.
 */
package app.emm;

public class PacketHeader {
    public int type;
    public int flag;
    public int reserved;
    public int code;

    public PacketHeader() {
    }

    public PacketHeader(int type, int flag, int reserved, int code) {
        this.type = type;
        this.flag = flag;
        this.reserved = reserved;
        this.code = code;
    }
}
