/*
 * Describes one intercepted IP packet and, for HTTP traffic, its parsed request: source and
 * destination address and port, protocol, uid, URL, method, title, body and accept header.
 * blockedBy starts at NO_BLOCK and takes one of the block values. toString builds a one-line text
 * summary.
 */
package com.zenraria.emmsdk.base.model.localVpn;

public class Packet {
    /**
     * The standard IP protocol number for TCP, compared against the protocol field.
     */
    public static final int IPPROTO_TCP = 6;
    /**
     * Values for blockedBy; they are 1, 2 and 4, so each occupies a distinct bit.
     */
    public static final int NO_BLOCK = 1;
    public static final int BLOCK_BY_ADDRESS = 2;
    public static final int BLOCK_BY_REQUEST = 4;
    public static final int REQUEST_TYPE_NORMAL = 1;
    public static final int REQUEST_TYPE_SUBMIT = 2;
    public long time;
    public int version;
    public int protocol;
    public String saddr;
    public int sport;
    public String daddr;
    public int dport;
    public String flags;
    public String data;
    public int uid;
    public boolean allowed;
    public String url;
    public int encodingType;
    public byte[] body;
    public String htmlTitle;
    public int httpRequestMethod;
    public String accept;
    public int blockedBy = NO_BLOCK;
    public String blockContent;
    /**
     * Starts at 3, which matches neither REQUEST_TYPE_NORMAL (1) nor REQUEST_TYPE_SUBMIT (2).
     */
    public int requestType = 3;
    public static final int HTTP_REQUEST_METHOD_GET = 1;
    public static final int HTTP_REQUEST_METHOD_POST = 3;

    @Override
    public String toString() {
        // uid appears twice in the summary, at the start and after data. body, blockedBy and time
        // are not printed.
        return "" +
                "uid=" + uid +
                " v" + version +
                " p" + protocol +
                " " + daddr +
                "/" + dport +
                " saddr:" + saddr +
                " /" + sport +
                " flag:" + flags +
                " data:" + data +
                " uid:" + uid +
                ",url:" + url +
                ",encodingType:" + encodingType +
                ",htmlTitle:" + htmlTitle +
                ",httpRequestMethod:" + httpRequestMethod +
                ",accept:" + accept
                ;
    }


}
