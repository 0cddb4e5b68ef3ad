/*
 * Network settings shared by the SDK's own HTTP connections (downloads and uploads).
 * CONNECT_TIMEOUT is the connect timeout in milliseconds; the read timeout stays with each
 * caller.
 */
package com.zenraria.emmsdk.consts;

public class NetConsts {
    public static final int CONNECT_TIMEOUT = 30 * 1000;
}
