/*
 * General limits shared by the request handling. MIN_LOCATION_TIME is the lowest location
 * interval (minutes) that is not valid: a server location config is applied only when its
 * interval is above it, so at least 1.
 */
package com.zenraria.emmsdk.consts;

public class Constants {
    public static final int MIN_LOCATION_TIME = 0;
}
