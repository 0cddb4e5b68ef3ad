/*
 * Marks that a reply carried a Report section (a status report command). CloudReportParser
 * creates one when it meets the Report element, so a non-null ReplyInfo.cloundReport means the
 * section was present.
 */
package com.zenraria.emmsdk.component.net.response.info;

public class CloundReport {
}
