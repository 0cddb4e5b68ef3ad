/*
 * The network-command section of a reply (ReplyInfo.netInfo). No reply parser fills it yet, so
 * the field stays null.
 */
package com.zenraria.emmsdk.component.net.response.info;

public class NetInfo {
}
