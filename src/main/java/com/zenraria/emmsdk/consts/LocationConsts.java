/*
 * Location settings. CACHE_VALID_MINUTES is how old, in minutes, the last stored fix may be and
 * still be uploaded for a locate command instead of waiting for a new one; it matches the default
 * interval of the periodic location check (5 minutes).
 */
package com.zenraria.emmsdk.consts;

public class LocationConsts {
    public static final long CACHE_VALID_MINUTES = 5;
}
