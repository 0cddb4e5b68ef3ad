/*
 * Unchecked exception that wraps another throwable as its cause.
 */
package app.emm;

public class SdkRuntimeException extends RuntimeException {
    public SdkRuntimeException(Throwable cause) {
        super(cause);
    }
}
