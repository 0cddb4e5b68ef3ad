/*
 * Checked exception that carries an integer code, 0 unless one is given, plus its own copy of the
 * message.
 */
package app.emm;

public class EmmException extends Exception {

    private int code = 0;
    private String message;

    public EmmException() {
        super();
    }

    public EmmException(int code, String message) {
        super(message);

        this.code = code;
        this.message = message;
    }

    public EmmException(int code, String message, Throwable cause) {
        super(message, cause);

        this.code = code;
        this.message = message;
    }

    /**
     * Null after the no-argument constructor, because only the coded constructors set this field.
     */
    public String getMessageText() {
        return this.message;
    }

    public int getCode() {
        return this.code;
    }
}
