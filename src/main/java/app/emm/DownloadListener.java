/*
 * Defines the callbacks a download reports through: start, progress, pause, cancel, resume and
 * error.
 */
package app.emm;

/**
 * Download callback
 */
public interface DownloadListener {

	void onStart();

	void onProgress(long fileSize, long finished, int percent);


	void onPause();


	void onCancel();


	void onResume();


	void onError(EmmException ex);

}
