/*
 * The JSON body of one REST request, as AccountProcessor.createJsonRequest builds it; getContent
 * is the text HttpRequestSender posts.
 */
package app.emm;

public class WebRequest {
	private final String content;

	WebRequest(String content) {
		this.content = content;
	}

	public String getContent() {
		return content;
	}
}
