/*
 * Turns playback-style state callbacks into download status updates. Each callback stamps a status
 * code, plus any values it carries, onto one shared DownloadStatus and publishes that same object
 * through the EventSink. Fields set by one event stay on the object for later ones; for example,
 * an error set by onItemSelected is still present when onProgress next publishes.
 */
package app.emm;

public class EventReporter implements StateListener {

    private EventSink sender;
    private DownloadStatus builder;

    public EventReporter(EventSink sender, DownloadListener listener) {
        this.sender = sender;
        this.builder = new DownloadStatus();
        this.builder.setCallback(listener);
    }

    @Override
    public void onPlayStart() {
        // Status 101 is the only event that is not published. It goes directly to the listener's
        // onStart instead.
        this.builder.setStatus(101);
        this.builder.getCallback().onStart();
    }

    @Override
    public void onPlayPause() {
        this.builder.setStatus(102);
        this.sender.publish(this.builder);
    }

    @Override
    public void onSeek(long time, long total, boolean ready) {
        // Seek records the time and ready flag under status 103; the total argument is not stored.
        this.builder.setTime(time);
        this.builder.setReady(ready);
        this.builder.setStatus(103);
        this.sender.publish(this.builder);
    }

    @Override
    public void onItemSelected(EmmException error) {
        this.builder.setError(error);
        this.builder.setStatus(108);
        this.sender.publish(this.builder);
    }

    @Override
    public void onBuffering() {
        // Buffering start and end both publish status 107, so receivers cannot tell them apart by
        // status alone.
        this.builder.setStatus(107);
        this.sender.publish(this.builder);
    }

    @Override
    public void onProgress(long finished, long length, int percent) {
        this.builder.setFinished(finished);
        this.builder.setLength(length);
        this.builder.setPercent(percent);
        this.builder.setStatus(104);
        this.sender.publish(this.builder);
    }

    @Override
    public void onStop() {
        this.builder.setStatus(105);
        this.sender.publish(this.builder);
    }

    @Override
    public void onResume() {
        this.builder.setStatus(106);
        this.sender.publish(this.builder);
    }

    @Override
    public void onBufferEnd() {
        this.builder.setStatus(107);
        this.sender.publish(this.builder);
    }

    @Override
    public void onItemChanged(EmmException error) {
        // Same effect as onItemSelected: both set the error and publish status 108.
        this.builder.setError(error);
        this.builder.setStatus(108);
        this.sender.publish(this.builder);
    }

}
