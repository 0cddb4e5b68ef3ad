/*
 * One item gathered from the reply to a request, kept in RequestData.replyItems next to the values
 * the request was built from.
 */
package app.emm;

public class ReplyItem {
}
