/*
 * Copies an InputStream into a wrapped OutputStream in chunks of BUFFER_SIZE bytes, flushing after
 * each chunk; neither stream is closed.
 */
package app.emm;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamCopier {
    /**
     * Public and mutable. The buffer is sized on each copy call, so a change applies to later
     * copies, and at 0 the read returns 0 and copy ends at once.
     */
    public static int BUFFER_SIZE = 4096;

    private OutputStream out;

    public StreamCopier(OutputStream out) {
        this.out = out;
    }

    public final void copy(InputStream input) throws IOException {
        final byte[] buffer = new byte[BUFFER_SIZE];
        int chunkSize;
        // The loop ends at end of stream, when read returns -1.
        while ((chunkSize = input.read(buffer, 0, buffer.length)) > 0) {
            writeChunk(buffer, chunkSize);
            flush();
        }
    }

    public void write(byte[] data) throws IOException {
        out.write(data);
    }

    public void writeChunk(byte[] data, int size) throws IOException {
        out.write(data, 0, size);
    }

    public void flush() throws IOException {
        out.flush();
    }
}
