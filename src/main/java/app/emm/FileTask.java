/*
 * The file one download writes, shared by its workers: the target name and directory, the source
 * URL, the total length the connect found (offset), the bytes written so far by all workers
 * together (length, which starts at what saved records already hold) and whether the server
 * accepts ranges (flag).
 */
package app.emm;

import java.io.File;

public class FileTask {
    private final String name;
    private final String uri;
    private final File file;
    private volatile long length;
    private volatile long offset;
    private volatile boolean flag;

    public FileTask(String name, String uri, File file) {
        this.name = name;
        this.uri = uri;
        this.file = file;
    }

    public String getName() {
        return name;
    }

    public String getUri() {
        return uri;
    }

    /**
     * The directory the file is written to.
     */
    public File getFile() {
        return file;
    }

    /**
     * Bytes of the file written so far.
     */
    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }

    /**
     * Total length of the file.
     */
    public long getOffset() {
        return offset;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }
}
