/*
 * Download task variant that expects status 200, supplies no extra headers, and leaves chunk
 * checks and progress recording empty. It opens the target in "rwd" mode at offset 0, so bytes are
 * written from the file's start and each content write is synced to storage.
 */
package app.emm;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Map;

public class FileStreamRequest extends BaseDownloadTask {
	public FileStreamRequest(FileTask task, ThreadInfo threadInfo, CancellableTask.TaskListener taskListener) {
		super(task, threadInfo, taskListener);
	}

	@Override
	protected void verifyChunk(ThreadInfo threadInfo) {
	}

	@Override
	protected int getExpectedStatusCode() {
		return 200;
	}

	@Override
	protected void recordProgress(ThreadInfo threadInfo) {
	}

	@Override
	protected Map<String, String> getHttpHeaders(ThreadInfo threadInfo) {
		return null;
	}

	@Override
	protected RandomAccessFile openFile(File dir, String name, long size) throws IOException {
		File file = new File(dir, name);
		RandomAccessFile raf = new RandomAccessFile(file, "rwd");
		raf.seek(0);
		return raf;
	}
}
