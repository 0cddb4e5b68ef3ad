/*
 * Closes a Closeable and does nothing for null. A failure during close is rethrown unchanged,
 * checked or not, instead of being swallowed.
 */
package app.emm;

import java.io.Closeable;

public class StreamUtil {

    public static final void closeQuietly(Closeable c) {
        try {
            if (c != null) {
                synchronized (StreamUtil.class) {
                    c.close();
                }
            }
        } catch (Throwable t) {
            throw StreamUtil.<RuntimeException>rethrow(t);
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so a checked exception passes through without being declared or
        // wrapped.
        throw (T) thrown;
    }
}
