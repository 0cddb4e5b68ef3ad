/*
 * Names of the log categories of the support library. They are passed as the first argument of
 * NQLog's three-argument calls, which name the log directory or category of a message; NQLog
 * writes them all to its own module "SU".
 */
package com.zenraria.emm.support.log;

public class LogConfig {
    /** General support utilities (streams, files). */
    public static final String CATEGORY = "support";
    /** Request building and sending. */
    public static final String REQUEST_MODULE = "request";
    /** Preference storage and its database mirror. */
    public static final String MODULE = "preference";
    /** Default tag category of the preference store. */
    public static final String tag = "emm";
}
