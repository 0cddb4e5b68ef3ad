/*
 * Where EventReporter sends each download state change; HandlerDispatcher delivers it to the
 * DownloadListener on the main thread.
 */
package app.emm;

public interface EventSink {

    void publish(DownloadStatus event);
}
