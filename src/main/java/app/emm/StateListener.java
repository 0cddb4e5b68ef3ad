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

    void onProgress(long finished, long length, int percent);

    void onResume();

    void onSeek(long time, long total, boolean ready);

    void onStop();
}
