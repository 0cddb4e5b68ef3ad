/*
 * Callback interface for playback-style state changes: buffering, start, pause, resume, stop,
 * seek, progress, and item selection or change events.
 */
package app.emm;

public interface StateListener {

    void onBufferEnd();

    void onBuffering();

    void onItemChanged(EmmException emmException);

    void onItemSelected(EmmException emmException);

    void onPlayPause();

    void onPlayStart();

    void onProgress(long j, long j2, int i);

    void onResume();

    void onSeek(long j, long j2, boolean z);

    void onStop();
}
